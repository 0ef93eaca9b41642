/*
 * Shows a list from querySYSXList in the same layout and title bar as the other list fragments,
 * with the back button hidden. onCreateView binds the views and calls initList, which registers
 * the initial, refresh and load-more listeners and fires the first one. Each listener ends in
 * loadData, which updates the list's page state, sends the request and then fills the adapter,
 * shows an empty state or a toast. The wait dialog and the refresh spinner are always closed
 * afterwards. No item click listener is set, and the corner image button opens an upload page.
 */
package com.zalrevan.shanghui.shang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrevan.shanghui.MySwipeRefreshLayout;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.bean.ServerDataSalonList;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

public class ShangYouShangXue extends Fragment {


    /**
     * Holds the ButterKnife binding from onCreateView until onDestroyView releases it.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R.id.mySwipeRefreshLayout)
    MySwipeRefreshLayout mySwipeRefreshLayout;
    @BindView(R.id.iv_shangchuan_shangji)
    ImageView iv_shangchuan_shangji;


    /**
     * Built in initList with the int argument 1; each successful non-empty response is passed to
     * it through setData.
     */
    Ada_shangyou_zixun ada_shangyou_zixun;

    public ShangYouShangXue() {

    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.shang_fragment, container, false);
        // Must run before the views are used below, since the annotated fields are null until
        // binding.
        unbinder = ButterKnife.bind(this, view);

        ivBack.setVisibility(View.GONE);
        tvTitle.setText("商友资讯");

        initList();


        return view;
    }

    public void initList() {
        // Setup runs only while the list has no adapter, so repeat calls for the same view do
        // nothing.
        if (rvList.getAdapter() == null) {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ada_shangyou_zixun = new Ada_shangyou_zixun(getActivity(), 1);
            // The first listener loads with a wait dialog. The refresh and load-more listeners
            // load without one.
            rvList.init(ada_shangyou_zixun, 10, true, true, new MyRecyclerView.OnLoadDataListener() {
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


            rvList.setHasFixedSize(false);

            // Fires the initial-load listener so data is requested right after setup.
            rvList.onNewLoadData.load();
        }
    }

    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl,boolean showWaitDialog) {

        if(showWaitDialog) PopTipUtils.showWaitDialog(-1);

        // Updates the list's paging for this load type even though the request below reads none of
        // it.
        rvList.getPageNumControl().compute(dataControl);


        // querySYSXList takes no page arguments, so initial load, refresh and load-more all send
        // the same request.
        HttpApi.getInstance().getHttpInterface().querySYSXList()
                .enqueue(new BaseCallback<ServerDataSalonList>(mySwipeRefreshLayout) {
                    @Override
                    public void onResponse(Call<ServerDataSalonList> call, Response<ServerDataSalonList> response) {
                        try {
                            // The base callback runs before the body is read. A null body makes
                            // the next lines throw, which the catch turns into the generic toast.
                            super.onResponse(call, response);
                            final ServerDataSalonList serverDataSalonList = response.body();
                            if (serverDataSalonList.isDataSuccess()) {
                                // A null or empty item list switches the list to its empty state
                                // rather than calling setData.
                                if (serverDataSalonList.getData() != null && serverDataSalonList.getData().size() > 0) {
                                    ada_shangyou_zixun.setData(serverDataSalonList);
                                } else {
                                    rvList.showNoData();
                                }
                            } else { //虽然成功，但是数据上失败
                                PopTipUtils.showToast(serverDataSalonList.getMsg());
                            }
                        } catch (Exception e) { //转换异常
                            LogUtils.ex(e);
                            PopTipUtils.showToast("加载异常");
                        } finally {
                            // Runs after success, server-side failure and exceptions alike, hiding
                            // the dialog whether or not this load showed it.
                            PopTipUtils.hideWaitIngDialog();
                            if (mySwipeRefreshLayout != null) mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void specificHandleNetErr() {
                        super.specificHandleNetErr();
                        // rvList is null once the view has been unbound; only while it is bound
                        // does the list show its retry handling.
                        if (rvList != null) rvList.handleLoadFailRetry();
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are null after unbinding; an answer that comes later skips them.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_shangchuan_shangji)
    public void onViewClicked() {
        // Starts WebActivity on the upload page, passing false as the second argument.
        WebActivity.go("http://portal.example/h5/#/business-upload", false);
    }
}
