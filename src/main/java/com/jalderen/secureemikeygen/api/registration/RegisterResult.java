/*
 * Gson model of one "data" entry holding a customer id, kept as a string.
 */
package com.jalderen.secureemikeygen.api.registration;

import com.google.gson.annotations.SerializedName;

public class RegisterResult {
    @SerializedName("customer_id")
    private String customer_id;

    public String getCustomer_id() {
        return customer_id;
    }
}
