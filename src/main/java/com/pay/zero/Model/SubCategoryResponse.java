/*
 * Maps the sub-category list answer. It has no success flag, only a list of id and name pairs.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubCategoryResponse {

    @SerializedName("sub_category")
    private List<SubCategory> subCategoryList;

    public List<SubCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public static class SubCategory {

        /**
         * The id comes as a string, like the other ids in these answers.
         */
        @SerializedName("cat_id")
        private String cat_id;
        @SerializedName("cat_name")
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
