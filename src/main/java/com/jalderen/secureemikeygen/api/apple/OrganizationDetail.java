/*
 * Package-private Gson holder for the organizationDetail section of ConfigurationDetails, with
 * baseUrl, companyName, companyLogo and productLogo kept as raw strings. Its fields are public, so
 * they can be read or overwritten directly as well as through the getters.
 */
package com.jalderen.secureemikeygen.api.apple;

import com.google.gson.annotations.SerializedName;

class OrganizationDetail {

    @SerializedName("baseUrl")
    public String baseUrl;

    @SerializedName("companyName")
    public String companyName;

    @SerializedName("companyLogo")
    public String companyLogo;

    @SerializedName("productLogo")
    public String productLogo;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getProductLogo() {
        return productLogo;
    }
}
