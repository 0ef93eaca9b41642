/*
 * Shows a paged list from querySalonList inside a swipe-to-refresh layout, under a title bar whose
 * back button is hidden. onCreateView binds the views and calls initList, which registers three
 * load listeners on the list and fires the first load. Each listener calls loadData with a
 * different DataControl. loadData advances the list's page state, requests that page, and then
 * fills the adapter or shows an empty state or a toast. Whatever the outcome, it then closes the
 * wait dialog and the refresh spinner. A corner image button opens an upload page in WebActivity.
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

public class ShangFragment extends Fragment {


    /**
     * Set in onCreateView and released in onDestroyView, so the bound views below are only valid
     * between those two calls.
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
     * Created once in initList with the int argument 0 and kept while the list has it, so every
     * response goes to this same instance.
     */
    Ada_shangyou_zixun ada_shangyou_zixun;

    public ShangFragment() {
        // Required empty public constructor
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.shang_fragment, container, false);
        // Binding must come before the lines below, because the annotated view fields stay null
        // until it runs.
        unbinder = ButterKnife.bind(this, view);

        ivBack.setVisibility(View.GONE);
        tvTitle.setText("商友资讯");

        initList();


        return view;
    }

    public void initList()
    {
        // Setup runs only while the list has no adapter, so calling this again for the same view
        // neither re-registers listeners nor reloads.
        if(rvList.getAdapter()==null)
        {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ada_shangyou_zixun=new Ada_shangyou_zixun(getActivity(),0);
            // Registers the adapter and three listeners. The first does the initial load with a
            // wait dialog. The second does a refresh and the third a load-more, both without the
            // dialog.
            rvList.init(ada_shangyou_zixun, 10, true, true, new MyRecyclerView.OnLoadDataListener() {
                @Override
                public void load() {
                    loadData(MyRecyclerView.PageNumControl.DataControl.init,true);
                }
            }, new MyRecyclerView.OnLoadDataListener() {
                @Override
                public void load() {
                    loadData(MyRecyclerView.PageNumControl.DataControl.refresh,false);
                }
            }, new MyRecyclerView.OnLoadDataListener() {
                @Override
                public void load() {
                    loadData(MyRecyclerView.PageNumControl.DataControl.add,false);
                }
            });

            rvList.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                }
            });
            rvList.setHasFixedSize(false);

            // Fires the first listener, so the initial load starts as soon as the view is built.
            rvList.onNewLoadData.load();
        }
    }

    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl,boolean showWaitDialog)
    {

        if(showWaitDialog) PopTipUtils.showWaitDialog(-1);

        // The page state must be updated for this kind of load before currPage is read for the
        // request below.
        rvList.getPageNumControl().compute(dataControl);

        // Requests page currPage with defaultPerPageRequestNum items and sends null for the last
        // two arguments; the callback gets the refresh layout.
        HttpApi.getInstance().getHttpInterface().querySalonList(rvList.getPageNumControl().currPage,
                rvList.getPageNumControl().defaultPerPageRequestNum,null,null)
                .enqueue(new BaseCallback<ServerDataSalonList>(mySwipeRefreshLayout) {
            @Override
            public void onResponse(Call<ServerDataSalonList> call, Response<ServerDataSalonList> response) {
                try {
                    // Base handling runs first. Anything thrown here or below lands in the catch
                    // and ends in the generic toast, including a NullPointerException from a null
                    // body.
                    super.onResponse(call, response);
                    final ServerDataSalonList serverDataSalonList = response.body();
                    if (serverDataSalonList.isDataSuccess()) {
                        // A success with null or zero items shows the list's empty state and
                        // leaves the adapter untouched.
                        if (serverDataSalonList.getData() != null && serverDataSalonList.getData().size() > 0) {
                            ada_shangyou_zixun.setData(serverDataSalonList);
                        }
                        else{
                            rvList.showNoData();
                        }
                    } else { //虽然成功，但是数据上失败
                        PopTipUtils.showToast(serverDataSalonList.getMsg());
                    }
                } catch (Exception e) { //转换异常
                    LogUtils.ex(e);
                    PopTipUtils.showToast("加载异常");
                } finally {
                    // Runs on every outcome, so the dialog is also hidden after refresh and
                    // load-more, which never showed one.
                    PopTipUtils.hideWaitIngDialog();
                    if (mySwipeRefreshLayout != null) mySwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void specificHandleNetErr() {
                super.specificHandleNetErr();
                // The null check covers a network error that arrives after onDestroyView unbound
                // the list; otherwise the list runs its retry handling.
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
        // The bound views are null after this point; an answer that comes later skips them.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_shangchuan_shangji)
    public void onViewClicked() {

        // Opens the upload page in WebActivity with false as the second argument.
        WebActivity.go("http://portal.example/h5/#/business-upload",false);
    }
}
