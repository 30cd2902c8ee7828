/*
 * Gson model of a reply with a status, a message and a list of SimChangeResult entries built from
 * the "data" array.
 */
package com.jalderen.secureemikeygen.api.simchange;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the SIM changes that the customers' phones reported.
 */
public class SimChangePost {
    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<SimChangeResult> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when "data" is absent, and empty when the page has no entries.
     */
    public ArrayList<SimChangeResult> getData() {
        return data;
    }
}
