/*
 * Binds a YongHuFragment's list and its pull-to-refresh layout to views found in the given root
 * view, and clears them again on unbind. The constructor fills the fragment's fields; unbind nulls
 * them and its own target reference.
 */
package com.zalrevan.shanghui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalrevan.shanghui.R;

/**
 * @className YongHuFragment_ViewBinding
 * @Description 视频 视频用户
 */
public class YongHuFragment_ViewBinding implements Unbinder {
    private YongHuFragment target;

    @UiThread
    public YongHuFragment_ViewBinding(YongHuFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the message.
        target.recyclerRcyList = Utils.findRequiredViewAsType(source, R.id.recycler_rcyList, "field 'recyclerRcyList'", RecyclerView.class);
        target.recyclerRefreshLayout = Utils.findRequiredViewAsType(source, R.id.recycler_refreshLayout, "field 'recyclerRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YongHuFragment target = this.target;
        // Only one unbind is allowed: target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerRcyList = null;
        target.recyclerRefreshLayout = null;
    }
}
