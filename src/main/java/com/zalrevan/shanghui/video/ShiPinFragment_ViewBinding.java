/*
 * ButterKnife binding that fills ShiPinFragment's six view fields from views found by id under the
 * given root and clears them again on unbind. Each lookup throws if its view is missing or has a
 * different type. unbind may run only once.
 */
package com.zalrevan.shanghui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalrevan.shanghui.R;

public class ShiPinFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private ShiPinFragment target;

    @UiThread
    public ShiPinFragment_ViewBinding(ShiPinFragment target, View source) {
        this.target = target;

        target.recyclerRcyList = Utils.findRequiredViewAsType(source, R.id.recycler_rcyList, "field 'recyclerRcyList'", RecyclerView.class);
        target.recyclerRefreshLayout = Utils.findRequiredViewAsType(source, R.id.recycler_refreshLayout, "field 'recyclerRefreshLayout'", SmartRefreshLayout.class);
        target.tvVideoDate = Utils.findRequiredViewAsType(source, R.id.tv_video_date, "field 'tvVideoDate'", TextView.class);
        target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
        target.tvDividing = Utils.findRequiredViewAsType(source, R.id.tv_dividing, "field 'tvDividing'", TextView.class);
        target.tvMyCollection = Utils.findRequiredViewAsType(source, R.id.tv_my_collection, "field 'tvMyCollection'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShiPinFragment target = this.target;
        // Because target is set to null right after this check, a second unbind call throws
        // instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views once they are no longer
        // needed.
        target.recyclerRcyList = null;
        target.recyclerRefreshLayout = null;
        target.tvVideoDate = null;
        target.tvAttention = null;
        target.tvDividing = null;
        target.tvMyCollection = null;
    }
}
