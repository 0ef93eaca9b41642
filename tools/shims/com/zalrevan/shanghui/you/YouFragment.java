package com.zalrevan.shanghui.you;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class YouFragment extends android.support.v4.app.Fragment {
}
