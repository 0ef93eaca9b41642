/*
 * Pages a fixed set of twelve icons as grids of four, giving three pages, and builds one indicator
 * dot per page inside the ViewGroup passed to the constructor. Call setData before the adapter is
 * used: it clears and refills views and dotImageViews, and every pager callback reads the views
 * list. The dots are created with the first one shown as selected.
 */
package com.zalrevan.shanghui.wo;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zalrevan.shanghui.R;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.GridLayoutViewGroup;
import com.melritor.tioappshell.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class Ada_wo_hytq extends PagerAdapter {
    Activity activity;
    ViewGroup viewGroup;
    /**
     * Pages built by setData. getCount reports its size, and instantiateItem and destroyItem look
     * pages up in it by position.
     */
    public List<View> views = new ArrayList<>();

    /**
     * One dot per page. It stays null until setData runs, and index 0 starts with the "on" image.
     */
    public ImageView[] dotImageViews = null;

    public Ada_wo_hytq(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.viewGroup = viewGroup;
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Adds the page only if it is not already attached anywhere and the pager holds fewer
        // children than there are pages. Android refuses to add a view that already has a parent.
        // Index 0 puts the page at the front of the pager's child list.
        if (views.get(position % views.size()).getParent() == null && ((ViewPager) container).getChildCount() < views.size()) {
            ((ViewPager) container).addView(views.get(position % views.size()), 0);
        }
        View page = views.get(position % views.size());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, because instantiateItem returns the view.
        return view == object;
    }

    public void setData() {
        views.clear();
        GridLayoutViewGroup gridLayoutViewGroup = null;
        List<Integer> resIdList = new ArrayList<>();
        resIdList.add(R.mipmap.hhtq_mrsj);
        resIdList.add(R.mipmap.hhtq_jdzk);
        resIdList.add(R.mipmap.hhtq_hczs);
        resIdList.add(R.mipmap.hhtq_hyhh);
        resIdList.add(R.mipmap.hhtq_jctq);
        resIdList.add(R.mipmap.hhtq_tjfw);
        resIdList.add(R.mipmap.hhtq_ymqz);
        resIdList.add(R.mipmap.hhtq_jsjfw);
        resIdList.add(R.mipmap.hhtq_syjr);
        resIdList.add(R.mipmap.hhtq_qygw);
        resIdList.add(R.mipmap.hhtq_qyjlh);
        resIdList.add(R.mipmap.hhtq_gdsl);
        // An index divisible by 4 starts a new grid. For 12 icons, grids start at i = 0, 4 and 8,
        // giving 3 pages. Since i = 0 always creates a grid first, gridLayoutViewGroup is never
        // null when an icon is added.
        for (int i = 0; i < resIdList.size(); i++) {
            if (i % 4 == 0) {
                gridLayoutViewGroup = new GridLayoutViewGroup(BaseActivity.currAct);
                gridLayoutViewGroup.setColums(4);
                gridLayoutViewGroup.setMeasureAuto(true);
                // 5 dp of vertical spacing, converted to pixels.
                gridLayoutViewGroup.setSpace_v(WindowUtils.dip2px(5.0f));
                views.add(gridLayoutViewGroup);
            }
            ImageView iv_icon = new ImageView(BaseActivity.currAct);
            iv_icon.setImageResource(resIdList.get(i));
            gridLayoutViewGroup.addView(iv_icon);
        }
        // One dot per grid page, so 3 here.
        dotImageViews = new ImageView[views.size()];
        // Removing the old dots first keeps repeated setData calls from stacking extra indicators.
        viewGroup.removeAllViews();
        for (int i = 0; i < dotImageViews.length; i++) {
            ImageView image = new ImageView(activity);
            image.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The 10 px left padding spaces the dots apart.
            image.setPadding(10, 0, 0, 0);
            dotImageViews[i] = image;
            if (i == 0) {
                dotImageViews[i]
                        .setImageResource(R.mipmap.shop_category_dot_on);
            } else {
                dotImageViews[i].setImageResource(R.mipmap.shop_category_dot);
            }

            viewGroup.addView(image);
        }
    }
}
