package com.zalrevan.shanghui.hui;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class RuHuiShenQinActivity extends android.app.Activity {
}
