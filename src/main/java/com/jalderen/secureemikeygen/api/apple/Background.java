/*
 * Package-private Gson holder for the Background section of ConfigurationDetails, keeping the
 * bgColor and bgImage strings exactly as sent.
 */
package com.jalderen.secureemikeygen.api.apple;

import com.google.gson.annotations.SerializedName;

class Background {

        @SerializedName("bgColor")
        public String bgColor;

        @SerializedName("bgImage")
        public String bgImage;

        public String getBgImage() {
                return bgImage;
        }

        public String getBgColor() {
                return bgColor;
        }
}
