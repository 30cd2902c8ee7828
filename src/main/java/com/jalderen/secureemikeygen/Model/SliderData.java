package com.jalderen.secureemikeygen.Model;

/**
 * One slide of the dashboard slider: an image URL, or a card image name from the server.
 */
public class SliderData {

    private String imgUrl;

    public SliderData(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
