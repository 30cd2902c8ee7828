package com.jalderen.secureemikeygen.api.login;

import com.google.gson.annotations.SerializedName;
import com.jalderen.secureemikeygen.api.customer.Data;

import java.util.ArrayList;

/**
 * Reply of the OTP calls; "data" holds the OTP that was sent.
 */
public class OTPPost {
    @SerializedName("response")
    private String response;

    @SerializedName("data")
    private ArrayList<Data> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<Data> getData() {
        return data;
    }
}
