/*
 * Runs a keyword search screen with two panels: a saved keyword history list and a tabbed result
 * pager. On create it requests the category list from the server, reorders it, and builds one tab
 * and one SearchShangjiFragment per category, plus a leading "all" tab of type 0. Each fragment is
 * handed this activity and its category type. A search hides the history panel, shows the results
 * panel and asks every tab fragment to refresh. Keywords are kept as JSON in local storage under
 * one key: read into the history adapter on start, appended by the search button and reset by the
 * clear-history button.
 */
package com.zalrevan.shanghui.shou;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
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

public class SearchActivity extends MyBaseActivity {

    /**
     * Storage key for the keyword history; onCreate reads it, saveSearchKeyword2Local appends to
     * it and the clear-history handler overwrites it with an empty object.
     */
    public static final String savekey_search_history = "savekey_search_history";
    Ada_search_shangji_hostory ada_search_shangji_hostory;
    /**
     * Category response, set in the request callback and read by initTab; it stays null until a
     * response arrives.
     */
    ServerData_shangji_gonggao_fenlei serverData_shangji_gonggao_fenlei;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_search_hostory)
    MyListView lvSearchHostory;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    /**
     * Rebuilt on every initTab call from the current tab titles and fragments.
     */
    MyViewPagerWithTab myViewPagerWithTab;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_clear_edit)
    ImageView ivClearEdit;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_search_hostory)
    LinearLayout llSearchHostory;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);

        // The dialog is hidden in the finally block of onResponse, so it closes even when building
        // the tabs throws.
        PopTipUtils.showWaitDialog(-1);
        Call<ServerData_shangji_gonggao_fenlei> call = HttpApi.getInstance().getHttpInterface().getShangjiGongaoFenlei();
        call.enqueue(new BaseCallback<ServerData_shangji_gonggao_fenlei>(null) {
            @Override
            public void onResponse(Call<ServerData_shangji_gonggao_fenlei> call, Response<ServerData_shangji_gonggao_fenlei> response) {
                try {
                    // A null body makes the next line throw; the exception is logged, the dialog
                    // is still hidden and no tabs are built.
                    super.onResponse(call, response);
                    serverData_shangji_gonggao_fenlei = response.body();
                    if (serverData_shangji_gonggao_fenlei.isDataSuccess()) {
                        // changeOrder runs before initTab, so the tabs follow the reordered
                        // category list.
                        serverData_shangji_gonggao_fenlei.changeOrder();
                        initTab();
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });

        // Shows the clear icon while the box holds text and hides it once empty, including after
        // the clear button sets "".
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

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

        ada_search_shangji_hostory = new Ada_search_shangji_hostory();
        lvSearchHostory.setAdapter(ada_search_shangji_hostory);
        // The adapter field is assigned directly and then notifyDataSetChanged redraws the list
        // with whatever was stored under the history key.
        ada_search_shangji_hostory.shangji_search_hostory = LocalRWUtils.readObjFromLocal_json(savekey_search_history, Shangji_search_hostory.class);
        ada_search_shangji_hostory.notifyDataSetChanged();
        // Tapping a history entry copies its keyword into the box and searches without saving it
        // again; only the search button saves.
        lvSearchHostory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Shangji_search_hostory.DataBean dataBean = (Shangji_search_hostory.DataBean) ada_search_shangji_hostory.getItem(position);
                    etSearch.setText(dataBean.keyword);
                    search();
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });

    }

    /**
     * Tab titles and fragments are built in parallel, so index i in both lists is the same tab;
     * search() also walks fragmentList.
     */
    List<MyViewPagerWithTab.TitleData> datas;
    List<Fragment> fragmentList;

    /**
     * Builds the tab row and pager from serverData_shangji_gonggao_fenlei, which must already be
     * set. Any fragments held by the previous adapter are first removed from the fragment manager.
     * The loop then adds one radio button and one fragment per tab, the pager helper links them,
     * and the first button is checked. Exceptions are logged and leave whatever was built so far.
     */
    public void initTab() {
        try {
            datas = new ArrayList<>();
            fragmentList = new ArrayList<>();
            //初始化tab
            radioGroup.removeAllViews();
            // Keeps fragments within ten pages of the current one alive, so those that search()
            // refreshes stay in memory.
            viewPager.setOffscreenPageLimit(10);

            //fragment回收
            NormalFragmentPagerAdapter viewPagerOldAdapter = (NormalFragmentPagerAdapter) viewPager.getAdapter();
            // On the first call the pager has no adapter and this step is skipped; later calls
            // remove the old fragments before new ones are attached.
            if (viewPagerOldAdapter != null && viewPagerOldAdapter.fragmentList != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment f : viewPagerOldAdapter.fragmentList) {
                    ft.remove(f);
                }
                ft.commit();
                // Runs the removal immediately instead of queuing it, so it completes before the
                // new adapter adds fragments.
                getSupportFragmentManager().executePendingTransactions();
            }
            fragmentList.clear();

            /************************************************************/
            for (int i = 0; i < serverData_shangji_gonggao_fenlei.getData().size() + 1; i++) {
                int type = 0;
                String categoryName = "全部";
                if (i >= 1) {
                    ServerData_shangji_gonggao_fenlei.DataBean listData = serverData_shangji_gonggao_fenlei.getData().get(i - 1);
                    type = listData.getPk_id();
                    categoryName = listData.getName();
                }

                final RadioButton radioButton = new RadioButton(this);
                radioButton.setText(categoryName);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                radioButton.setLayoutParams(layoutParams);
                // Padding is in raw pixels, while the margins below are converted from dip.
                radioButton.setPadding(20, 10, 20, 10);
                // A transparent button drawable hides the radio circle, so the button looks like a
                // plain text tab.
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                radioButton.setTextColor(Color.parseColor("#999999"));
                // Only the "all" tab gets the leading icon.
                if (i == 0) {
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_type_all, 0, 0, 0);
                    radioButton.setCompoundDrawablePadding(WindowUtils.dip2px(4));
                }
                // The checked tab gets a black underline and dark text; unchecking restores the
                // gray underline and the #999999 text it started with.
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
                // The title entry carries the tab index, its text and its button, which
                // MyViewPagerWithTab uses to pair the button with page i.
                datas.add(new MyViewPagerWithTab.TitleData(i, null, radioButton.getText().toString(), radioButton));


                SearchShangjiFragment searchShangjiFragment = new SearchShangjiFragment();
                searchShangjiFragment.searchActivity = this;
                // Type 0 marks the "all" tab; every other tab gets its category's pk_id.
                searchShangjiFragment.type = type;
                fragmentList.add(searchShangjiFragment);

            }//循环结束
            myViewPagerWithTab = new MyViewPagerWithTab(this, getSupportFragmentManager(), datas, fragmentList, radioGroup, horizontalScrollView, viewPager);

            ((RadioButton) (radioGroup.getChildAt(0))).setChecked(true);

        } catch (Exception e) {
            LogUtils.ex(e);
        }

    }


    /**
     * Shared click handler. The clear-history icon is bound to the separate no-argument
     * onViewClicked below.
     */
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
                // An empty box shows a toast asking for a keyword and returns, so nothing is saved
                // or searched.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    PopTipUtils.showToast("请输入关键字");
                    return;
                }
                // The keyword is stored before searching, so a search that throws still leaves it
                // in the history.
                saveSearchKeyword2Local();
                search();
                break;
        }

    }

    /**
     * Reads the current history from storage rather than from the adapter, appends the typed
     * keyword unless the list already contains an equal entry, and writes it back. The duplicate
     * check depends on how DataBean defines equality. The adapter keeps the list it loaded in
     * onCreate; only storage changes here.
     */
    public void saveSearchKeyword2Local() {
        Shangji_search_hostory shangji_search_hostory = LocalRWUtils.readObjFromLocal_json(savekey_search_history, Shangji_search_hostory.class);
        if (shangji_search_hostory == null) {
            shangji_search_hostory = new Shangji_search_hostory();
        }
        Shangji_search_hostory.DataBean dataBean = new Shangji_search_hostory.DataBean();
        dataBean.keyword = etSearch.getText().toString();
        if (!shangji_search_hostory.getList().contains(dataBean)) {
            shangji_search_hostory.getList().add(dataBean);
        }
        LocalRWUtils.save2Local_json(savekey_search_history, shangji_search_hostory);
    }


    /**
     * Hides the keyboard, switches to the results panel and refreshes every tab fragment. Before
     * initTab has run, fragmentList is null, so only the panels change.
     */
    public void search() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); //强制隐藏键盘
        }
        llSearchHostory.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);

        try {
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    ((SearchShangjiFragment) (fragmentList.get(i))).loadData(MyRecyclerView.PageNumControl.DataControl.refresh, false);
                }
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }

    }

    /**
     * The adapter's list is set to null and storage gets an empty history object, so later saves
     * start from an empty list.
     */
    @OnClick(R.id.iv_clear_search_history)
    public void onViewClicked() {
        ada_search_shangji_hostory.shangji_search_hostory = null;
        LocalRWUtils.save2Local_json(savekey_search_history, new Shangji_search_hostory());
        ada_search_shangji_hostory.notifyDataSetChanged();
    }

}
