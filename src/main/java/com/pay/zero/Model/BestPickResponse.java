package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BestPickResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("best_pick")
    private List<BestPick> best_pick;

    public boolean isSuccess() {
        return success;
    }

    public List<BestPick> getBest_pick() {
        return best_pick;
    }

    /**
     * A product as the home lists give it; its images are ProductResponse.Product.ProductImage.
     */
    public static class BestPick extends ProductResponse.Product {
    }
}
