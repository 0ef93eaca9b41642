package com.zalrevan.shanghui.shang;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class ShangAllFragment extends android.support.v4.app.Fragment {
}
