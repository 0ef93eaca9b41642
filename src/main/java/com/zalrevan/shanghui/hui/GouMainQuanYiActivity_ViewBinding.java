/*
 * Connects a GouMainQuanYiActivity to the views of its layout and routes their clicks into the
 * activity's handlers. The main constructor looks up every required view under a root view, casts
 * it where a type is needed, and stores it in a field of the activity. For clickable views it also
 * keeps its own reference and attaches a debouncing listener. Those listeners forward to onBack,
 * onSelect, onViewClicked or onPay. unbind reverses all of this exactly once: it clears the
 * activity's view fields, detaches every listener it attached, and then drops its own references,
 * so a later call fails fast.
 */
package com.zalrevan.shanghui.hui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevan.shanghui.R;

/**
 * Holds the bound activity and, for each view given a click listener, a second reference that
 * unbind uses to remove that listener.
 */
public class GouMainQuanYiActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses a null here to detect a second
   * call.
   */
  private GouMainQuanYiActivity target;

  /**
   * Kept apart from target.ivBack because unbind nulls the activity's fields first and still needs
   * this reference to clear the listener afterwards.
   */
  private View viewIvBack;

  private View viewLlSingleBuy;

  private View viewLlVip;

  private View viewLlSvip;

  private View viewTxtVip;

  private View viewTxtSvip;

  /**
   * One field per tequan view, 01 through 12; each gets the same onViewClicked listener and is
   * cleared one by one in unbind.
   */
  private View viewTequan01;

  private View viewTequan02;

  private View viewTequan03;

  private View viewTequan04;

  private View viewTequan05;

  private View viewTequan06;

  private View viewTequan07;

  private View viewTequan08;

  private View viewTequan09;

  private View viewTequan10;

  private View viewTequan11;

  private View viewTequan12;

  private View viewBtnPay;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content
   * hierarchy can be found by id. Call it only after the activity's content view has been set, or
   * the lookups below will not find their ids.
   */
  @UiThread
  public GouMainQuanYiActivity_ViewBinding(GouMainQuanYiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom, and each required view throws IllegalStateException if its id is
   * absent under source. A missing id therefore stops binding partway, leaving earlier fields set
   * and later ones untouched.
   */
  @UiThread
  public GouMainQuanYiActivity_ViewBinding(final GouMainQuanYiActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message. It names the field and handler so a
    // failed lookup points at what was expected.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBack'");
    // castView checks the found view against ImageView and throws IllegalStateException with the
    // field description instead of a bare ClassCastException.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops a click that arrives before its re-enable, posted to the
    // main thread, has run. The flag is shared by all such listeners, so two quick taps on
    // different bound views in the same frame reach the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // findRequiredViewAsType does the lookup and the checked cast in one step. It is used for
    // views that get no listener, so no extra reference is kept for them.
    target.tvShouDinwei = Utils.findRequiredViewAsType(source, R.id.tv_shou_dinwei, "field 'tvShouDinwei'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.ivShouSearch = Utils.findRequiredViewAsType(source, R.id.iv_shou_search, "field 'ivShouSearch'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    // Stored as a plain View with no cast, so any view type with this id is accepted.
    target.vHeaderLine = Utils.findRequiredView(source, R.id.vHeaderLine, "field 'vHeaderLine'");
    target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
    target.txtSinglePrice = Utils.findRequiredViewAsType(source, R.id.txt_single_price, "field 'txtSinglePrice'", TextView.class);
    // The clicked view is passed through as p0, so onSelect can tell which of its callers fired.
    // llSingleBuy, llVip, llSvip, txtVip and txtSvip all share that one handler.
    view = Utils.findRequiredView(source, R.id.ll_single_buy, "field 'llSingleBuy' and method 'onSelect'");
    target.llSingleBuy = Utils.castView(view, R.id.ll_single_buy, "field 'llSingleBuy'", RelativeLayout.class);
    viewLlSingleBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.txtVipPrice = Utils.findRequiredViewAsType(source, R.id.txt_vip_price, "field 'txtVipPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_vip, "field 'llVip' and method 'onSelect'");
    target.llVip = Utils.castView(view, R.id.ll_vip, "field 'llVip'", RelativeLayout.class);
    viewLlVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.imgFirstSale = Utils.findRequiredViewAsType(source, R.id.img_first_sale, "field 'imgFirstSale'", ImageView.class);
    target.txtSvipPrice = Utils.findRequiredViewAsType(source, R.id.txt_svip_price, "field 'txtSvipPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_svip, "field 'llSvip' and method 'onSelect'");
    target.llSvip = Utils.castView(view, R.id.ll_svip, "field 'llSvip'", RelativeLayout.class);
    viewLlSvip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.imgFirstSale2 = Utils.findRequiredViewAsType(source, R.id.img_first_sale2, "field 'imgFirstSale2'", ImageView.class);
    target.txtTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txtTips'", TextView.class);
    // Although typed as TextView on the activity, it is bound and given a listener in the same way
    // as the RelativeLayout rows above. onSelect receives it as a plain View.
    view = Utils.findRequiredView(source, R.id.txt_vip, "field 'txtVip' and method 'onSelect'");
    target.txtVip = Utils.castView(view, R.id.txt_vip, "field 'txtVip'", TextView.class);
    viewTxtVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.vVipLine = Utils.findRequiredView(source, R.id.v_vip_line, "field 'vVipLine'");
    view = Utils.findRequiredView(source, R.id.txt_svip, "field 'txtSvip' and method 'onSelect'");
    target.txtSvip = Utils.castView(view, R.id.txt_svip, "field 'txtSvip'", TextView.class);
    viewTxtSvip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    target.vSvipLine = Utils.findRequiredView(source, R.id.v_svip_line, "field 'vSvipLine'");
    // The twelve tequan image views share onViewClicked. The handler receives the tapped view and
    // has to tell them apart itself; here they differ only in id.
    view = Utils.findRequiredView(source, R.id.tequan01, "field 'tequan01' and method 'onViewClicked'");
    target.tequan01 = Utils.castView(view, R.id.tequan01, "field 'tequan01'", ImageView.class);
    viewTequan01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan02, "field 'tequan02' and method 'onViewClicked'");
    target.tequan02 = Utils.castView(view, R.id.tequan02, "field 'tequan02'", ImageView.class);
    viewTequan02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan03, "field 'tequan03' and method 'onViewClicked'");
    target.tequan03 = Utils.castView(view, R.id.tequan03, "field 'tequan03'", ImageView.class);
    viewTequan03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan04, "field 'tequan04' and method 'onViewClicked'");
    target.tequan04 = Utils.castView(view, R.id.tequan04, "field 'tequan04'", ImageView.class);
    viewTequan04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan05, "field 'tequan05' and method 'onViewClicked'");
    target.tequan05 = Utils.castView(view, R.id.tequan05, "field 'tequan05'", ImageView.class);
    viewTequan05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan06, "field 'tequan06' and method 'onViewClicked'");
    target.tequan06 = Utils.castView(view, R.id.tequan06, "field 'tequan06'", ImageView.class);
    viewTequan06 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan07, "field 'tequan07' and method 'onViewClicked'");
    target.tequan07 = Utils.castView(view, R.id.tequan07, "field 'tequan07'", ImageView.class);
    viewTequan07 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan08, "field 'tequan08' and method 'onViewClicked'");
    target.tequan08 = Utils.castView(view, R.id.tequan08, "field 'tequan08'", ImageView.class);
    viewTequan08 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan09, "field 'tequan09' and method 'onViewClicked'");
    target.tequan09 = Utils.castView(view, R.id.tequan09, "field 'tequan09'", ImageView.class);
    viewTequan09 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan10, "field 'tequan10' and method 'onViewClicked'");
    target.tequan10 = Utils.castView(view, R.id.tequan10, "field 'tequan10'", ImageView.class);
    viewTequan10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan11, "field 'tequan11' and method 'onViewClicked'");
    target.tequan11 = Utils.castView(view, R.id.tequan11, "field 'tequan11'", ImageView.class);
    viewTequan11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tequan12, "field 'tequan12' and method 'onViewClicked'");
    target.tequan12 = Utils.castView(view, R.id.tequan12, "field 'tequan12'", ImageView.class);
    viewTequan12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The form fields from here on are bound without listeners. Any reading of their input happens
    // in the activity, for example when onPay runs.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'etCity'", EditText.class);
    target.tvHangye = Utils.findRequiredViewAsType(source, R.id.tv_hangye, "field 'tvHangye'", TextView.class);
    // Bound with TextView as the checked type, so the lookup accepts any view that is a TextView
    // under this id.
    target.et_qiye = Utils.findRequiredViewAsType(source, R.id.et_qiye, "field 'et_qiye'", TextView.class);
    target.etZhiwu = Utils.findRequiredViewAsType(source, R.id.et_zhiwu, "field 'etZhiwu'", EditText.class);
    target.cbWeixin = Utils.findRequiredViewAsType(source, R.id.cb_weixin, "field 'cbWeixin'", CheckBox.class);
    target.cbZfb = Utils.findRequiredViewAsType(source, R.id.cb_zfb, "field 'cbZfb'", CheckBox.class);
    // The agreement checkbox and its text are bound only as fields. Any check that the box is
    // ticked before paying is left to the activity's own code.
    target.cboxAgreement = Utils.findRequiredViewAsType(source, R.id.cboxAgreement, "field 'cboxAgreement'", CheckBox.class);
    target.txtAgreement = Utils.findRequiredViewAsType(source, R.id.txtAgreement, "field 'txtAgreement'", TextView.class);
    // onPay takes no argument, so unlike onSelect the handler is not told which view fired. Only
    // btnPay is wired to it.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onPay'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", Button.class);
    viewBtnPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPay();
      }
    });
    // The last two containers are bound without listeners and are cleared in unbind like the other
    // fields.
    target.rlTijiao = Utils.findRequiredViewAsType(source, R.id.rl_tijiao, "field 'rlTijiao'", RelativeLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
  }

  /**
   * Subclasses overriding this must call super because of CallSuper, or the fields and listeners
   * below stay attached to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    GouMainQuanYiActivity target = this.target;
    // A second call finds target already null and throws, rather than touching view references
    // that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the rest of the work, so the guard above rejects a second call even
    // if a later line in this method throws.
    this.target = null;

    // Nulling every bound field lets the activity's views be released once it is destroyed, even
    // if the activity object itself stays reachable.
    target.ivBack = null;
    target.tvShouDinwei = null;
    target.tvTitle = null;
    target.ivLogo = null;
    target.ivShouSearch = null;
    target.tvRight = null;
    target.ivRight = null;
    target.vHeaderLine = null;
    target.rlTitleBar = null;
    target.imgBanner = null;
    target.txtSinglePrice = null;
    target.llSingleBuy = null;
    target.txtVipPrice = null;
    target.llVip = null;
    target.imgFirstSale = null;
    target.txtSvipPrice = null;
    target.llSvip = null;
    target.imgFirstSale2 = null;
    target.txtTips = null;
    target.txtVip = null;
    target.vVipLine = null;
    target.txtSvip = null;
    target.vSvipLine = null;
    target.tequan01 = null;
    target.tequan02 = null;
    target.tequan03 = null;
    target.tequan04 = null;
    target.tequan05 = null;
    target.tequan06 = null;
    target.tequan07 = null;
    target.tequan08 = null;
    target.tequan09 = null;
    target.tequan10 = null;
    target.tequan11 = null;
    target.tequan12 = null;
    target.etName = null;
    target.etPhone = null;
    target.etCity = null;
    target.tvHangye = null;
    target.et_qiye = null;
    target.etZhiwu = null;
    target.cbWeixin = null;
    target.cbZfb = null;
    target.cboxAgreement = null;
    target.txtAgreement = null;
    target.btnPay = null;
    target.rlTijiao = null;
    target.llInfo = null;

    // Detaching the listeners removes the anonymous classes, which capture target, from the views.
    // Clearing the saved references then drops the views as well. Each pair has to run in this
    // order, or setOnClickListener would be called on null.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewLlSingleBuy.setOnClickListener(null);
    viewLlSingleBuy = null;
    viewLlVip.setOnClickListener(null);
    viewLlVip = null;
    viewLlSvip.setOnClickListener(null);
    viewLlSvip = null;
    viewTxtVip.setOnClickListener(null);
    viewTxtVip = null;
    viewTxtSvip.setOnClickListener(null);
    viewTxtSvip = null;
    viewTequan01.setOnClickListener(null);
    viewTequan01 = null;
    viewTequan02.setOnClickListener(null);
    viewTequan02 = null;
    viewTequan03.setOnClickListener(null);
    viewTequan03 = null;
    viewTequan04.setOnClickListener(null);
    viewTequan04 = null;
    viewTequan05.setOnClickListener(null);
    viewTequan05 = null;
    viewTequan06.setOnClickListener(null);
    viewTequan06 = null;
    viewTequan07.setOnClickListener(null);
    viewTequan07 = null;
    viewTequan08.setOnClickListener(null);
    viewTequan08 = null;
    viewTequan09.setOnClickListener(null);
    viewTequan09 = null;
    viewTequan10.setOnClickListener(null);
    viewTequan10 = null;
    viewTequan11.setOnClickListener(null);
    viewTequan11 = null;
    viewTequan12.setOnClickListener(null);
    viewTequan12 = null;
    viewBtnPay.setOnClickListener(null);
    // After this, both the activity's bound fields and this object's view references are null. Any
    // later click on these views no longer reaches a handler.
    viewBtnPay = null;
  }
}
