/*
 * Shows two lists on pages of a ViewPager. Each list is a ShangJiGuanLiListFragment given the
 * state value 0 or 1. Tapping either header row moves the pager to that page. Each page change
 * recolors the two header labels and shows only the selected page's underline.
 */
package com.zalrevan.shanghui.wo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.melritor.tioappshell.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机管理
 */
public class ShangJiGuanLiActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.txt_weishenhe)
    TextView txtWeishenhe;
    @BindView(R.id.ll_weishenhe)
    LinearLayout llWeishenhe;
    @BindView(R.id.v_weishenhe_line)
    View vWeishenheLine;
    @BindView(R.id.txt_yishenhe)
    TextView txtYishenhe;
    @BindView(R.id.ll_yishenhe)
    LinearLayout llYishenhe;
    @BindView(R.id.v_yiweishenhe_line)
    View vYiweishenheLine;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * List order is page order: index 0 holds state 0 and index 1 holds state 1. Both
     * onPageSelected and the header clicks rely on this order.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_ji_guan_li);
        ButterKnife.bind(this);

        // 0: 未审核, 1: 已审核
        fragments.add(new ShangJiGuanLiListFragment().setState(0));
        fragments.add(new ShangJiGuanLiListFragment().setState(1));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // This setter keeps a single listener and replaces any earlier one. Of its three
        // callbacks, only onPageSelected does any work.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected label gets #dcaa78 and the other gets #666666, and only the
                // selected page's underline stays visible.
                switch (position) {
                    case 0:
                        txtWeishenhe.setTextColor(Color.parseColor("#dcaa78"));
                        txtYishenhe.setTextColor(Color.parseColor("#666666"));
                        vWeishenheLine.setVisibility(View.VISIBLE);
                        vYiweishenheLine.setVisibility(View.GONE);
                        break;
                    case 1:
                        txtWeishenhe.setTextColor(Color.parseColor("#666666"));
                        txtYishenhe.setTextColor(Color.parseColor("#dcaa78"));
                        vWeishenheLine.setVisibility(View.GONE);
                        vYiweishenheLine.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Moving the pager triggers onPageSelected, which updates the header styling.
        llWeishenhe.setOnClickListener(v -> viewPager.setCurrentItem(0));

        llYishenhe.setOnClickListener(v -> viewPager.setCurrentItem(1));

        ivBack.setOnClickListener(v -> finish());
        tvTitle.setText("商机管理");

    }


    /**
     * ButterKnife attached its listeners during bind in onCreate. The lambdas set afterwards on
     * these same two rows replace them, so header taps are handled by those lambdas rather than
     * here.
     */
    @OnClick({R.id.ll_weishenhe, R.id.ll_yishenhe})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_weishenhe:
                break;
        }
    }
}
