package com.zalrevan.shanghui.other;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class FinancialActivity extends android.app.Activity {
}
