/*
 * Forwards every scroll of this ScrollView to any number of listeners: addOnScrollChangedListener
 * appends to a list, and onScrollChanged walks that list after the framework has handled the
 * scroll.
 */
package com.melritor.tioappshell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that tells its listeners of every scroll.
 */
public class MyScrollView extends ScrollView {
    public interface onScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Never emptied. A listener added twice is called twice per scroll, and listeners are called
     * in the order they were added.
     */
    private final List<onScrollChangedListener> listeners = new ArrayList<>();

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(onScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (onScrollChangedListener listener : listeners) listener.onScrollChanged(l, t, oldl, oldt);
    }
}
