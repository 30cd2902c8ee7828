/*
 * Gson target for the apple_qr call in RetrofitClient5's PostService. It holds status, message and
 * response strings plus a data object parsed into ConfigurationDetails, which in turn holds the
 * color, background and organization sections.
 */
package com.jalderen.secureemikeygen.api.apple;

import com.google.gson.annotations.SerializedName;

public class AppleDesignDetailsResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("response")
    private String response;

    @SerializedName("data")
    private ConfigurationDetails data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public ConfigurationDetails getData() {
        return data;
    }
}
