package com.zalrevan.shanghui.shou;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class ShangjiGongaoActivity extends android.app.Activity {
}
