/*
 * Maps the category list answer. It carries a success flag and a list of categories, each with an
 * id, a name and a sub-category marker.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("categories")
    private List<Category> categories;

    public boolean isSuccess() {
        return success;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {

        @SerializedName("cat_id")
        private String cat_id;
        @SerializedName("cat_name")
        private String cat_name;
        /**
         * The JSON key is_sub is read into a field named isSub, and it stays a string, not a
         * boolean.
         */
        @SerializedName("is_sub")
        private String isSub;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getIsSub() {
            return isSub;
        }
    }
}
