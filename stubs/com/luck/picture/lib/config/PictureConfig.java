// Stand-in for PictureSelector 2.x (not served for the support library): selection modes.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
}
