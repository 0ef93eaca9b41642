/*
 * Connects HuiFeiZhifuActivity to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's field. It also gives the four clickable views a
 * debouncing listener that forwards every click to onViewClicked. Those four views are kept here
 * as well, so unbind can detach their listeners; unbind then clears all the activity's view fields
 * and works only once.
 */
package com.zalrevan.shanghui.shou;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevan.shanghui.R;

public class HuiFeiZhifuActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, which is how a second unbind call is detected.
   */
  private HuiFeiZhifuActivity target;

  private View viewNewHuiyuan;
  private View viewOldHuiyuan;
  private View viewBack;
  private View viewSubmit;

  @UiThread
  public HuiFeiZhifuActivity_ViewBinding(HuiFeiZhifuActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HuiFeiZhifuActivity_ViewBinding(final HuiFeiZhifuActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, and the quoted text
    // names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vpHytq = Utils.findRequiredViewAsType(source, R.id.vp_hytq, "field 'vpHytq'", ViewPager.class);
    target.llHytqDot = Utils.findRequiredViewAsType(source, R.id.ll_hytq_dot, "field 'llHytqDot'", LinearLayout.class);
    target.tvNewHuiyuanMoney = Utils.findRequiredViewAsType(source, R.id.tv_new_huiyuan_money, "field 'tvNewHuiyuanMoney'", TextView.class);
    target.txtOriginalMoney = Utils.findRequiredViewAsType(source, R.id.txtOriginalMoney, "field 'txtOriginalMoney'", TextView.class);
    target.tvOldHuiyuanMoney = Utils.findRequiredViewAsType(source, R.id.tv_old_huiyuan_money, "field 'tvOldHuiyuanMoney'", TextView.class);
    target.cbWeixin = Utils.findRequiredViewAsType(source, R.id.cb_weixin, "field 'cbWeixin'", CheckBox.class);
    target.cbZfb = Utils.findRequiredViewAsType(source, R.id.cb_zfb, "field 'cbZfb'", CheckBox.class);
    // Views that both fill a field and take clicks are found untyped first, so the same reference
    // can be cast for the field and also saved for unbind.
    view = Utils.findRequiredView(source, R.id.ll_new_huiyuan, "field 'llNewHuiyuan' and method 'onViewClicked'");
    target.llNewHuiyuan = Utils.castView(view, R.id.ll_new_huiyuan, "field 'llNewHuiyuan'", LinearLayout.class);
    viewNewHuiyuan = view;
    // The debouncing listener drops a click that comes too soon after another, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_old_huiyuan, "field 'llOldHuiyuan' and method 'onViewClicked'");
    target.llOldHuiyuan = Utils.castView(view, R.id.ll_old_huiyuan, "field 'llOldHuiyuan'", LinearLayout.class);
    viewOldHuiyuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSureMoney = Utils.findRequiredViewAsType(source, R.id.tv_sure_money, "field 'tvSureMoney'", TextView.class);
    target.cbGouxuanTiaokuan = Utils.findRequiredViewAsType(source, R.id.cb_gouxuan_tiaokuan, "field 'cbGouxuanTiaokuan'", CheckBox.class);
    // The back and submit views take clicks but have no field, so only the view reference for
    // unbind is kept.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tijiao, "method 'onViewClicked'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HuiFeiZhifuActivity target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.vpHytq = null;
    target.llHytqDot = null;
    target.tvNewHuiyuanMoney = null;
    target.txtOriginalMoney = null;
    target.tvOldHuiyuanMoney = null;
    target.cbWeixin = null;
    target.cbZfb = null;
    target.llNewHuiyuan = null;
    target.llOldHuiyuan = null;
    target.tvSureMoney = null;
    target.cbGouxuanTiaokuan = null;

    // Detaching the listeners stops the saved views from calling into the activity after unbind.
    viewNewHuiyuan.setOnClickListener(null);
    viewNewHuiyuan = null;
    viewOldHuiyuan.setOnClickListener(null);
    viewOldHuiyuan = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
