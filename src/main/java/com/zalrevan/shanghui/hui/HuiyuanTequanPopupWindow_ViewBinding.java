/*
 * Looks up the three views the popup uses by their resource ids in its inflated layout and stores
 * them in the popup's fields. unbind later clears those fields, and it can run only once.
 */
package com.zalrevan.shanghui.hui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrevan.shanghui.R;

public class HuiyuanTequanPopupWindow_ViewBinding implements Unbinder {
  private HuiyuanTequanPopupWindow target;

  @UiThread
  public HuiyuanTequanPopupWindow_ViewBinding(HuiyuanTequanPopupWindow target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has the wrong type, and the quoted field name
    // appears in that error.
    target.vpGallery = Utils.findRequiredViewAsType(source, R.id.vp_gallery, "field 'vpGallery'", ViewPager.class);
    target.rlGallery = Utils.findRequiredViewAsType(source, R.id.rl_gallery, "field 'rlGallery'", RelativeLayout.class);
    target.tvCurrPage = Utils.findRequiredViewAsType(source, R.id.tv_curr_page, "field 'tvCurrPage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HuiyuanTequanPopupWindow target = this.target;
    // A second unbind call fails here, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpGallery = null;
    target.rlGallery = null;
    target.tvCurrPage = null;
  }
}
