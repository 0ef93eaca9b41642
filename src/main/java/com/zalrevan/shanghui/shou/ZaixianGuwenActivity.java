/*
 * Search screen for counselors grouped by category. onCreate fetches the category list, and on
 * success initTab builds a leading "全部" tab with type 0 plus one tab per category. Each tab is
 * backed by a ZaixianGuwenFragment that holds a reference to this activity and its type id. The
 * fragments read etSearch themselves when they load, so search() only swaps the history panel for
 * the results panel and asks every fragment to refresh. Past keywords are kept as local JSON under
 * savekey_zaixianguwen_search_history, shown in the history list, and replayed into the search box
 * when tapped.
 */
package com.zalrevan.shanghui.shou;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.CustomListView.MyListView;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.MyViewPagerWithTab;
import com.melritor.tioappshell.NormalFragmentPagerAdapter;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.ViewUtils;
import com.melritor.tioappshell.WindowUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ZaixianGuwenActivity extends MyBaseActivity {
    /**
     * Parallel to fragmentList: index i in both lists is the same tab, and initTab rebuilds the
     * two together.
     */
    List<MyViewPagerWithTab.TitleData> datas;
    /**
     * Null until the categories load, and search() checks for that, so a search before then only
     * swaps the panels.
     */
    List<Fragment> fragmentList;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    MyViewPagerWithTab myViewPagerWithTab;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.lv_search_hostory)
    MyListView lvSearchHostory;
    @BindView(R.id.ll_search_hostory)
    LinearLayout llSearchHostory;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.iv_clear_edit)
    ImageView ivClearEdit;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    Ada_zaixian_guwen_hostory ada_zaixian_guwen_hostory;
    /**
     * Category list from the fetch in onCreate; initTab builds the tabs from its data.
     */
    ServerData_zaixian_guwen_fenlei serverData_zaixian_guwen_fenlei;
    /**
     * Storage key for the history JSON: onCreate reads it, saveSearchKeyword2Local appends to it,
     * and clearing all writes an empty history object to it.
     */
    public static final String savekey_zaixianguwen_search_history = "savekey_zaixianguwen_search_history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zaixian_guwen);
        ButterKnife.bind(this);
        // Hidden in the finally block of the callback, whether the tabs get built or not.
        PopTipUtils.showWaitDialog(-1);
        Call<ServerData_zaixian_guwen_fenlei> call = HttpApi.getInstance().getHttpInterface().getCounselor_type();
        call.enqueue(new BaseCallback<ServerData_zaixian_guwen_fenlei>(null) {
            @Override
            public void onResponse(Call<ServerData_zaixian_guwen_fenlei> call,
                                   Response<ServerData_zaixian_guwen_fenlei> response) {
                try {
                    super.onResponse(call, response);
                    // A null body throws on the next line and is only logged, leaving the screen
                    // with no tabs.
                    serverData_zaixian_guwen_fenlei = response.body();
                    if (serverData_zaixian_guwen_fenlei.isDataSuccess()) {
                        initTab();
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }

        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Shows the clear button only while the search box holds text.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!TextUtils.isEmpty(s.toString())) {
                        ivClearEdit.setVisibility(View.VISIBLE);
                    } else {
                        ivClearEdit.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    LogUtils.ex(ex);
                }
            }
        });

        ada_zaixian_guwen_hostory = new Ada_zaixian_guwen_hostory();
        lvSearchHostory.setAdapter(ada_zaixian_guwen_hostory);
        // saveSearchKeyword2Local treats a null read from this key as no history yet.
        ada_zaixian_guwen_hostory.zaixianguwen_search_hostory = LocalRWUtils.readObjFromLocal_json(savekey_zaixianguwen_search_history, Zaixianguwen_search_hostory.class);
        ada_zaixian_guwen_hostory.notifyDataSetChanged();
        lvSearchHostory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A tapped entry fills the box and searches without being saved again, so
                    // replaying a keyword does not add another history entry.
                    Zaixianguwen_search_hostory.DataBean dataBean = (Zaixianguwen_search_hostory.DataBean) ada_zaixian_guwen_hostory.getItem(position);
                    etSearch.setText(dataBean.keyword);
                    search();
                } catch (Exception ex) {
                    LogUtils.ex(ex);
                }
            }
        });
    }
    /**
     * Rebuilds every tab from the stored category list. Fragments of any earlier adapter are
     * removed in one transaction that runs at once through executePendingTransactions, before the
     * new fragments are made. The loop runs size + 1 times: i = 0 is the "全部" tab with type 0, and
     * each i of 1 or more maps to category i - 1. For example, 3 categories give 4 tabs with types
     * 0 and the three category pk_ids, in list order.
     */
    public void initTab() {
        try {
            datas = new ArrayList<>();
            fragmentList = new ArrayList<>();
            radioGroup.removeAllViews();
            NormalFragmentPagerAdapter viewPagerOldAdapter = (NormalFragmentPagerAdapter) viewPager.getAdapter();
            if (viewPagerOldAdapter != null && viewPagerOldAdapter.fragmentList != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment f : viewPagerOldAdapter.fragmentList) {
                    ft.remove(f);
                }
                ft.commit();
                getSupportFragmentManager().executePendingTransactions();
            }
            fragmentList.clear();
            for (int i = 0; i < serverData_zaixian_guwen_fenlei.getData().size() + 1; i++) {
                int type = 0;
                String categoryName = "全部";
                if (i >= 1) {
                    ServerData_zaixian_guwen_fenlei.DataBean listData = serverData_zaixian_guwen_fenlei.getData().get(i - 1);
                    type = listData.getPk_id();
                    categoryName = listData.getName();
                }
                final RadioButton radioButton = new RadioButton(this);
                radioButton.setText(categoryName);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                radioButton.setTextColor(Color.parseColor("#999999"));
                // Only the first tab, "全部", gets the icon and the icon padding.
                if (i==0) {
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_type_all, 0, 0, 0);
                    radioButton.setCompoundDrawablePadding(WindowUtils.dip2px(4));
                }
                // A checked tab gets dark text and a black bottom stroke; an unchecked tab gets
                // gray text and a gray stroke. The listener is set before the first tab is checked
                // at the end, so that tab gets the checked style.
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
                ViewUtils.setMargins(radioButton, WindowUtils.dip2px(10), 0, WindowUtils.dip2px(10), 0);
                // The TitleData index i matches the fragment at position i in fragmentList.
                datas.add(new MyViewPagerWithTab.TitleData(i, null, radioButton.getText().toString(), radioButton));
                ZaixianGuwenFragment zaixianGuwenFragment = new ZaixianGuwenFragment();
                // The fragment reads the search box through this reference when it loads, and uses
                // type as its category filter.
                zaixianGuwenFragment.zaixianGuwenActivity=this;
                zaixianGuwenFragment.type=type;
                fragmentList.add(zaixianGuwenFragment);
            }
            // Created only after both lists are complete, with tabs and fragments in the same
            // order.
            myViewPagerWithTab = new MyViewPagerWithTab(this, getSupportFragmentManager(), datas, fragmentList, radioGroup, horizontalScrollView, viewPager);
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        } catch (Exception ex) {
            LogUtils.ex(ex);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_clear_edit, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear_edit:
                etSearch.setText("");
                break;
            case R.id.tv_search:
                // An empty keyword shows a toast and neither saves nor searches.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    PopTipUtils.showToast("请输入关键字");
                    return;
                }
                saveSearchKeyword2Local();
                search();
                break;
        }

    }

    /**
     * Reads the stored history again instead of using the adapter's copy, appends the keyword at
     * the end, and writes the whole object back. A repeated keyword is stored as another entry.
     */
    public void saveSearchKeyword2Local(){
        Zaixianguwen_search_hostory zaixianguwen_search_hostory = LocalRWUtils.readObjFromLocal_json(savekey_zaixianguwen_search_history, Zaixianguwen_search_hostory.class);
        if (zaixianguwen_search_hostory == null) {
            zaixianguwen_search_hostory = new Zaixianguwen_search_hostory();
        }
        Zaixianguwen_search_hostory.DataBean dataBean = new Zaixianguwen_search_hostory.DataBean();
        dataBean.keyword = etSearch.getText().toString();
        zaixianguwen_search_hostory.getList().add(dataBean);
        LocalRWUtils.save2Local_json(savekey_zaixianguwen_search_history, zaixianguwen_search_hostory);
    }

    /**
     * The keyword is not passed in; each fragment reads etSearch itself. Refresh runs without a
     * wait dialog.
     */
    public void search() {
        llSearchHostory.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
        try {
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    ZaixianGuwenFragment zaixianGuwenFragment = (ZaixianGuwenFragment) fragmentList.get(i);
                    zaixianGuwenFragment.loadData(MyRecyclerView.PageNumControl.DataControl.refresh, false);
                }
            }
        } catch (Exception ex) {
            LogUtils.ex(ex);
        }
    }

    @OnClick(R.id.tv_clear_all_hostory)
    public void onViewClicked() {
        // Empties the list on screen and stores an empty history object, so the next saved keyword
        // starts a new list.
        ada_zaixian_guwen_hostory.zaixianguwen_search_hostory=null;
        LocalRWUtils.save2Local_json(savekey_zaixianguwen_search_history,new Zaixianguwen_search_hostory());
        ada_zaixian_guwen_hostory.notifyDataSetChanged();
    }
}
