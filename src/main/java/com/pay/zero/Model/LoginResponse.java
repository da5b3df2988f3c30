/*
 * Maps the login answer: a success flag, a message and the user's profile fields. Every profile
 * value arrives as a string, including the numeric id and the points.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("id")
    private String id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    /**
     * Points are a string, so callers must parse the value before doing any arithmetic with it.
     */
    @SerializedName("points")
    private String points;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    /**
     * address1 is the second address line, kept separately from address.
     */
    @SerializedName("address1")
    private String address1;
    @SerializedName("state")
    private String state;
    @SerializedName("pincode")
    private String pincode;
    /**
     * A string flag with the JSON name order_pincode_is_gujarat. The tests' profile sets it to
     * "0".
     */
    @SerializedName("order_pincode_is_gujarat")
    private String order_pincode_is_gujarat;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPoints() {
        return points;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress1() {
        return address1;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getOrder_pincode_is_gujarat() {
        return order_pincode_is_gujarat;
    }
}
