/*
 * Gson model of a reply with a status string, a server message and a list of plain strings. Gson
 * fills the fields from the matching JSON keys, and the class exposes them through getters only.
 */
package com.jalderen.secureemikeygen.api.financerlist;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of financer_list; "data" holds the financers' names.
 */
public class FinancerPost {
    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<String> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data" key, so check for null before iterating.
     */
    public ArrayList<String> getData() {
        return data;
    }
}
