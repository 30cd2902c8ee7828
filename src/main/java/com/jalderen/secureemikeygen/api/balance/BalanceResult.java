/*
 * Gson target for one balance entry. It holds values keyed inactive, install, deactive, uninstall,
 * punonlock, punonregister and removed_apple_profile, plus per-product values, an APK URL and the
 * latest version number. Every value except latest_version is kept as a string, so callers that
 * need numbers must parse them themselves.
 */
package com.jalderen.secureemikeygen.api.balance;

import com.google.gson.annotations.SerializedName;

public class BalanceResult {
    @SerializedName("inactive")
    private String inactive;

    @SerializedName("install")
    private String install;

    @SerializedName("deactive")
    private String deactive;

    @SerializedName("uninstall")
    private String uninstall;

    @SerializedName("punonlock")
    private String punonlock;

    @SerializedName("punonregister")
    private String punonregister;

    @SerializedName("product1_point")
    private String product1_point;

    @SerializedName("product2_point")
    private String product2_point;

    @SerializedName("product1")
    private String product1;

    @SerializedName("product2")
    private String product2;

    @SerializedName("product3")
    private String product3;

    @SerializedName("removed_apple_profile")
    private String removed_apple_profile;

    /**
     * The JSON key apk_url maps to a field named url, so getUrl is the accessor for that key.
     */
    @SerializedName("apk_url")
    private String url;

    /**
     * Because this field is an int, Gson reads latest_version as a number. A missing key leaves 0,
     * and a non-numeric value makes deserialization fail with a JsonSyntaxException.
     */
    @SerializedName("latest_version")
    private int latestVersion;

    public String getInactive() {
        return inactive;
    }

    public String getInstall() {
        return install;
    }

    public String getDeactive() {
        return deactive;
    }

    public String getUninstall() {
        return uninstall;
    }

    public String getPunonlock() {
        return punonlock;
    }

    public String getPunonregister() {
        return punonregister;
    }

    public String getProduct1_point() {
        return product1_point;
    }

    public String getProduct2_point() {
        return product2_point;
    }

    public String getProduct1() {
        return product1;
    }

    public String getProduct2() {
        return product2;
    }

    public String getProduct3() {
        return product3;
    }

    public String getRemoved_apple_profile() {
        return removed_apple_profile;
    }

    public String getUrl() {
        return url;
    }

    public int getLatestVersion() {
        return latestVersion;
    }
}
