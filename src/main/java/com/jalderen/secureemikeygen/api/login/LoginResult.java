/*
 * Gson model of one account entry in the login reply: its id, auth token and full name, read from
 * the JSON keys of the same names.
 */
package com.jalderen.secureemikeygen.api.login;

import com.google.gson.annotations.SerializedName;

/**
 * Any key missing from the entry leaves its field null.
 */
public class LoginResult {
    @SerializedName("account_id")
    private String account_id;

    @SerializedName("auth_token")
    private String auth_token;

    @SerializedName("fullname")
    private String fullname;

    public String getAccount_id() {
        return account_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getFullname() {
        return fullname;
    }
}
