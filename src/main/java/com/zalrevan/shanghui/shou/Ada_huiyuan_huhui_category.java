/*
 * Pages a list of shop categories through a ViewPager. setData groups the categories eight to a
 * page in four-column GridLayoutViewGroup grids, inflates an icon-and-name cell for every
 * category, and wires the cell to open ShangPuListActivity for that category. It also rebuilds the
 * indicator dots in the given ViewGroup, one per grid, with the first one highlighted. The pager
 * then reads the views list through getCount, instantiateItem and destroyItem, so setData has to
 * run before the pager shows the adapter.
 */
package com.zalrevan.shanghui.shou;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.GridLayoutViewGroup;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class Ada_huiyuan_huhui_category extends PagerAdapter {

    /**
     * One GridLayoutViewGroup per page, each holding up to eight category cells.
     */
    public List<View> views = new ArrayList<>();

    Activity activity;

    ViewGroup viewGroup;

    public ImageView[] dotImageViews = null;

    public Ada_huiyuan_huhui_category(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.viewGroup = viewGroup;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds pages in input order. For example, 10 categories create a new grid at i = 0 and at i
     * = 8, so page 1 holds categories 0 to 7 as two rows of four, page 2 holds categories 8 and 9,
     * and there are 2 dots. Grids use BaseActivity.currAct as their context, so a current activity
     * must be set. An empty list gives no pages and an emptied dot container.
     */
    public void setData(List<ServerData_huhui_shop_category.DataBean> list_category) {
        views.clear();

        GridLayoutViewGroup gridLayoutViewGroup = null;

        for (int i = 0; i < list_category.size(); i++) {

            ServerData_huhui_shop_category.DataBean dataBean = list_category.get(i);

            // every 8 categories start a new page
            if(i%8==0){

                gridLayoutViewGroup = new GridLayoutViewGroup(BaseActivity.currAct);
                gridLayoutViewGroup.setColums(4);
                gridLayoutViewGroup.setMeasureAuto(true);
                gridLayoutViewGroup.setSpace_v(WindowUtils.dip2px(10));

                views.add(gridLayoutViewGroup);
            }

            // The cell is inflated without a parent, so the root layout params from the XML are
            // not applied, and the grid places the cell when it is added below.
            View item_view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_huhui_category,null);
            ImageView iv_icon = item_view.findViewById(R.id.iv_icon);
            TextView tv_name = item_view.findViewById(R.id.tv_name);

            GlideUtils.loadImage(BaseActivity.currAct,iv_icon,dataBean.getPic());
            tv_name.setText(dataBean.getName());
            // The listener captures this cell's dataBean and passes its name and pk_id to
            // ShangPuListActivity under intentkey_shopTypeName and intentkey_shopTypeId.
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra("intentkey_shopTypeName",dataBean.getName());
                    intent.putExtra("intentkey_shopTypeId",dataBean.getPk_id());
                    PageUtils.startActivity(ShangPuListActivity.class,intent);

                }
            });
            // gridLayoutViewGroup is not null here, because the first pass at i = 0 always creates
            // a grid before any cell is added.
            gridLayoutViewGroup.addView(item_view);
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
            // A left padding of 10 raw pixels spaces the dots apart.
            imageView.setPadding(10, 0, 0, 0);
            dotImageViews[i] = imageView;
            if (i == 0) {
                dotImageViews[i].setImageResource(R.mipmap.shop_category_dot_on);
            } else {
                dotImageViews[i].setImageResource(R.mipmap.shop_category_dot);
            }
            viewGroup.addView(imageView);

        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Adds a grid only when it is detached and the pager still has fewer children than pages,
        // since a View can have only one parent.
        if ( views.get(position % views.size()).getParent() == null && ((ViewPager) container).getChildCount() < views.size()) {
            //查看容器中是否已经有了这个控件，如果没有就添加
            ((ViewPager) container).addView(views.get(position % views.size()), 0);
        }
        View v_val = views.get(position % views.size());

        v_val.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }

        });

        return views.get(position);
    }

    /**
     * Detaches the grid stored at this position from the pager.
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
