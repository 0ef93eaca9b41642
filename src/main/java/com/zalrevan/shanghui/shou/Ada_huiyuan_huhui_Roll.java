/*
 * Builds a ViewPager image carousel from a ServerData_shou_roll response. setData turns each data
 * entry into a center-cropped ImageView page loaded through GlideUtils and rebuilds the indicator
 * dots in the given ViewGroup, with the first one highlighted. The pager then reads the views list
 * through getCount, instantiateItem and destroyItem. The pages here get no click handling.
 */
package com.zalrevan.shanghui.shou;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class Ada_huiyuan_huhui_Roll extends PagerAdapter {

    /**
     * Page views, kept in the same order as serverData_shou_roll.getData().
     */
    public List<View> views = new ArrayList<>();

    Activity activity;

    ViewGroup viewGroup;

    TextView tv_rollTitle;

    public ImageView[] dotImageViews = null;

    public Ada_huiyuan_huhui_Roll(Activity activity, ViewGroup viewGroup, TextView tv_rollTitle) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.tv_rollTitle = tv_rollTitle;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    ServerData_shou_roll serverData_shou_roll;

    /**
     * Clears views before rebuilding, so a second call replaces the pages instead of appending to
     * them. With two entries the result is two pages and two dots, with dot 0 on roll_dot_on and
     * dot 1 on roll_dot. The dot container is emptied even when the data list is empty.
     */
    public void setData(ServerData_shou_roll serverData_shou_roll) {
        views.clear();
        this.serverData_shou_roll = serverData_shou_roll;
        for (int i = 0; i < serverData_shou_roll.getData().size(); i++) {
            ImageView iv_content = new ImageView(activity);
            iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadImage(BaseApplication.getInstance(), iv_content, serverData_shou_roll.getData().get(i).getImg_path());
            views.add(iv_content);
        }
            //创建装点点的数组
            dotImageViews = new ImageView[views.size()];
        //移除所有小白点
        viewGroup.removeAllViews();
        //创建新的小白点
        for (int i = 0; i < dotImageViews.length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT));
            // A left padding of 10 raw pixels separates neighbouring dots.
            imageView.setPadding(10, 0, 0, 0);
            dotImageViews[i] = imageView;
            if (i == 0) {
                dotImageViews[i].setImageResource(R.mipmap.roll_dot_on);
            } else {
                dotImageViews[i].setImageResource(R.mipmap.roll_dot);
            }
            viewGroup.addView(imageView);

        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Adds the page only when it has no parent and the pager has fewer children than pages,
        // since a View attached elsewhere cannot be added a second time.
        if ( views.get(position % views.size()).getParent() == null && ((ViewPager) container).getChildCount() < views.size()) {
            //查看容器中是否已经有了这个控件，如果没有就添加
            ((ViewPager) container).addView(views.get(position % views.size()), 0);
        }
        return views.get(position);
    }

    /**
     * Detaches the page stored at this position from the pager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
