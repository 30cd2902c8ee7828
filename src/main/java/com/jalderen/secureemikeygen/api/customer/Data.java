/*
 * Holds a single int read from the JSON otp key. The setter also lets code set the value directly.
 */
package com.jalderen.secureemikeygen.api.customer;

import com.google.gson.annotations.SerializedName;

public class Data {

    public void setOtp(int otp) {
        this.otp = otp;
    }

    @SerializedName("otp")

    int otp;

    public int getOtp() {
        return otp;
    }
}
