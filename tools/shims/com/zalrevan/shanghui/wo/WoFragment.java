package com.zalrevan.shanghui.wo;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class WoFragment extends android.support.v4.app.Fragment {
    public void init() {
    }

    public void showMessageCount(int count) {
    }
}
