/*
 * Runs a shop search screen with a keyword history panel and a single paged result list. The
 * history is stored under its own key and uses the same adapter and data classes as the tabbed
 * search screen. MyRecyclerView triggers loads through three listeners that call loadData with
 * init, refresh or add. Each load advances the list's page counter and then requests searchShops
 * with the keyword, the current location and the page values. The search button saves the keyword
 * and then runs a refresh load. Tapping a result opens ShopDetailActivity with that shop's id.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.CustomListView.MyListView;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.LocationUtil;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

public class SearchShangPuActivity extends MyBaseActivity {

    /**
     * Separate key from the other search screen, so shop keywords and tabbed-search keywords are
     * kept apart.
     */
    public static final String savekey_search_shop_history = "savekey_search_shop_history";
    Ada_search_shangji_hostory ada_search_shangji_hostory;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_search_hostory)
    MyListView lvSearchHostory;
    @BindView(R.id.iv_clear_edit)
    ImageView ivClearEdit;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    Ada_shop_list ada_shop_list;
    @BindView(R.id.ll_search_hostory)
    LinearLayout llSearchHostory;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shangpu);

        ButterKnife.bind(this);

        initList();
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
        ada_search_shangji_hostory.shangji_search_hostory = LocalRWUtils.readObjFromLocal_json(savekey_search_shop_history, Shangji_search_hostory.class);
        ada_search_shangji_hostory.notifyDataSetChanged();
        // Tapping a history entry fills the box and searches without saving the keyword again.
        lvSearchHostory.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Shangji_search_hostory.DataBean dataBean = (Shangji_search_hostory.DataBean) ada_search_shangji_hostory.getItem(position);
                etSearch.setText(dataBean.keyword);
                search();
            } catch (Exception e) {
                LogUtils.ex(e);
            }
        });

    }

    /********************************************************************************************/
    public void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(this));

        //initList
        ada_shop_list = new Ada_shop_list();
        // The init listener shows the wait dialog, while the refresh and add (next page) listeners
        // load without it.
        rvList.init(ada_shop_list, 10, true, true, new MyRecyclerView.OnLoadDataListener() {
            @Override
            public void load() {
                loadData(MyRecyclerView.PageNumControl.DataControl.init, true);
            }
        }, new MyRecyclerView.OnLoadDataListener() {
            @Override
            public void load() {
                loadData(MyRecyclerView.PageNumControl.DataControl.refresh, false);
            }
        }, new MyRecyclerView.OnLoadDataListener() {
            @Override
            public void load() {
                loadData(MyRecyclerView.PageNumControl.DataControl.add, false);
            }
        });

        rvList.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent();
                // Click positions include header rows, so the header count is subtracted. With one
                // header, position 3 maps to data index 2.
                position = position - ada_shop_list.getHeadersCount();
                intent.putExtra("intentkey_shopId", ada_shop_list.serverData_shop_list.getData().get(position).getPk_id());
                PageUtils.startActivity(ShopDetailActivity.class, intent);
            }
        });
    }

    /**
     * Updates the page counter for the given load kind and then requests that page of shops. The
     * response fills the adapter, shows the empty state or toasts the server message, and a
     * network error is passed to the list's retry handling. Exceptions raised before the request
     * is sent are only logged.
     */
    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl, boolean showDialog) {
        try {
            if (showDialog){
                PopTipUtils.showWaitDialog(-1);
            }
            // Must run before the request, which reads currPage from the same page counter.
            rvList.getPageNumControl().compute(dataControl);

            // Without a location fix both coordinates stay 0 and the request is still sent.
            double cur_lat = 0;
            double cur_long = 0;
            if (LocationUtil.getInstance().isGettedCurrLocation()) {
                cur_lat = LocationUtil.getInstance().getCurrentLocaiton().getLatitude();
                cur_long = LocationUtil.getInstance().getCurrentLocaiton().getLongitude();
            }

            // The API takes longitude before latitude.
            Call<ServerData_shop_list> call = HttpApi.getInstance().getHttpInterface().searchShops(etSearch.getText().toString(), cur_long, cur_lat,
                    rvList.getPageNumControl().currPage, rvList.getPageNumControl().defaultPerPageRequestNum);
            call.enqueue(new BaseCallback<ServerData_shop_list>(null) {
                @Override
                public void onResponse(Call<ServerData_shop_list> call, Response<ServerData_shop_list> response) {
                    try {
                        super.onResponse(call, response);
                        ServerData_shop_list serverData_shop_list = response.body();
                        if (serverData_shop_list.isDataSuccess()) {
                            // A success with a null or empty list shows the no-data view instead
                            // of passing data to the adapter.
                            if (serverData_shop_list.getData() != null && serverData_shop_list.getData().size() > 0) {
                                ada_shop_list.setData(serverData_shop_list);
                            } else {
                                rvList.showNoData();
                            }
                        } else {
                            // A response that is not successful shows the server's message as a
                            // toast.
                            PopTipUtils.showToast(serverData_shop_list.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                        // On any exception while handling the response, the error is logged and a
                        // load-error toast is shown.
                        PopTipUtils.showToast("加载异常");
                    } finally {
                        // Runs for every load kind, including refresh and add, which never opened
                        // the dialog.
                        PopTipUtils.hideWaitIngDialog();
                    }
                }

                @Override
                public void specificHandleNetErr() {
                    super.specificHandleNetErr();
                    // Lets the list show its retry state after a network failure.
                    rvList.handleLoadFailRetry();
                }
            });
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    /**********************************************************************************************/
    @OnClick({R.id.iv_back, R.id.iv_clear_edit, R.id.tv_search, R.id.iv_clear_search_history})
    public void onViewClicked(View view) {
        // Unlike the tabbed search screen, clearing the history is also handled here.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear_edit:
                etSearch.setText("");
                break;
            case R.id.tv_search:
                // An empty keyword shows a toast and returns before anything is saved or loaded.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    PopTipUtils.showToast("请输入关键字");
                    return;
                }
                // The keyword is saved before the search starts.
                saveSearchKeyword2Local();
                search();
                break;
            case R.id.iv_clear_search_history:
                // Drops the adapter's list and overwrites storage with an empty history object.
                ada_search_shangji_hostory.shangji_search_hostory = null;
                LocalRWUtils.save2Local_json(savekey_search_shop_history, new Shangji_search_hostory());
                ada_search_shangji_hostory.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Reads storage fresh, appends the typed keyword unless an equal entry already exists, and
     * writes it back; the visible history list is not updated here.
     */
    public void saveSearchKeyword2Local() {
        Shangji_search_hostory shangji_search_hostory = LocalRWUtils.readObjFromLocal_json(savekey_search_shop_history, Shangji_search_hostory.class);
        if (shangji_search_hostory == null) {
            shangji_search_hostory = new Shangji_search_hostory();
        }
        Shangji_search_hostory.DataBean dataBean = new Shangji_search_hostory.DataBean();
        dataBean.keyword = etSearch.getText().toString();
        if (!shangji_search_hostory.getList().contains(dataBean)) {
            shangji_search_hostory.getList().add(dataBean);
        }
        LocalRWUtils.save2Local_json(savekey_search_shop_history, shangji_search_hostory);
    }


    /**
     * Switches from history to results and reloads through the refresh path without a wait dialog;
     * the keyboard is left as it is.
     */
    public void search() {
        llSearchHostory.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);

        loadData(MyRecyclerView.PageNumControl.DataControl.refresh, false);
    }



}
