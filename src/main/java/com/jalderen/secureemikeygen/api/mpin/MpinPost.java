/*
 * Gson model of a reply that carries only a status string and a message, with no data list; the
 * fields are filled from JSON and exposed read-only.
 */
package com.jalderen.secureemikeygen.api.mpin;

import com.google.gson.annotations.SerializedName;

public class MpinPost {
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
