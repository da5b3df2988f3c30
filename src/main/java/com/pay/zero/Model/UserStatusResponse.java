/*
 * Maps an answer whose only field is a success flag.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

public class UserStatusResponse {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
