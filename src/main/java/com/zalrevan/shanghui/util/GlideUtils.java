/*
 * Loads an image URL into an ImageView through Glide, with one overload bound to an Activity and
 * one to the Application. Both prefix a fixed host onto a value that has no scheme, and log any
 * exception instead of throwing it.
 */
package com.zalrevan.shanghui.util;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melritor.tioappshell.LogUtils;

public class GlideUtils {

    /**
     *  Glide 加载图片
     * @param activity
     * @param imageView
     * @param imageUrl
     */
    public static void loadImage(Activity activity, ImageView imageView, String imageUrl){
        try {
            if(!TextUtils.isEmpty(imageUrl)){
                Uri uri = Uri.parse(imageUrl);
                // A relative path such as "/a/b.png" has no scheme, so it gets the host prepended,
                // while a value starting with "https:" is left as it is.
                if(TextUtils.isEmpty(uri.getScheme())){
                    imageUrl = "http://www.imagehost.example"+imageUrl;
                }
            }
            Glide.with(activity).load(imageUrl).into(imageView);
        }catch (Exception e){
            LogUtils.ex(e);
        }
    }

    /**
     * Glide 加载图片
     * @param application
     * @param imageView
     * @param imageUrl
     */
    public static void loadImage(Application application, ImageView imageView, String imageUrl){
        try {
            if(!TextUtils.isEmpty(imageUrl)){
                Uri uri = Uri.parse(imageUrl);
                if(TextUtils.isEmpty(uri.getScheme())){
                    imageUrl = "http://www.imagehost.example"+imageUrl;
                }
            }
            // Binding the request to the Application ties it to the app's lifetime rather than to
            // one screen's.
            Glide.with(application).load(imageUrl).into(imageView);
        }catch (Exception e){
            LogUtils.ex(e);
        }
    }
}
