/*
 * Shows search history keywords as text rows in a BaseAdapter backed by the public
 * shangji_search_hostory field, which the caller assigns. Rows are TextViews built in code the
 * first time and reused through convertView afterwards.
 */
package com.zalrevan.shanghui.shou;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.WindowUtils;

public class Ada_search_shangji_hostory extends BaseAdapter {
    /**
     * Assigned from outside the class. While it or its list is null, the adapter reports zero
     * rows.
     */
    public Shangji_search_hostory shangji_search_hostory;

    @Override
    public int getCount() {
        // Any exception, such as a null history or a null list, becomes a count of 0, so the list
        // simply shows empty.
        try {
            return shangji_search_hostory.getList().size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the history or list is missing or the position is
        // out of range.
        try {
            return shangji_search_hostory.getList().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            return shangji_search_hostory.getList().size();
        } catch (Exception e) {
            return 0;
    }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Shangji_search_hostory.DataBean dataBean = (Shangji_search_hostory.DataBean) getItem(position);

        // A recycled row already has its size, padding and colour, so only the text is set on
        // every call. Setting it outside this branch keeps reused rows from showing an old
        // keyword.
        if (convertView == null) {
            TextView t = new TextView(BaseActivity.currAct);
            // Full width, the row is 55 dp high, and the text starts 14 dp from the left.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(55));
            t.setPadding(WindowUtils.dip2px(14),0,0,0);
            t.setLayoutParams(layoutParams);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            t.setTextColor(Color.parseColor("#212121"));

            t.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

            convertView = t;
        }

        ((TextView) convertView).setText(dataBean.keyword);

        return convertView;
    }
}
