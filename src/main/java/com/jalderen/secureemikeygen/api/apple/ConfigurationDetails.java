/*
 * Gson target for the data object of AppleDesignDetailsResponse, combining a code string with the
 * OrganizationDetail, Color and Background sections.
 */
package com.jalderen.secureemikeygen.api.apple;

import com.google.gson.annotations.SerializedName;

public class ConfigurationDetails {

    @SerializedName("organizationDetail")
    public OrganizationDetail organizationDetail;

    /**
     * The package-private no-argument constructor still lets Gson create instances by reflection.
     * Code outside this package obtains one only from a parsed response.
     */
    ConfigurationDetails() {}

    public String getCode() {
        return code;
    }

    @SerializedName("code")
    public String code;

    @SerializedName("Color")
    public Color color;

    @SerializedName("Background")
    public Background background;

    public Color getColor() {
        return color;
    }

    public Background getBackground() {
        return background;
    }

    public OrganizationDetail getOrganizationDetail() {
        return organizationDetail;
    }
}
