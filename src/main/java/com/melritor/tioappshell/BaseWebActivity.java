package com.melritor.tioappshell;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the web screens. Each holds an invisible full-size layer in its window where preloaded
 * WebViews are laid out and drawn (BaseApplication.renderCachedWebView), so they show at once
 * when a page takes them.
 */
public class BaseWebActivity extends BaseActivity {
    public static ViewGroup renderCacheWebViewViewGroup;
    private ViewGroup renderLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        renderLayer = new FrameLayout(this);
        renderLayer.setVisibility(View.INVISIBLE);
        ((ViewGroup) getWindow().getDecorView()).addView(renderLayer, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        renderCacheWebViewViewGroup = renderLayer;
    }

    @Override
    protected void onDestroy() {
        // the WebViews stay cached; only this window's layer lets them go
        renderLayer.removeAllViews();
        if (renderCacheWebViewViewGroup == renderLayer) renderCacheWebViewViewGroup = null;
        super.onDestroy();
    }
}
