/*
 * Business-announcement screen that turns a server list of categories into one tab and one
 * ShangjiGonggaoFragment per category. onCreate sets the title, shows the search icon, labels the
 * city "全部", then requests the categories; on success it reorders them with changeOrder and builds
 * the tabs in initTab. Choosing a city goes through CityActivity for a result, and setLocation
 * then updates the label and asks every attached fragment to refresh. Each fragment keeps a
 * back-reference to this activity and takes its category's pk_id as its type.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.other.CityActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.MyViewPagerWithTab;
import com.melritor.tioappshell.NormalFragmentPagerAdapter;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.ViewUtils;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.WindowUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShangjiGongaoActivity extends MyBaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_shou_search)
    ImageView ivShouSearch;
    /**
     * Shows the chosen city name; setLocation writes it.
     */
    @BindView(R.id.tv_select_city)
    public TextView tvSelectCity;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_shangchuan_shangji)
    ImageView iv_shangchuan_shangji;

    /**
     * Built by initTab alongside fragmentList, so index i in both belongs to category i; both stay
     * null until the first successful category response.
     */
    List<MyViewPagerWithTab.TitleData> datas;
    List<Fragment> fragmentList;

    MyViewPagerWithTab myViewPagerWithTab;

    /**
     * Last category response; initTab reads its data list to build the tabs.
     */
    ServerData_shangji_gonggao_fenlei serverData_shangji_gonggao_fenlei;

    /**
     * Request code that marks the CityActivity result in onActivityResult.
     */
    private static final int REQUESTCODE_CITY = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangji_gongao);
        ButterKnife.bind(this);
        tvTitle.setText("商机公告");
        ivShouSearch.setVisibility(View.VISIBLE);
        // fragmentList is still null here, so this call only sets the label and reloads nothing.
        setLocation("全部");

        PopTipUtils.showWaitDialog(-1);
        Call<ServerData_shangji_gonggao_fenlei> call = HttpApi.getInstance().getHttpInterface().getShangjiGongaoFenlei();
        call.enqueue(new BaseCallback<ServerData_shangji_gonggao_fenlei>(null) {
                         @Override
                         public void onResponse(Call<ServerData_shangji_gonggao_fenlei> call, Response<ServerData_shangji_gonggao_fenlei> response) {
                             try {
                                 super.onResponse(call, response);
                                 // A null body throws into the catch, which only logs; the dialog
                                 // is still hidden in finally.
                                 serverData_shangji_gonggao_fenlei = response.body();
                                 if (serverData_shangji_gonggao_fenlei.isDataSuccess()) {
                                     // Reordering runs before initTab so the tabs follow the order
                                     // changeOrder leaves behind.
                                     serverData_shangji_gonggao_fenlei.changeOrder();
                                     initTab();
                                 }
                             } catch (Exception e) {
                                 LogUtils.ex(e);
                             } finally {
                                 PopTipUtils.hideWaitIngDialog();
                             }
                         }
                     }
        );
    }

    /**
     * Every entry is cast to ShangjiGonggaoFragment, which holds because initTab adds only that
     * type. Fragments not yet attached are skipped, and an exception from one fragment ends the
     * loop for the rest, since the catch sits outside it.
     */
    public void setLocation(String name) {
        tvSelectCity.setText(name);
        try {
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment.isAdded()) {
                        ((ShangjiGonggaoFragment) fragmentList.get(i)).loadData(MyRecyclerView.PageNumControl.DataControl.refresh, false);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }

    }


    public void showCitySelect() {
        startActivityForResult(CityActivity.Companion.buildIntent(this, false, true), REQUESTCODE_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the city unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_CITY) {
            String name = data.getStringExtra("arg_city");
            setLocation(name);
        }
    }


    /**
     * Rebuilds the tabs and pages from scratch, so it can run again for a new category response.
     */
    public void initTab() {
        try {
            datas = new ArrayList<>();
            fragmentList = new ArrayList<>();
            radioGroup.removeAllViews();
            // Keeps up to ten pages on each side of the current one attached, so most fragments
            // stay added and are reached by setLocation's refresh.
            viewPager.setOffscreenPageLimit(10);
            // Assumes any adapter already set is a NormalFragmentPagerAdapter.
            NormalFragmentPagerAdapter viewPagerOldAdapter = (NormalFragmentPagerAdapter) viewPager.getAdapter();
            if (viewPagerOldAdapter != null) {
                if (viewPagerOldAdapter.fragmentList != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    for (Fragment f : viewPagerOldAdapter.fragmentList) {
                        ft.remove(f);
                    }
                    // executePendingTransactions applies the removal at once, so the old fragments
                    // are gone before the new pager setup below adds the new ones.
                    ft.commit();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }

            fragmentList.clear();
            // With zero categories no buttons are added, and getChildAt(0) below returns null; the
            // resulting exception is caught and only logged.
            int size = serverData_shangji_gonggao_fenlei.getData().size();
            for (int i = 0; i < size; i++) {
                ServerData_shangji_gonggao_fenlei.DataBean listData = serverData_shangji_gonggao_fenlei.getData().get(i);
                RadioButton radioButton = new RadioButton(this);
                radioButton.setText(listData.getName());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setPadding(20, 10, 20, 10);
                // A transparent button drawable hides the radio circle, leaving only the text and
                // the stroke background.
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                radioButton.setTextColor(Color.parseColor("#999999"));
                // Checked tabs get the black bottom stroke and #333333 text, unchecked ones the
                // gray stroke and #999999; until a button's state first changes it has no stroke
                // background at all.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            radioButton.setBackgroundResource(R.drawable.bottom_black_stroke);
                            radioButton.setTextColor(Color.parseColor("#333333"));
                        } else {
                            radioButton.setBackgroundResource(R.drawable.bottom_gray_stroke);
                            radioButton.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                });
                radioGroup.addView(radioButton);
                // 10dp left and right margins, converted to pixels.
                ViewUtils.setMargins(radioButton, WindowUtils.dip2px(10), 0, WindowUtils.dip2px(10), 0);
                // Each TitleData carries the tab index, its title text and the button itself, with
                // null as the second argument.
                datas.add(new MyViewPagerWithTab.TitleData(i, null, radioButton.getText().toString(), radioButton));

                ShangjiGonggaoFragment shangjiGonggaoFragment = new ShangjiGonggaoFragment();
                // The fragment gets this activity and its category's pk_id through fields set
                // directly, not through arguments.
                shangjiGonggaoFragment.shangjiGongaoActivity = this;
                shangjiGonggaoFragment.type = listData.getPk_id();
                fragmentList.add(shangjiGonggaoFragment);


            }

            // Hands the index-aligned title and fragment lists, together with the group, scroll
            // view and pager, to MyViewPagerWithTab.
            myViewPagerWithTab = new MyViewPagerWithTab(this, getSupportFragmentManager(), datas, fragmentList, radioGroup, horizontalScrollView, viewPager);
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
            // Checking the first tab fires its listener, which applies the selected style to it.
            radioButton.setChecked(true);
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    /**
     * Routes back, city selection and the upload button, which opens an H5 upload page in
     * WebActivity.
     */
    @OnClick({R.id.iv_back, R.id.tv_select_city, R.id.iv_shangchuan_shangji})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();

                break;

            case R.id.tv_select_city:
                showCitySelect();
                break;
            case R.id.iv_shangchuan_shangji:
                WebActivity.go("http://admin.example/h5/#/business-upload", false);
                break;

        }
    }

    @OnClick(R.id.iv_shou_search)
    public void onViewClicked() {
        // Opens SearchActivity from the search icon that onCreate made visible, with no extras.
        PageUtils.startActivity(SearchActivity.class, null);
    }

    public void  changeViewVisibility(int visibility){
    }
}
