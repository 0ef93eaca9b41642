package com.zalrevan.shanghui.hui;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class HuiFragment extends android.support.v4.app.Fragment {
    public void init() {
    }
}
