/*
 * Maps the wallet balance answer, whose only field is the points as a string.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

public class PointResponse {

    @SerializedName("points")
    private String points;

    public String getPoints() {
        return points;
    }
}
