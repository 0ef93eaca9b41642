package com.hy.frame.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A row tap in a list with a header (CityActivity's location header) reports that row's item. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(Activity activity, IAdapterListener<String> listener) {
            super(activity, new ArrayList<>(Arrays.asList("成都市", "绵阳市", "德阳市")), listener);
        }

        @Override
        public BaseHolder createView(ViewGroup parent, int viewType) {
            return new BaseClickHolder(new TextView(getContext()), true);
        }

        @Override
        public void bindViewData(BaseHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    @Test
    public void rowTapReportsItsItemPastTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] tapped = new String[2];
        Adapter adapter = new Adapter(activity, new IAdapterListener<String>() {
            @Override
            public void onViewClick(View v, String item, int position) {
                tapped[0] = item;
                tapped[1] = String.valueOf(position);
            }
        });
        adapter.addHeaderView(new TextView(activity));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("绵阳市", tapped[0]);
        assertEquals("1", tapped[1]);
    }
}
