/*
 * Gson model for the getPincodeList reply: a list of pincode entries, each holding an id, the
 * pincode and an out-of-state flag, all kept as strings.
 */
package com.pay.zero.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PinCodeResponse {

    public PinCodeResponse() {
    }

    /**
     * Stays null, not empty, when the reply has no "pincode_list" key, so callers must check for
     * null before iterating.
     */
    @SerializedName("pincode_list")
    private ArrayList<PincodeList> pincodeList = null;

    public ArrayList<PincodeList> getPincodeList() {
        return pincodeList;
    }

    public void setPincodeList(ArrayList<PincodeList> pincodeList) {
        this.pincodeList = pincodeList;
    }

    /**
     * An inner, non-static class, so each entry belongs to an outer instance; Gson fills its
     * fields by the serialized names.
     */
    public class PincodeList {

        @SerializedName("tp_id")
        private String tpId;
        @SerializedName("tp_pincode")
        private String tpPincode;
        /**
         * Kept as the raw string the server sends; nothing here turns it into a boolean.
         */
        @SerializedName("tp_is_out_of_gujrat")
        private String tpIsOutOfGujrat;

        public String getTpId() {
            return tpId;
        }

        public void setTpId(String tpId) {
            this.tpId = tpId;
        }

        public String getTpPincode() {
            return tpPincode;
        }

        public void setTpPincode(String tpPincode) {
            this.tpPincode = tpPincode;
        }

        public String getTpIsOutOfGujrat() {
            return tpIsOutOfGujrat;
        }

        public void setTpIsOutOfGujrat(String tpIsOutOfGujrat) {
            this.tpIsOutOfGujrat = tpIsOutOfGujrat;
        }
    }
}
