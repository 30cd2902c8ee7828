/*
 * Gson model of the login reply: a status, a message and a list of account entries. Gson builds
 * each LoginResult from an element of the "data" array.
 */
package com.jalderen.secureemikeygen.api.login;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of loginRetailer; "data" holds the signed-in account.
 */
public class LoginPost {
    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<LoginResult> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON has no "data" key, and possibly empty, so check both before reading the
     * first entry.
     */
    public ArrayList<LoginResult> getData() {
        return data;
    }
}
