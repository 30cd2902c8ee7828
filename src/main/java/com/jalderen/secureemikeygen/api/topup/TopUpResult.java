/*
 * Gson model of one transfer row. Each field is a string taken as-is from the JSON key of the same
 * name, and a missing key leaves its field null.
 */
package com.jalderen.secureemikeygen.api.topup;

import com.google.gson.annotations.SerializedName;

/**
 * One transfer of points to the retailer.
 */
public class TopUpResult {
    @SerializedName("transaction_number")
    private String transaction_number;

    /**
     * Raw date text; no parsing or formatting is done here.
     */
    @SerializedName("transaction_date")
    private String transaction_date;

    @SerializedName("transfer_from")
    private String transfer_from;

    @SerializedName("transfer_to")
    private String transfer_to;

    /**
     * A string, not a number, so any sum or comparison needs an explicit parse that can fail on a
     * malformed value.
     */
    @SerializedName("transfer_points")
    private String transfer_points;

    public String getTransaction_number() {
        return transaction_number;
    }

    public String getTransaction_date() {
        return transaction_date;
    }

    public String getTransfer_from() {
        return transfer_from;
    }

    public String getTransfer_to() {
        return transfer_to;
    }

    public String getTransfer_points() {
        return transfer_points;
    }
}
