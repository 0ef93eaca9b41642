package com.zalrevan.shanghui.shou;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class ShouFragment extends android.support.v4.app.Fragment {
    public void showLocation(String city) {
    }
}
