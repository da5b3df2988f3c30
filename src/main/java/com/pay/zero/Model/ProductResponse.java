/*
 * Maps the product list answer. Product is also the base class that the best-pick and
 * recommendation items extend, so a field added here appears in all three lists. Every number
 * arrives as a string.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("product")
    private List<Product> product;

    public boolean isSuccess() {
        return success;
    }

    public List<Product> getProduct() {
        return product;
    }

    /**
     * Not final, because BestPickResponse.BestPick and OurRecommendationResponse.OurRecommendation
     * subclass it.
     */
    public static class Product {

        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("size")
        private String size;
        @SerializedName("unit")
        private String unit;
        /**
         * mrp is the price as a string. The caller must parse it before it can multiply the price
         * by a quantity.
         */
        @SerializedName("mrp")
        private String mrp;
        @SerializedName("desc")
        private String desc;
        @SerializedName("stock")
        private String stock;
        @SerializedName("product_image")
        private List<ProductImage> product_image;
        /**
         * qty and amount can be read from JSON or set through the setters. There are no getters
         * for them here.
         */
        @SerializedName("qty")
        private String qty;
        @SerializedName("amount")
        private String amount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSize() {
            return size;
        }

        public String getUnit() {
            return unit;
        }

        public String getMrp() {
            return mrp;
        }

        public String getDesc() {
            return desc;
        }

        public String getStock() {
            return stock;
        }

        public List<ProductImage> getProduct_image() {
            return product_image;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Unlike Product, an image implements Serializable, so a list of images can be put where
         * Serializable is required.
         */
        public static class ProductImage implements Serializable {

            @SerializedName("image")
            private String image;

            public String getImage() {
                return image;
            }
        }
    }
}
