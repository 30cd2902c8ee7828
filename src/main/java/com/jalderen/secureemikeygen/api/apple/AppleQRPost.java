/*
 * Gson target for the generate_code call in RetrofitClient5's PostService. It carries status,
 * response and message strings plus the registration_no and generate_code values from the JSON.
 */
package com.jalderen.secureemikeygen.api.apple;

import com.google.gson.annotations.SerializedName;

public class AppleQRPost {

    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    @SerializedName("registration_no")
    private String registration_no;

    /**
     * The JSON key has the same name as the endpoint, and its value is kept as a string without
     * any parsing.
     */
    @SerializedName("generate_code")
    private String generate_code;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getRegistration_no() {
        return registration_no;
    }

    public String getGenerate_code() {
        return generate_code;
    }
}
