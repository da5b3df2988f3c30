/*
 * Gson model for the calculate_shipping reply, holding the charge as an int that stays 0 when the
 * field is absent.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

public class ShippingChargeResponse {

    @SerializedName("shipping_charge")
    private int shippingCharge;

    public int getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(int shippingCharge) {
        this.shippingCharge = shippingCharge;
    }
}
