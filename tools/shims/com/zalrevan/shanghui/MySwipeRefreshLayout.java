package com.zalrevan.shanghui;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class MySwipeRefreshLayout extends com.melritor.tioappshell.XSwipeRefreshLayout {
    public MySwipeRefreshLayout(android.content.Context context) {
        super(context);
    }
}
