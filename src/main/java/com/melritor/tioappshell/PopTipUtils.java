package com.melritor.tioappshell;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hy.frame.ui.LoadingDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Toasts, the wait dialog and the time picker. Callable from any thread: the work is posted to
 * the main thread; dialogs open over the current activity (BaseActivity.currAct).
 */
public class PopTipUtils {
    /**
     * True from showWaitDialog until hideWaitIngDialog, also while the dialog is still on its way
     * to the main thread.
     */
    public static boolean prepareShowWaitDialog = false;
    private static LoadingDialog waitDialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else handler.post(runnable);
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT, 0);
    }

    /**
     * gravity 0 keeps the system position.
     */
    public static void showToast(final String msg, final int duration, final int gravity) {
        if (TextUtils.isEmpty(msg)) return;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseApplication.getInstance(), msg, duration);
                if (gravity != 0) toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }

    public static void showWaitDialog(int timeoutMs) {
        showWaitDialog(timeoutMs, null);
    }

    /**
     * A timeout of 0 or less keeps the dialog until hideWaitIngDialog; otherwise it hides itself
     * after that many milliseconds.
     */
    public static void showWaitDialog(int timeoutMs, final String msg) {
        prepareShowWaitDialog = true;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // hidden again before this ran
                if (!prepareShowWaitDialog) return;
                dismissWaitDialog();
                Activity activity = BaseActivity.currAct;
                if (activity == null || activity.isFinishing()) return;
                try {
                    waitDialog = new LoadingDialog(activity, msg);
                    waitDialog.show();
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
        if (timeoutMs > 0) handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideWaitIngDialog();
            }
        }, timeoutMs);
    }

    public static void hideWaitIngDialog() {
        prepareShowWaitDialog = false;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
            }
        });
    }

    private static void dismissWaitDialog() {
        try {
            if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        waitDialog = null;
    }

    /**
     * Picks a time ("HH:mm") into target, starting from target's own time. The start must stay
     * before the end: isStart tells which bound target is, start and end are the current texts.
     */
    public static void popTimePickerDialog(final TextView target, final String start, final String end, final boolean isStart) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        String current = target.getText().toString();
        if (current.matches("\\d{1,2}:\\d{2}")) {
            hour = Integer.parseInt(current.split(":")[0]);
            minute = Integer.parseInt(current.split(":")[1]);
        }
        new TimePickerDialog(BaseActivity.currAct, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour);
                if (isStart && !TextUtils.isEmpty(end) && time.compareTo(end) >= 0) {
                    showToast("起始时间需早于结束时间");
                    return;
                }
                if (!isStart && !TextUtils.isEmpty(start) && time.compareTo(start) <= 0) {
                    showToast("结束时间需晚于起始时间");
                    return;
                }
                target.setText(time);
            }
        }, hour, minute, true).show();
    }
}
