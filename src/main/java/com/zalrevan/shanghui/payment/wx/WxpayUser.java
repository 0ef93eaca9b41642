package com.zalrevan.shanghui.payment.wx;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.DataBean.WxPayInfoBean;
import com.melritor.tioappshell.FastJsonUtil;
import com.melritor.tioappshell.JSInterface;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * WeChat Pay, the counterpart of AlipayUser. Started with the extra "payStr" (the JSON of the pay
 * parameters), it hands the pay request to the WeChat app and closes. WeChat answers at
 * .wxapi.WXPayEntryActivity, an alias of this activity in the manifest; onResp then reports the
 * answer as AlipayUser does: a toast, the page's payment JS callback and, on success only,
 * BaseApplication.onWxZhifuCallback.
 */
public class WxpayUser extends FragmentActivity implements IWXAPIEventHandler {

	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, BaseApplication.WXAPPID);
		// the answer of the WeChat app
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		try {
			WxPayInfoBean info = FastJsonUtil.getWxPayInfoBean(getIntent().getStringExtra("payStr"));
			if (info == null) {
				fail("交易出错，请重新开始！");
			} else if (!api.isWXAppInstalled()) {
				fail("请先安装微信");
			} else {
				api.registerApp(info.appid);
				PayReq req = new PayReq();
				req.appId = info.appid;
				req.partnerId = info.partnerid;
				req.prepayId = info.prepayid;
				req.packageValue = info.package2;
				req.nonceStr = info.noncestr;
				req.timeStamp = info.timestamp;
				req.sign = info.sign;
				if (api.sendReq(req)) {
					finish();
				} else {
					fail("支付失败");
				}
			}
		} catch (Exception e) {
			LogUtils.ex(e);
			fail("支付失败");
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				PopTipUtils.showToast("支付成功");
				jsCallback(0, "支付成功");
				if (BaseApplication.getInstance().onWxZhifuCallback != null) {
					BaseApplication.getInstance().onWxZhifuCallback.wxCallback();
				}
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				PopTipUtils.showToast("用户取消");
				jsCallback(-1, "用户取消");
			} else {
				PopTipUtils.showToast("支付失败");
				jsCallback(-1, "支付失败");
			}
		}
		finish();
	}

	private void fail(String msg) {
		PopTipUtils.showToast(msg);
		jsCallback(-1, msg);
		finish();
	}

	private void jsCallback(final int code, final String msg) {
		JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.paymentJsCallback, new ArrayList<Object>() {{
			add(code);
			add(msg);
		}});
	}
}
