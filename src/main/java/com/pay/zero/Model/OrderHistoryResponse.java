/*
 * Maps the order history answer. It holds a success flag and a list of orders, and each order
 * nests its own item rows. The JSON keys orders and order_items are read into fields with
 * different Java names.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistoryResponse {

    @SerializedName("success")
    private boolean success;
    /**
     * The key "orders" fills orderList. A renamed getter or field does not change what is read,
     * because the annotation decides it.
     */
    @SerializedName("orders")
    private List<Order> orderList;

    public boolean isSuccess() {
        return success;
    }

    public List<Order> getOrderList() {
        return orderList;
    }

    public static class Order {

        @SerializedName("date")
        private String date;
        @SerializedName("amount")
        private String amount;
        @SerializedName("status")
        private String status;
        /**
         * The key "order_items" fills orderItemsList. It is null if the answer has no such key.
         */
        @SerializedName("order_items")
        private List<OrderItems> orderItemsList;

        public String getDate() {
            return date;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public List<OrderItems> getOrderItemsList() {
            return orderItemsList;
        }

        /**
         * One line of an order. Size, unit, qty, price and amount are all strings as sent, so any
         * total must be parsed by the caller.
         */
        public static class OrderItems {

            @SerializedName("title")
            private String title;
            @SerializedName("size")
            private String size;
            @SerializedName("unit")
            private String unit;
            @SerializedName("qty")
            private String qty;
            @SerializedName("price")
            private String price;
            @SerializedName("amount")
            private String amount;
            @SerializedName("image")
            private String image;

            public String getTitle() {
                return title;
            }

            public String getSize() {
                return size;
            }

            public String getUnit() {
                return unit;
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
        }
    }
}
