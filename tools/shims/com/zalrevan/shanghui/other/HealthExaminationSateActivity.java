package com.zalrevan.shanghui.other;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class HealthExaminationSateActivity extends android.app.Activity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public android.content.Intent buildIntent(android.content.Context context, boolean selfJump) {
            return new android.content.Intent(context, HealthExaminationSateActivity.class);
        }
    }
}
