// Stand-in for the Alipay SDK (not served), a billing stand-in: nothing is paid here. pay answers
// that the user cancelled ("resultStatus={6001};memo={用户取消};result={}", the form PayResult parses).
// Only a test may set another answer, through answerNextPay, which nothing in the app calls; that
// answer serves the next pay only.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";
    private static String nextAnswer;

    public PayTask(Activity activity) {
    }

    public static synchronized void answerNextPay(String result) {
        nextAnswer = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String answer = nextAnswer != null ? nextAnswer : CANCELLED;
            nextAnswer = null;
            return answer;
        }
    }

    public String getVersion() {
        return "stand-in";
    }
}
