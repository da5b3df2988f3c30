/*
 * Holds one cart line. Every value is a string, including quantity, price and amount. Only id is
 * an int, and it is set apart from the constructor. No member checks or recomputes any value, so
 * whoever changes one field must keep the related ones in step.
 */
package com.pay.zero.Model;

/**
 * A cart row as DatabaseHandler keeps it. Gson sends the rows to the backend as order_detail, so the
 * field names are the JSON names.
 */
public class CartReponse {

    /**
     * The ten-argument constructor does not set this, so it stays 0 until setId is called. No
     * getter here reads it back.
     */
    private int id;
    private String product_id;
    private String product_name;
    private String qty;
    private String price;
    /**
     * Amount is stored as the caller gives it and never derived here. The tests pass price 450 and
     * qty 2 with amount "900". Calling setQty alone leaves amount at its old value.
     */
    private String amount;
    private String image;
    private String description;
    private String size;
    private String unit;
    private String stock;

    /**
     * Leaves every string null and id 0, for code that fills the row field by field through the
     * setters.
     */
    public CartReponse() {
    }

    /**
     * Every argument is a String, so passing two of them in the wrong order compiles and silently
     * swaps the values.
     */
    public CartReponse(String product_id, String product_name, String qty, String price, String amount, String image, String description, String size, String unit, String stock) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.qty = qty;
        this.price = price;
        this.amount = amount;
        this.image = image;
        this.description = description;
        this.size = size;
        this.unit = unit;
        this.stock = stock;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getSize() {
        return size;
    }

    public String getUnit() {
        return unit;
    }

    public String getStock() {
        return stock;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
