/*
 * Binds the nine header views of the activity's list header holder and clears them again. The
 * constructor looks up each id in the given source view and casts it to the field's type; if a
 * view is missing or has another type, Utils raises an error that names the field. unbind nulls
 * those same nine fields.
 */
package com.zalrevan.shanghui.shou;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrevan.shanghui.R;

public class HuiyuanHuhuiActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private HuiyuanHuhuiActivity.HeaderViewHolder target;

  @UiThread
  public HuiyuanHuhuiActivity$HeaderViewHolder_ViewBinding(HuiyuanHuhuiActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.vpRoll = Utils.findRequiredViewAsType(source, R.id.vp_roll, "field 'vpRoll'", ViewPager.class);
    target.tvRollTitle = Utils.findRequiredViewAsType(source, R.id.tv_rollTitle, "field 'tvRollTitle'", TextView.class);
    target.llRollDot = Utils.findRequiredViewAsType(source, R.id.ll_rollDot, "field 'llRollDot'", LinearLayout.class);
    target.vp_huiyuan_category = Utils.findRequiredViewAsType(source, R.id.vp_huiyuan_category, "field 'vp_huiyuan_category'", ViewPager.class);
    target.ll_huiyuan_category_dot = Utils.findRequiredViewAsType(source, R.id.ll_huiyuan_category_dot, "field 'll_huiyuan_category_dot'", LinearLayout.class);
    target.ivReco0 = Utils.findRequiredViewAsType(source, R.id.iv_reco0, "field 'ivReco0'", ImageView.class);
    target.ivReco1 = Utils.findRequiredViewAsType(source, R.id.iv_reco1, "field 'ivReco1'", ImageView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
    target.imgRefresh = Utils.findRequiredViewAsType(source, R.id.imgRefresh, "field 'imgRefresh'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HuiyuanHuhuiActivity.HeaderViewHolder target = this.target;
    // unbind works only once: a second call finds target already null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before its fields are cleared, so the binding no longer
    // holds the holder.
    this.target = null;

    target.vpRoll = null;
    target.tvRollTitle = null;
    target.llRollDot = null;
    target.vp_huiyuan_category = null;
    target.ll_huiyuan_category_dot = null;
    target.ivReco0 = null;
    target.ivReco1 = null;
    target.txtLocation = null;
    target.imgRefresh = null;
  }
}
