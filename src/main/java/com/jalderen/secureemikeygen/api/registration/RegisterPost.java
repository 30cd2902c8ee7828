/*
 * Gson model of the registration reply: a status, a message and a list of RegisterResult entries
 * read from the "data" array.
 */
package com.jalderen.secureemikeygen.api.registration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the customer registration calls; "data" holds the customer's id.
 */
public class RegisterPost {
    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<RegisterResult> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when "data" is absent, and possibly empty, so check both before taking the first
     * customer id.
     */
    public ArrayList<RegisterResult> getData() {
        return data;
    }
}
