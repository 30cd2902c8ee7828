/*
 * Gson model of one SIM-change row. Every field is a string read from the JSON key of the same
 * name, and a missing key leaves its field null.
 */
package com.jalderen.secureemikeygen.api.simchange;

import com.google.gson.annotations.SerializedName;

/**
 * A customer's phone with the SIM that was put in it and when.
 */
public class SimChangeResult {
    @SerializedName("fullname")
    private String fullname;

    @SerializedName("mobile")
    private String mobile;

    /**
     * An IMEI kept as a string, so leading zeros and length survive unchanged.
     */
    @SerializedName("imei_slot")
    private String imei_slot;

    @SerializedName("sim_provider1")
    private String sim_provider1;

    @SerializedName("sim_number1")
    private String sim_number1;

    /**
     * Kept as the raw text the server sends; no date parsing or time-zone handling happens here.
     */
    @SerializedName("sim_date")
    private String sim_date;

    public String getFullname() {
        return fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImei_slot() {
        return imei_slot;
    }

    public String getSim_provider1() {
        return sim_provider1;
    }

    public String getSim_number1() {
        return sim_number1;
    }

    public String getSim_date() {
        return sim_date;
    }
}
