/*
 * Reads facts about the running app and device through the application object from
 * BaseApplication.getInstance(): version name and code from the package manager, whether the app's
 * own task or process is in front, Java heap figures, and a block of telephony fields. Each public
 * method catches any exception, logs it through LogUtils.ex, and returns a fallback of "", 0 or
 * false instead of throwing. Callers therefore can't tell a failed lookup from a real answer equal
 * to that fallback. The methods share no state.
 */
package com.melritor.tioappshell;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class AppInfoUtils {
    static long old_totalMemory = 0;

    /**
     * 当前软件版本名
     */
    public static String getVersionName() {
        // Flag 0 asks for the basic package record only, and versionName is whatever the app's
        // manifest declares.
        try {
            PackageManager manager = BaseApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return "";
    }

    /**
     * 当前软件版本号
     */
    public static int getVersionCode() {
        // This is the same lookup as getVersionName, with 0 as the value on failure.
        try {
            PackageManager manager = BaseApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return 0;
    }

    /**
     * 我的应用是否显示在最顶层.  (只能判断自己的应用)
     * 自己应用任务栈总包名
     */
    public static boolean myAppisTopDisplay() {
        try {
            String MY_PKG_NAME = BaseApplication.getInstance().getPackageName();
            ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for at most one task, the most recently brought forward, so
            // only that task's top activity is compared with our package name.
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            // An empty task list falls through to false.
            if (tasksInfo.size() > 0) {
                LogUtils.v("---------------包名-----------" + tasksInfo.get(0).topActivity.getPackageName());
                //应用程序位于堆栈的顶层
                if (MY_PKG_NAME.equals(tasksInfo.get(0).topActivity.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return false;
    }

    /**
     * 判断应用处于前台还是后台状态
     */
    public static boolean isForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process named exactly like the package counts, and the method returns
                // at the first match. IMPORTANCE_VISIBLE is accepted too, so an app that is
                // visible but not focused still counts as foreground.
                if (appProcess.processName.equals(BaseApplication.getInstance().getPackageName())) {
                    //前台状态
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                }
            }
        } catch (Exception e) {
            // If no process matches, or the list is null so the loop throws, the result is false.
            LogUtils.ex(e);
        }
        return false;
    }

    /**
     * Builds two lines, each starting with a newline, holding the heap size and free heap space
     * that Runtime reports for this VM. Both values are passed through TextHandleUtils.byte2Mib.
     */
    private static String logMemoryStats() {
        String stats = "";

        stats += "\n" + "totalMemory()=" + TextHandleUtils.byte2Mib(Runtime.getRuntime().totalMemory());

        return stats + "\n" + "freeMemory()=" + TextHandleUtils.byte2Mib(Runtime.getRuntime().freeMemory());
    }

    /**
     * Returns one string of "\nName = value" lines in a fixed order, fifteen fields read from
     * TelephonyManager. A getter that returns null prints as "null".
     */
    public static String getPhoneState() {
        String info = "";
        try {
            //获取所有SIM卡信息
            TelephonyManager phoneMgr = (TelephonyManager) BaseApplication.getInstance().getSystemService(
                    BaseApplication.getInstance().TELEPHONY_SERVICE);
            //移动设备标识
            String DeviceId = "\nDeviceId(IMEI) = " + phoneMgr.getDeviceId();
            //返回当前的设备软件版本
            String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = " + phoneMgr.getDeviceSoftwareVersion();
            //移动订户电话线地址
            String Line1Number = "\nLine1Number = " + phoneMgr.getLine1Number();
            //网络的国家ISO代码
            String NetworkCountryIso = "\nNetworkCountryIso = " + phoneMgr.getNetworkCountryIso();
            //移动网络运营商
            String NetworkOperator = "\nNetworkOperator = " + phoneMgr.getNetworkOperator();
            //移动网络运营商名称
            String NetworkOperatorName = "\nNetworkOperatorName = " + phoneMgr.getNetworkOperatorName();
            //当前使用的网络类型
            String NetworkType = "\nNetworkType = " + phoneMgr.getNetworkType();
            //电话设备的当前类型
            String PhoneType = "\nPhoneType = " + phoneMgr.getPhoneType();
            //SIM卡提供商的国家ISO代码
            String SimCountryIso = "\nSimCountryIso = " + phoneMgr.getSimCountryIso();
            //SIM卡提供商的代码
            String SimOperator = "\nSimOperator = " + phoneMgr.getSimOperator();
            //SIM服务提供商的名字
            String SimOperatorName = "\nSimOperatorName = " + phoneMgr.getSimOperatorName();
            //SIM卡的序列号
            String SimSerialNumber = "\nSimSerialNumber = " + phoneMgr.getSimSerialNumber();
            //SIM卡的状态
            String SimState = "\nSimState = " + phoneMgr.getSimState();
            //订户的唯一标识
            String SubscriberId = "\nSubscriberId(IMSI) = " + phoneMgr.getSubscriberId();
            //语音的号码
            String VoiceMailNumber = "\nVoiceMailNumber = " + phoneMgr.getVoiceMailNumber();

            // info is assigned only here, after every getter has succeeded. If any getter throws,
            // none of the partial text is kept and the method returns "".
            info = DeviceId + DeviceSoftwareVersion + Line1Number + NetworkCountryIso + NetworkOperator + NetworkOperatorName + NetworkType + PhoneType
                    + SimCountryIso + SimOperator + SimOperatorName + SimSerialNumber + SimState + SubscriberId + VoiceMailNumber;
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return info;
    }
}
