/*
 * Gson target for one banner entry: a title, a banner image and four card images keyed
 * card_image_0 to card_image_3. Every value stays as the raw string from the JSON, and with no
 * setters only deserialization fills them.
 */
package com.jalderen.secureemikeygen.api.advertise;

import com.google.gson.annotations.SerializedName;

public class BannerResult {

    @SerializedName("advertise_title")
    private String advertise_title;
    @SerializedName("banner_image")
    private String banner_image;

    /**
     * The cards are four separate fields rather than a list, so Gson ignores any further card key
     * in the JSON.
     */
    @SerializedName("card_image_0")
    private String card_image_0;
    @SerializedName("card_image_1")
    private String card_image_1;
    @SerializedName("card_image_2")
    private String card_image_2;
    @SerializedName("card_image_3")
    private String card_image_3;

    public String getAdvertise_title() {
        return advertise_title;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public String getCard_image_0() {
        return card_image_0;
    }

    public String getCard_image_1() {
        return card_image_1;
    }

    public String getCard_image_2() {
        return card_image_2;
    }

    public String getCard_image_3() {
        return card_image_3;
    }
}
