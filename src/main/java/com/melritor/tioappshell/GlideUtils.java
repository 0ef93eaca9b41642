/*
 * Loads an image URL into an ImageView with Glide, tied to an Activity or to the Application, and
 * logs any exception from the call instead of throwing.
 */
package com.melritor.tioappshell;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {
    public static void loadImage(Activity activity, ImageView imageView, String imageUrl) {
        try {
            Glide.with(activity).load(imageUrl).into(imageView);
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    public static void loadImage(Application application, ImageView imageView, String imageUrl) {
        try {
            Glide.with(application).load(imageUrl).into(imageView);
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }
}
