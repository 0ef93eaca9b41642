/*
 * Shows search history keywords as text rows in a BaseAdapter backed by the public
 * zaixianguwen_search_hostory field, which the caller assigns. Rows are TextViews created in code
 * on first use and reused through convertView afterwards.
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

public class Ada_zaixian_guwen_hostory extends BaseAdapter {
    /**
     * Set from outside the class. Until it and its list are non-null, the adapter reports no rows.
     */
    public Zaixianguwen_search_hostory zaixianguwen_search_hostory;

    @Override
    public int getCount() {
        // A null history or null list throws here, and the exception is turned into a count of 0.
        try {
            return zaixianguwen_search_hostory.getList().size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Any exception, including a position past the end of the list, gives null instead of a
        // crash.
        try {
            return zaixianguwen_search_hostory.getList().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            return zaixianguwen_search_hostory.getList().size();
        } catch (Exception e) {
            return 0;
    }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zaixianguwen_search_hostory.DataBean dataBean = (Zaixianguwen_search_hostory.DataBean) getItem(position);

        // Styling is applied only to a new TextView. The text below is set on every call, so
        // reused rows always show the current keyword.
        if (convertView == null) {
            TextView t = new TextView(BaseActivity.currAct);
            // Full width with a 55 dp height. No left padding is set on these rows.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(55));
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
