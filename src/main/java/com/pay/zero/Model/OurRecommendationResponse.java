/*
 * Maps the recommendation list answer. Its items reuse the product shape, so the same product
 * fields and images apply.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OurRecommendationResponse {

    @SerializedName("success")
    private boolean success;
    /**
     * The key our_recommendation fills ourRecommendation. It is null when the answer has no such
     * key.
     */
    @SerializedName("our_recommendation")
    private List<OurRecommendation> ourRecommendation;

    public boolean isSuccess() {
        return success;
    }

    public List<OurRecommendation> getOurRecommendation() {
        return ourRecommendation;
    }

    /**
     * A product as the home lists give it; its images are ProductResponse.Product.ProductImage.
     */
    public static class OurRecommendation extends ProductResponse.Product {
    }
}
