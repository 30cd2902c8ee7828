/*
 * Package-private Gson holder for the Color section of ConfigurationDetails.
 */
package com.jalderen.secureemikeygen.api.apple;

import com.google.gson.annotations.SerializedName;

class Color {

    /**
     * The JSON keys mix capitalized names (PrimaryColor, SecondaryColor, CardColor) with
     * camel-cased textColor. Each annotation must match the server's exact casing, or Gson leaves
     * that field null.
     */
    @SerializedName("PrimaryColor")
    public String primaryColor;

    @SerializedName("SecondaryColor")
    public String secondaryColor;

    @SerializedName("CardColor")
    public String cardColor;

    @SerializedName("textColor")
    public String textColor;

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getCardColor() {
        return cardColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
