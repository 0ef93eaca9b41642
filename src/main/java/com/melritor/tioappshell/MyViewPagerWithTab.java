/*
 * Keeps a RadioGroup tab bar and a ViewPager in step in both directions, and scrolls the enclosing
 * HorizontalScrollView so the chosen tab sits near the middle of the screen. Each TitleData ties
 * one pager index to one tab RadioButton by storing itself as the button's tag and keeping the
 * button's id. Checking a tab reads that tag and moves the pager, while selecting a page looks up
 * the TitleData at that position in datas and checks its button. Both paths go through check(),
 * which marks the button, records its text and starts a TabTranslateAnimation on the scroll view.
 */
package com.melritor.tioappshell;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 需要同一个viewpager对上面多个tab的滚动
 */
public class MyViewPagerWithTab {
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private RadioGroup rg_tab;
    private ViewPager viewPager;
    private HorizontalScrollView hc_top_bar;
    private Activity mActivity;
    private FragmentManager fragmentManager;

    /**
     * @param activity      tab跳转动画时需要
     * @param fragmentList  viewpager的fragment list
     * @param rg_tab        radiogroup类型tab
     * @param hc_top_bar    包含radiogroup的水平滚动类型的控件
     * @param viewPager     主体内容viewpager
     */
    public MyViewPagerWithTab(Activity activity,
                              FragmentManager fragmentManager,
                              List<TitleData> datas,
                              List<Fragment> fragmentList,
                              RadioGroup rg_tab,
                              HorizontalScrollView hc_top_bar,
                              ViewPager viewPager) {
        this.fragmentList = fragmentList;
        this.rg_tab = rg_tab;
        this.viewPager = viewPager;
        this.hc_top_bar = hc_top_bar;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        // init fills datas through setDatas, which onPageSelected later reads by position, and
        // installs the adapter before either listener is attached.
        init(datas, fragmentList);

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports checkedId -1, so findViewById returns null: check() then
                // returns early, and view.getTag() throws, which the catch below logs.
                View view = group.findViewById(checkedId);
                check(view);

                try {
                    Object obj = view.getTag();
                    // Only buttons tagged with a TitleData move the pager; any other checked child
                    // is only checked and scrolled to.
                    if (obj instanceof TitleData) {
                        TitleData titleData = (TitleData) obj;
                        viewPager.setCurrentItem(titleData.pagerIndex);
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes datas directly, so datas must hold one TitleData per page in
                // pager order; a shorter list throws IndexOutOfBoundsException here.
                TitleData data = getDataByIndex(position);
                // Checking this button fires onCheckedChanged, which sets the pager to the index
                // it is already on; the button is already checked by then, so the round trip stops
                // there.
                View view = rg_tab.findViewById(data.viewId);
                check(view);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Replaces the tab data and the page list and installs a new adapter over that list, so it can
     * be called again later to rebuild the pages.
     */
    public void init(List<TitleData> datas,
                     List<Fragment> fragmentList) {
        setDatas(datas);
        this.fragmentList = fragmentList;
        viewPager.setAdapter(new NormalFragmentPagerAdapter(fragmentManager, fragmentList));
    }

    /**
     * Selects the given tab and animates the bar so the tab is centred; a null view does nothing.
     */
    public void check(View view) {
        if (view == null) {
            return;
        }

        // 屏幕宽度
        int screenWidth = mActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();

        // Any view that reaches this branch must be a RadioButton, because the calls below cast it
        // to one.
        if (view instanceof Checkable) {
            ((RadioButton) view).setChecked(true);
            // The group's tag is left holding the selected tab's text.
            rg_tab.setTag(((RadioButton) view).getText());

            if (hc_top_bar != null) {
                // 滚动距离 = 当前选中项的左侧坐标 - (屏幕宽度 - 本身宽度) ÷ 2
                // 使选中项居中显示
                int scorll = view.getLeft() - (screenWidth - view.getWidth()) / 2;
                LogUtils.v("scorll: " + scorll);

                // Example: on a 1080 px screen, a tab at left 900 that is 200 px wide gives 900 -
                // (1080 - 200) / 2 = 460, so the bar animates from its current scrollX to 460.
                Animation animation = new TabTranslateAnimation(hc_top_bar.getScrollX(), scorll, 0, 0, hc_top_bar);
                hc_top_bar.startAnimation(animation);
            }
        }

    }

    /**
     * Links one pager index to one tab button; building it tags the button with this object and
     * keeps the button's id, which is how each listener finds the other side.
     */
    public static class TitleData implements Serializable {

        public int pagerIndex;
        public String text;
        public String statusId;

        /**
         * Copied from the button when the object is built, so the button needs its id set before
         * that.
         */
        public int viewId;

        public TitleData(int pagerIndex, String statusId, String text, RadioButton viewsInScrollView) {
            super();
            this.pagerIndex = pagerIndex;
            this.statusId = statusId;
            this.text = text;
            this.viewId = viewsInScrollView.getId();

            viewsInScrollView.setTag(this);
        }

        public void setTag(View view) {
            view.setTag(this);
        }

        public Object getTag(View view) {
            return view.getTag();
        }


    }

    /**
     * Set by init through setDatas and read by page position in onPageSelected.
     */
    List<TitleData> datas;

    public void setDatas(List<TitleData> datas) {
        this.datas = datas;
    }

    private TitleData getDataByIndex(int index) {
        return datas.get(index);
    }
}
