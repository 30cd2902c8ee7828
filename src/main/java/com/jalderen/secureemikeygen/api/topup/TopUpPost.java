/*
 * Gson model of a reply with a status, a message and a list of TopUpResult rows read from the
 * "data" array.
 */
package com.jalderen.secureemikeygen.api.topup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The retailer's top-up transactions.
 */
public class TopUpPost {
    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<TopUpResult> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when "data" is absent, so check before iterating.
     */
    public ArrayList<TopUpResult> getData() {
        return data;
    }
}
