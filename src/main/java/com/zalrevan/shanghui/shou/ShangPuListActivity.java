/*
 * Shows a paged list of shops for one shop type, fetched from the server with the device's current
 * coordinates when a fix exists. onCreate reads the type's display name (for the title) and
 * numeric id from the Intent, then initList wires MyRecyclerView to three loaders (init, refresh,
 * add) that all call loadData with a different DataControl, and starts loading at once. loadData
 * moves the page counter before it builds the request, and each successful page goes into the
 * shared Ada_shop_list adapter. The item-click handler later reads the adapter's data to open
 * ShopDetailActivity for the tapped shop.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.LocationUtil;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

public class ShangPuListActivity extends MyBaseActivity {
    /**
     * Extra keys a caller uses to pass the shop type's display name and numeric id to this screen.
     */
    public static final String intentkey_shopTypeName = "intentkey_shopTypeName";
    public static final String intentkey_shopTypeId = "intentkey_shopTypeId";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    public String shopTypeName;
    /**
     * Stays at the int default 0 when the id extra is absent, and that 0 is then sent as the type
     * in every request.
     */
    public int type_id;
    Ada_shop_list ada_shop_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        ButterKnife.bind(this);

        if (getIntent() != null && getIntent().getStringExtra(intentkey_shopTypeName) != null) {
            shopTypeName = getIntent().getStringExtra(intentkey_shopTypeName);
            tvTitle.setText(shopTypeName);
        }
        // -1 is the "missing" sentinel, so a real id of -1 can never be passed in and leaves
        // type_id at 0.
        if (getIntent() != null && getIntent().getIntExtra(intentkey_shopTypeId, -1) != -1) {
            type_id = getIntent().getIntExtra(intentkey_shopTypeId, -1);
        }


        initList();
    }

    public void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ada_shop_list = new Ada_shop_list();
        // Only the first loader passes isFirst true, so only the initial load shows the blocking
        // wait dialog; refresh and add load quietly.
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
                },
                new MyRecyclerView.OnLoadDataListener() {
                    @Override
                    public void load() {
                        loadData(MyRecyclerView.PageNumControl.DataControl.add, false);
                    }
                }

        );


        rvList.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent();
                // The click position counts header rows, so the header count is subtracted to
                // index the data list: with one header, position 1 maps to data item 0.
                intent.putExtra("intentkey_shopId", ada_shop_list.serverData_shop_list.getData().get(position - ada_shop_list.getHeadersCount()).getPk_id());
                PageUtils.startActivity(ShopDetailActivity.class, intent);
            }
        });

        // Starts the first load straight away through the recycler's onNewLoadData listener rather
        // than waiting for the user.
        rvList.onNewLoadData.load();
    }


    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl, boolean isFirst) {
        try {
            if (isFirst) {
                PopTipUtils.showWaitDialog(-1);
            }
            // The page counter must be moved for this DataControl before currPage is read below,
            // so the request carries the new page.
            rvList.getPageNumControl().compute(dataControl);
            // With no location fix both coordinates stay 0 and are sent as 0, 0.
            double lat=0,logt=0;
            if (LocationUtil.getInstance().isGettedCurrLocation()) {
                lat = LocationUtil.getInstance().getCurrentLocaiton().getLatitude();
                logt = LocationUtil.getInstance().getCurrentLocaiton().getLongitude();
            }
            // The interface takes longitude before latitude, hence logt then lat.
            Call<ServerData_shop_list> call = HttpApi.getInstance().getHttpInterface().searchSpecialTypeShopList(
                    type_id, logt, lat, rvList.getPageNumControl().currPage, rvList.getPageNumControl().defaultPerPageRequestNum);

            call.enqueue(new BaseCallback<ServerData_shop_list>(null) {
                             @Override
                             public void onResponse(Call<ServerData_shop_list> call, Response<ServerData_shop_list> response) {
                                 try {
                                     super.onResponse(call, response);
                                     ServerData_shop_list serverData_shop_list = response.body();
                                     // A null body throws here and lands in the catch below, which
                                     // logs it and shows the load-error toast.
                                     if (serverData_shop_list.isDataSuccess()) {
                                         // A successful reply with an empty or null list shows the
                                         // recycler's no-data view instead of touching the
                                         // adapter.
                                         if (serverData_shop_list.getData() != null && serverData_shop_list.getData().size() > 0) {
                                             ada_shop_list.setData(serverData_shop_list);
                                         } else {
                                             rvList.showNoData();
                                         }
                                     } else {
                                         PopTipUtils.showToast(serverData_shop_list.getMsg());
                                     }
                                 } catch (Exception e) {
                                     LogUtils.ex(e);
                                     PopTipUtils.showToast("加载异常");
                                 } finally {
                                     // Runs for every response, so the dialog is hidden even on
                                     // refresh and add loads that never showed it.
                                     PopTipUtils.hideWaitIngDialog();
                                 }
                             }

                             @Override
                             public void specificHandleNetErr() {
                                 super.specificHandleNetErr();
                                 // On a network failure the recycler takes over with its retry
                                 // handling.
                                 rvList.handleLoadFailRetry();
                             }
                         }

            );
        } catch (Exception e) {
            // Setup errors before the request is sent are only logged; no dialog is hidden here.
            LogUtils.ex(e);
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
