/*
 * One page of the counselor list, filtered by a category type and by the activity's current search
 * text. initList sets up MyRecyclerView with three loaders, for the first load, refresh and next
 * page, and then starts the first load. Each loader calls loadData with a different DataControl.
 * loadData updates the page state, requests that page, and hands any non-empty result to the
 * adapter. Tapping a row opens the detail screen with that row's data.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

public class ZaixianGuwenFragment extends Fragment {
    Unbinder unbinder;
    Ada_zaixian_guwen_list ada_zaixian_guwen_list;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    /**
     * Set by the activity before the fragment is shown; loadData reads the search box through it.
     */
    public ZaixianGuwenActivity zaixianGuwenActivity;
    /**
     * Category id sent with each request: 0 for the "全部" tab, otherwise a category pk_id.
     */
    public int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zaixian_guwen_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initList();
        return view;
    }

    public void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ada_zaixian_guwen_list = new Ada_zaixian_guwen_list();
        // Only the first-load listener shows the wait dialog; refresh and next page load without
        // it.
        rvList.init(ada_zaixian_guwen_list, 10, true, true,
                new MyRecyclerView.OnLoadDataListener() {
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
                // Positions count the header rows, so the header count is subtracted to index the
                // data list; with one header, position 3 maps to item 2.
                ServerData_kefu_lianjie.DataBean dataBean = ada_zaixian_guwen_list.serverData_kefu_lianjie.getData().get(position - ada_zaixian_guwen_list.getHeadersCount());
                Intent intent = new Intent();
                intent.putExtra(GuwenDetailActivity.intentkey_guwen_detail, dataBean);
                PageUtils.startActivity(GuwenDetailActivity.class, intent);
            }
        });
        // Starts the first load in init mode, with the wait dialog.
        rvList.onNewLoadData.load();
    }

    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl, boolean showWaitDialog) {

        try {
            if (showWaitDialog) {
                PopTipUtils.showWaitDialog(-1);
            }
            // The page state must be computed before currPage is read for the request below.
            rvList.getPageNumControl().compute(dataControl);
            String key="";
            // If the activity reference or its search box is not set, the exception is ignored and
            // the key stays empty, so the list loads unfiltered.
            try{
                key=zaixianGuwenActivity.etSearch.getText().toString();
            }catch (Exception e){
            }

            Call<ServerData_kefu_lianjie> call = HttpApi.getInstance().getHttpInterface().getCounselor(1, type, key, rvList.getPageNumControl().currPage, rvList.getPageNumControl().defaultPerPageRequestNum);
            call.enqueue(new BaseCallback<ServerData_kefu_lianjie>(null) {
                @Override
                public void onResponse(Call<ServerData_kefu_lianjie> call,
                                       Response<ServerData_kefu_lianjie> response) {
                    try {
                        super.onResponse(call, response);
                        ServerData_kefu_lianjie serverData_kefu_lianjie = response.body();
                        if (serverData_kefu_lianjie.isDataSuccess()) {
                            // An empty page shows the no-data toast and the list's empty state
                            // instead of calling setData.
                            if (serverData_kefu_lianjie.getData() != null && serverData_kefu_lianjie.getData().size() > 0) {
                                ada_zaixian_guwen_list.setData(serverData_kefu_lianjie);
                            } else {
                                PopTipUtils.showToast("暂无数据");
                                rvList.showNoData();
                            }
                        } else {
                            PopTipUtils.showToast(serverData_kefu_lianjie.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                        PopTipUtils.showToast("加载异常");
                    } finally {
                        PopTipUtils.hideWaitIngDialog();
                    }
                }

                @Override
                public void specificHandleNetErr() {
                    super.specificHandleNetErr();
                    // A network failure puts the list in its retry state.
                    rvList.handleLoadFailRetry();
                }
            });
        } catch (Exception ex) {
            LogUtils.ex(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; rvList must not be used after this.
        unbinder.unbind();
    }
}
