/*
 * Runs an Alipay payment for an order string handed in through the launching intent and reports
 * the outcome to the web view currently shown. onCreate reads payStr, then a background thread
 * posts it back to mHandler as the check message. A non-empty string goes to pay, which runs the
 * SDK's PayTask.pay on another thread and posts the raw result as the pay message. The handler, on
 * the main thread, maps the result status to a toast, a call of JSInterface.paymentJsCallback with
 * a code (0 success, -1 failure) and a text, and then finishes the activity.
 */
package com.zalrevan.shanghui.payment.ali;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.JSInterface;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;

import java.util.ArrayList;

public class AlipayUser extends FragmentActivity {

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	String payStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects the intent to carry extras with a "payStr" entry; payStr stays the empty string
		// until this line runs.
		payStr = getIntent().getExtras().getString("payStr");
		// Only posts payStr back to mHandler from a worker thread, so the SDK check below runs
		// after onCreate returns.
		sendHttpGetGoods();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1: {
						// Case 1 is SDK_PAY_FLAG; msg.obj is the raw result string that pay posts.
						PayResult payResult = new PayResult((String) msg.obj);
						// 支付宝返回此次支付结果
						String resultInfo = payResult.getResult();
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							PopTipUtils.showToast("支付成功");
							// The page receives the arguments 0 and the success text.
							JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.paymentJsCallback , new ArrayList<Object>() {{
								add(0);
								add("支付成功");
							}});

							// This app-wide hook runs only on the success branch and only when one
							// is registered.
							if (BaseApplication.getInstance().onZFBZhifuCallback != null) {
								BaseApplication.getInstance().onZFBZhifuCallback.zfbCallback();
							}
							AlipayUser.this.finish();

						} else {
							// 判断resultStatus 为非9000则代表可能支付失败
							// “6001”为用户中途取消
							if (TextUtils.equals(resultStatus, "6001")) {
								PopTipUtils.showToast("用户取消");
								JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.paymentJsCallback , new ArrayList<Object>() {{
									add(-1);
									add("用户取消");
								}});
								AlipayUser.this.finish();
							}
							// “5000”为重复请求
							else if (TextUtils.equals(resultStatus, "5000")) {
								PopTipUtils.showToast("重复请求");
								JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.paymentJsCallback , new ArrayList<Object>() {{
									add(-1);
									add("重复请求");
								}});
								AlipayUser.this.finish();
							}
							// “8000”正在处理中
							else if (TextUtils.equals(resultStatus, "8000")) {
								// Unlike the other branches, this one finishes without calling the
								// page back, so the page gets no result for a pending payment.
								PopTipUtils.showToast("支付结果确认中");
								AlipayUser.this.finish();
							}
							// 其它为支付失败
							else {
								PopTipUtils.showToast("支付失败");
								JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.paymentJsCallback , new ArrayList<Object>() {{
									add(-1);
									add("支付失败");
								}});
								AlipayUser.this.finish();
							}
						}
						break;
					}
					case SDK_CHECK_FLAG: {
						String sign = (String) msg.obj;
						// An empty payStr is reported to the page as -1 with an error text and the
						// SDK is not called.
						if (sign.length() == 0) {
							PopTipUtils.showToast("交易出错，请重新开始！");
							JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.paymentJsCallback , new ArrayList<Object>() {{
								add(-1);
								add("交易出错，请重新开始！");
							}});
							AlipayUser.this.finish();
						} else {
							pay(sign);
						}

						break;
					}

					// Shows msg.obj as the toast text and closes the activity without calling the
					// page back.
					case 99:
						PopTipUtils.showToast((String) msg.obj);
						AlipayUser.this.finish();
						break;
					default:
						break;
				}
			}catch (Exception e){
				LogUtils.ex(e);
			}
		}
	};

	private void sendHttpGetGoods() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = SDK_CHECK_FLAG;
					msg.obj = payStr;
					mHandler.sendMessage(msg);
				}catch (Exception e){
					LogUtils.ex(e);
				}
			}
		}).start();
	}

	private void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					PayTask alipay = new PayTask(AlipayUser.this);
					// Blocks until the SDK returns, which is why pay runs it on a separate thread
					// instead of the main thread.
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}catch (Exception e){
					LogUtils.ex(e);
				}
			}
		};
		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Shows the SDK's version string as a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		PopTipUtils.showToast(version);
	}

}
