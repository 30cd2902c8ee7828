/*
 * Gson target for a banner response: status, response and message strings plus a data list of
 * BannerResult entries. Only Gson reflection fills the fields, so a key absent from the JSON
 * leaves its getter returning null.
 */
package com.jalderen.secureemikeygen.api.advertise;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerPost {
    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;


    @SerializedName("data")
    private ArrayList<BannerResult> data;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }



    public ArrayList<BannerResult> getData() {
        return data;
    }
}
