/*
 * Gson model that reads the "CHECKSUMHASH" JSON field into a read-only string, left null when the
 * field is absent.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

public class PaytmChecksumResponse {

    @SerializedName("CHECKSUMHASH")
    private String checksumHash;

    public String getChecksumHash() {
        return checksumHash;
    }
}
