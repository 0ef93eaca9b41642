/*
 * Checks mainland-style mobile and fixed-line number formats, extracts a fixed-line area code,
 * places a confirmed call with runtime permission handling, and counts down on a button while
 * waiting for a verification code. When permission is missing, the call path stores the number in
 * BaseActivity.waitCallPhoneNum, and it builds the dialog and starts the call from
 * BaseActivity.currAct. The countdown wrapper reposts one Runnable every second on its TextView
 * until the timeout passes, then restores the default text.
 */
package com.melritor.tioappshell;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    public static boolean isMobliePhoneNum(String phoneNum) {
        boolean pattMatch = false;
        try {
            // An optional leading 0, then 1, one of 3, 4, 5, 7 or 8, and nine more digits:
            // 13812345678 and 013812345678 match, but 16612345678 does not.
            String regex = "^0?1[34578]\\d{9}$";
            Pattern patten = Pattern.compile(regex);
            Matcher match = patten.matcher(phoneNum);
            // A null number throws inside the try and yields false.
            pattMatch = match.matches();
        } catch (Exception e) {
        }
        return pattMatch;
    }


    /**
     * 验证中国的固定电话号码，区号可选，号码为6~8位数字
     */
    public static boolean isFixePhoneNum(String strNumber) {
        boolean pattMatch = false;
        try {
            // Area code 010, 02 plus one digit, or 0 plus a digit from 3 to 9 and two more digits,
            // then 6 to 8 digits: 02112345678 matches, and so does 12345678 with no area code.
            String regex = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";
            Pattern patten = Pattern.compile(regex);
            Matcher match = patten.matcher(strNumber);
            pattMatch = match.matches();
        } catch (Exception e) {
        }
        return pattMatch;
    }

    public static String getAreaCodeFromFixphone(String strNumber) {
        String areaCode = "";
        try {
            // Here the area code is required, so a bare local number returns "".
            String regex = "^(010|02\\d|0[3-9]\\d{2})\\d{6,8}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(strNumber);

            // The pattern is anchored, so there is at most one match and the loop returns on its
            // first pass: 075512345678 gives 0755, and 0101234567 gives 010.
            while (matcher.find()) {
                areaCode = matcher.group(1);
                return areaCode;
            }
            return "";
        } catch (Exception e) {
            LogUtils.ex(e);
            return areaCode;
        }
    }


    /**
     * 拨打电话，未授权时先申请权限
     */
    public static void callPhone(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            PopTipUtils.showToast("手机号码为空");
            return;
        }

        try {
            // Without permission, the number is parked in BaseActivity.waitCallPhoneNum and a
            // permission request is raised; no dialog is shown on this call.
            if (!RuntimePermissionUtils.grantPermission(Manifest.permission.CALL_PHONE)) {
                HashMap<String, String> permissionMap = new HashMap<String, String>();
                permissionMap.put(Manifest.permission.CALL_PHONE, "打电话");
                BaseActivity.waitCallPhoneNum = phone;
                RuntimePermissionUtils.verifyRuntimePermissions(BaseActivity.currAct, permissionMap);
                return;
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.currAct);
            alertDialog.setTitle("提示");
            alertDialog.setMessage("是否拨打 " + phone);
            alertDialog.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    // Permission is checked again when the button is tapped, and the call is only
                    // started if it is still granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ActivityCompat.checkSelfPermission(BaseApplication.getInstance(),
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        PopTipUtils.showToast("没有打电话的权限");
                        return;
                    }
                    BaseActivity.currAct.startActivity(intent);
                }
            });
            alertDialog.setNegativeButton("取消", null).create();
            alertDialog.show();
        } catch (Exception e) {
            LogUtils.ex(e);
            return;
        }
    }


    /**
     * 等待获取验证码封装
     */
    public static class WaitPhoneVerifyCodeWrapper {
        /***
         * 等待超时
         */
        int timeoutMillis = 2 * 60 * 1000;

        TextView tv_btn;
        long sendVerifyCodetime;

        /**
         * Refreshes the countdown and reposts itself one second later until
         * getIfTimeoutAndRefreshState reports the timeout.
         */
        Runnable checkIfTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!getIfTimeoutAndRefreshState()) {
                    tv_btn.postDelayed(this, 1000);
                }
            }
        };

        public WaitPhoneVerifyCodeWrapper(TextView tv_btn) {
            this.tv_btn = tv_btn;
        }

        /**
         * @param timeoutSecond 超时时间 秒数
         * @param tv_btn        超时更新该控件状态信息
         */
        public WaitPhoneVerifyCodeWrapper(TextView tv_btn, int timeoutSecond) {
            this.tv_btn = tv_btn;
            // Example: 60 seconds gives 60000 ms, replacing the default of two minutes.
            timeoutMillis = timeoutSecond * 1000;
        }


        /**
         * 开始计时
         */
        public void switchWaitState() {
            sendVerifyCodetime = System.currentTimeMillis();
            // Starting the countdown again restarts it from now; a pending repost is not removed
            // first.
            tv_btn.post(checkIfTimeoutRunnable);
        }

        /**
         * @return 是否超时
         */
        public boolean getIfTimeoutAndRefreshState() {
            long waitMillis = System.currentTimeMillis() - sendVerifyCodetime;
            if (waitMillis < timeoutMillis) {
                // Integer division rounds down: 119500 ms left shows 119.
                tv_btn.setText((timeoutMillis - waitMillis) / 1000 + "秒后重试");
                tv_btn.setEnabled(false);
                return false;
            } else {
                resetState();
                return true;
            }
        }

        /**
         * Returns this so calls can be chained.
         */
        public WaitPhoneVerifyCodeWrapper switchRequestSendVerifyCodeState() {
            tv_btn.setEnabled(false);
            tv_btn.setText("正在获取..");
            return this;
        }

        /**
         * 恢复默认状态信息
         */
        public void resetState() {
            tv_btn.setText("获取验证码");
            tv_btn.setEnabled(true);
            // Removing the callback drops any pending repost, so calling resetState ends a
            // countdown early.
            tv_btn.removeCallbacks(checkIfTimeoutRunnable);
        }

        /**
         * 及时清理引用
         */
        public void destory() {
            // Unlike resetState, this leaves the text and enabled state as they are.
            tv_btn.removeCallbacks(checkIfTimeoutRunnable);
        }
    }


}
