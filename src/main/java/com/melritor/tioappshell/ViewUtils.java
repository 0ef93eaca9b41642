/*
 * Static helpers for list scroll position and view margins; the list checks log failures and fall
 * back to false or -999999.
 */
package com.melritor.tioappshell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class ViewUtils {
	/**
	 * listview是否到顶了
	 * @return
	 */
	public static boolean isListViewReachTopEdge(final ListView listView) {
		boolean result = false;
		try {
			if (listView.getFirstVisiblePosition() == 0) {
				final View topChildView = listView.getChildAt(0);
				// An empty list has no child, so getTop throws and the catch leaves false.
				result = topChildView.getTop() >= 0;
			}
		} catch (Exception e) {
			LogUtils.ex(e);
		}
		return result;
	}
	public static int getListViewReachTopEdgeDistansce(final AbsListView listView) {
		try {
			if (listView.getFirstVisiblePosition() == 0) {
				final View topChildView = listView.getChildAt(0);
				if (topChildView != null)
					return topChildView.getTop();
			}
		} catch (Exception e) {
			LogUtils.ex(e);
		}
		// Returned when the first item is off screen or no child exists; otherwise the first
		// child's top, negative once scrolled.
		return -999999;
	}
	public static void setMargins(final View v, final int l, final int t, final int r, final int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
}
