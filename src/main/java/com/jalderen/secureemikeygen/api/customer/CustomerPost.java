/*
 * Gson target for a customer list response: status, response and message strings, a page_no kept
 * as a string, and a data list of CustomerResult records. Callers must parse page_no to a number
 * before doing any paging arithmetic with it.
 */
package com.jalderen.secureemikeygen.api.customer;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustomerPost {
    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    @SerializedName("page_no")
    private String page_no;

    @SerializedName("data")
    private ArrayList<CustomerResult> data;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public String getPage_no() {
        return page_no;
    }

    public ArrayList<CustomerResult> getData() {
        return data;
    }
}
