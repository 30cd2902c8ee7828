/*
 * Gson model of the profile reply: a status, a message and a list of nested Profile objects, one
 * per element of the "data" array. Gson builds the static nested Profile class itself, so it needs
 * no outer instance. All values stay strings exactly as sent, and no field is parsed, trimmed or
 * validated here.
 */
package com.jalderen.secureemikeygen.api.profile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of getRetailerProfile; "data" holds the retailer's profile.
 */
public class ProfilePost {
    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    /**
     * Null when "data" is absent; when it is present, each array element becomes one Profile.
     */
    @SerializedName("data")
    private ArrayList<Profile> data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Profile> getData() {
        return data;
    }

    /** One retailer's profile; signature_pic is empty until a signature is stored. */
    public static class Profile {
        /**
         * Every Profile field is filled from the JSON key of the same name, and a key that is
         * missing leaves its field null rather than empty.
         */
        @SerializedName("fullname")
        private String fullname;

        @SerializedName("email")
        private String email;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("address")
        private String address;

        @SerializedName("city")
        private String city;

        @SerializedName("state")
        private String state;

        @SerializedName("company")
        private String company;

        @SerializedName("distributor")
        private String distributor;

        /**
         * Stored as the raw string the server sends; nothing here turns it into an image or checks
         * it.
         */
        @SerializedName("signature_pic")
        private String signature_pic;

        public String getFullname() {
            return fullname;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCompany() {
            return company;
        }

        public String getDistributor() {
            return distributor;
        }

        public String getSignature_pic() {
            return signature_pic;
        }
    }
}
