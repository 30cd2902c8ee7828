package com.jalderen.secureemikeygen.api;

import com.google.gson.annotations.SerializedName;

/**
 * The plain reply of most calls: a "response" of "success" or "failed" and the server's message.
 */
public class CommonPost {
    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
