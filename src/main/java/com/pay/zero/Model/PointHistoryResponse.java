/*
 * Maps the points history answer. Unlike most answers here, it has no success flag, only the list
 * of history rows.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PointHistoryResponse {

    @SerializedName("history")
    private List<History> historyList;

    public List<History> getHistoryList() {
        return historyList;
    }

    public static class History {

        @SerializedName("coupon_code")
        private String coupon_code;
        /**
         * The points of one history row, as a string that must be parsed before any sum is made.
         */
        @SerializedName("point")
        private String point;
        @SerializedName("date")
        private String date;
        @SerializedName("status")
        private String status;
        @SerializedName("image")
        private String image;

        public String getCoupon_code() {
            return coupon_code;
        }

        public String getPoint() {
            return point;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getImage() {
            return image;
        }
    }
}
