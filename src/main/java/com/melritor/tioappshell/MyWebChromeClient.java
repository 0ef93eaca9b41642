/*
 * Swaps a page's full-screen custom view in and out, and routes the page's file inputs to a
 * listener. onShowCustomView stores the view and its callback, hides nonVideoLayout and fills
 * videoLayout. onHideCustomView undoes this, and onBackPressed reaches it through the same path;
 * each switch is reported to the ToggledFullscreenCallback. A non-null customView is the shared
 * sign that full screen is on.
 */
package com.melritor.tioappshell;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's full-screen video in videoLayout in place of nonVideoLayout, and hands the page's
 * file choices to a FileChooserListener.
 */
public class MyWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Chooses a file for a page's file input and answers callback (null when nothing is chosen).
     */
    public interface FileChooserListener {
        void onChooseFile(ValueCallback<Uri[]> callback, boolean video);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    /**
     * Non-null exactly while a custom view sits in videoLayout; showing and hiding both check it.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    private FileChooserListener chooserListener;

    public MyWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public void setChooserListener(FileChooserListener chooserListener) {
        this.chooserListener = chooserListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second full-screen request while one is shown is refused by telling its callback the
        // view is already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's space in the layout while the video covers
        // it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;
        videoLayout.setVisibility(View.INVISIBLE);
        // The view is removed and the page shown again before the WebView's callback is told.
        videoLayout.removeView(customView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        customView = null;
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // With no listener this returns false and filePathCallback is never called; returning true
        // commits the listener to answering it.
        if (chooserListener == null) return false;
        boolean video = false;
        for (String type : fileChooserParams.getAcceptTypes()) video |= type != null && type.startsWith("video");
        chooserListener.onChooseFile(filePathCallback, video);
        return true;
    }

    /**
     * True when the back press was used to leave full-screen video.
     */
    public boolean onBackPressed() {
        if (customView == null) return false;
        onHideCustomView();
        return true;
    }
}
