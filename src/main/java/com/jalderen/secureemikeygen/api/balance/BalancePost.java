/*
 * Gson target for a response with status, response and message strings and a data list of
 * BalanceResult entries. If the data key is absent, getData returns null rather than an empty
 * list.
 */
package com.jalderen.secureemikeygen.api.balance;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BalancePost {
    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;


    @SerializedName("data")
    private ArrayList<BalanceResult> data;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }



    public ArrayList<BalanceResult> getData() {
        return data;
    }
}
