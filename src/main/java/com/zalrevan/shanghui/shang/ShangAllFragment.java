/*
 * Shows a titled page whose ViewPager holds four child fragments, with a scrollable TabLayout
 * bound to the pager. onCreateView inflates the layout and binds the views before onInitView fills
 * them, and onDestroyView releases those bindings.
 */
package com.zalrevan.shanghui.shang;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.adapter.ShangAllAdapter;
import com.zalrevan.shanghui.bean.ShangCategory;

import java.util.ArrayList;
import java.util.List;

public class ShangAllFragment extends Fragment {
    @BindView(R.id.idViewPager)
    public ViewPager viewPager;
    @BindView(R.id.idTaLayout)
    public TabLayout tabLayout;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    private ShangAllAdapter shangAllAdapter;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shang_all_fragment, container, false);
        // Fields marked with BindView stay null until this call, so it must come before
        // onInitView.
        unbinder = ButterKnife.bind(this, view);
        onInitView();
        return view;
    }

    private void onInitView() {
        // The page shows only its title, with no back arrow.
        ivBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.business_information);
        // The four fragments and the four categories are added in the same order, one category for
        // each page position.
        List<Fragment> fragmentList = new ArrayList<>();
        ZiXunFragment ziXunFragment = new ZiXunFragment();
        ShangFragment shaLongFragment = new ShangFragment();
        EnterpriseFakeFragment jiaoLiuHuiFragment = EnterpriseFakeFragment.Companion.newInstance(0, "");
        ShangYouShangXue shangYouShangXue = new ShangYouShangXue();
        fragmentList.add(ziXunFragment);
        fragmentList.add(shaLongFragment);
        fragmentList.add(jiaoLiuHuiFragment);
        fragmentList.add(shangYouShangXue);
        List<ShangCategory> categories = new ArrayList<>();
        ShangCategory ziXun = new ShangCategory("资讯");
        ShangCategory shaLong = new ShangCategory("沙龙");
        ShangCategory jiaoLiuHui = new ShangCategory("交流会");
        ShangCategory shangYouShangXueCategory = new ShangCategory("商友商学");
        categories.add(ziXun);
        categories.add(shaLong);
        categories.add(jiaoLiuHui);
        categories.add(shangYouShangXueCategory);
        // Uses the child fragment manager because these pages live inside this fragment.
        shangAllAdapter = new ShangAllAdapter(getChildFragmentManager(), categories, fragmentList);
        // A limit of 3 keeps up to three pages alive on each side of the current one, so with four
        // pages none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(shangAllAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Builds the tabs from the pager's adapter and keeps tab selection and page swipes in
        // step.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views, which go away with this view while the fragment itself may
        // live on.
        unbinder.unbind();
    }
}
