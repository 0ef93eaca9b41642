package com.zalrevan.shanghui.other;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class CityActivity extends android.app.Activity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public android.content.Intent buildIntent(android.content.Context context, boolean showLocation, boolean showAll) {
            return new android.content.Intent(context, CityActivity.class);
        }
    }
}
