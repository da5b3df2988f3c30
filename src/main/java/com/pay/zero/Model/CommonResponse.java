/*
 * Maps the generic answer that carries only a success flag and a message.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
