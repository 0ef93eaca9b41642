// Stand-in for PictureSelector 2.x (not served for the support library): what the picker offers.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
