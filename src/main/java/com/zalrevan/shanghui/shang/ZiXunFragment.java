/*
 * Shows a paged list from getShangjiZixun, with each row opening a detail web page. onCreateView
 * binds the layout, hides the back button and calls initList. initList attaches an adapter built
 * with this fragment, registers three load listeners plus an item click handler, and starts the
 * first load. loadData advances the list's page state and requests that page. Its callback then
 * fills the adapter, shows an empty state or a toast, and always closes the wait dialog and the
 * refresh spinner. The corner image button opens an upload page.
 */
package com.zalrevan.shanghui.shang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_shangyou_zixun;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

public class ZiXunFragment extends Fragment {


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
     * Created in initList with the activity and this fragment. Its stored response and header
     * count are read again on every item click to find the tapped record.
     */
    Ada_shangyou_zixun_adapter adaShangyouZixunAdapter;

    public ZiXunFragment() {
        // Required empty public constructor
    }


    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shang_fragment, container, false);
        // Binding has to happen before ivBack and tvTitle are used, or they would still be null.
        unbinder = ButterKnife.bind(this, view);

        ivBack.setVisibility(View.GONE);
        tvTitle.setText("商友资讯");

        initList();


        return view;
    }
    @SuppressLint("ResourceAsColor")
    public void initList() {
        // Setup runs once per view, while its list has no adapter yet.
        if (rvList.getAdapter() == null) {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The guard above means this runs only once per view, so a repeat call keeps the
            // existing adapter and its data.
            adaShangyouZixunAdapter = new Ada_shangyou_zixun_adapter(getActivity(), this);
            // The three listeners map to initial load (with a wait dialog), refresh and load-more
            // (both without one).
            rvList.init(adaShangyouZixunAdapter, 10, true, true, new MyRecyclerView.OnLoadDataListener() {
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

                    // Subtracting the header count turns the list position into a data index. With
                    // one header, position 3 reads item 2. The page opened is the detail page for
                    // that item's pk_id.
                    WebActivity.go("http://portal.example/h5/#/information-detail/" + adaShangyouZixunAdapter.serverDataShangyouZixun.getData().get(position - adaShangyouZixunAdapter.getHeadersCount()).getPk_id(), false);
                }
            });
            rvList.setHasFixedSize(false);

            // Starts the initial load right after setup by calling the first listener.
            rvList.onNewLoadData.load();
        }
    }


    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl, boolean showWaitDialog) {

        if (showWaitDialog) PopTipUtils.showWaitDialog(-1);

        // compute must update the page state before currPage is read for the request.
        rvList.getPageNumControl().compute(dataControl);

        // Requests page currPage of size defaultPerPageRequestNum; the refresh layout is handed to
        // BaseCallback.
        Call<ServerData_shangyou_zixun> call = HttpApi.getInstance().getHttpInterface().getShangjiZixun(rvList.getPageNumControl().currPage,
                rvList.getPageNumControl().defaultPerPageRequestNum);
        call.enqueue(new BaseCallback<ServerData_shangyou_zixun>(mySwipeRefreshLayout) {
            @Override
            public void onResponse(Call<ServerData_shangyou_zixun> call, Response<ServerData_shangyou_zixun> response) {
                try {
                    // Base handling runs before the body is read. A null body throws on the next
                    // lines and ends in the generic toast through the catch.
                    super.onResponse(call, response);
                    ServerData_shangyou_zixun serverData_shangyou_zixun = response.body();
                    if (serverData_shangyou_zixun.isDataSuccess()) {
                        // Only a non-null, non-empty item list reaches the adapter; otherwise the
                        // list shows its empty state.
                        if (serverData_shangyou_zixun.getData() != null && serverData_shangyou_zixun.getData().size() > 0) {
                            adaShangyouZixunAdapter.setData(serverData_shangyou_zixun);
                        } else {
                            rvList.showNoData();
                        }
                    } else { //虽然成功，但是数据上失败
                        PopTipUtils.showToast(serverData_shangyou_zixun.getMsg());
                    }

                } catch (Exception e) { //转换异常
                    LogUtils.ex(e);
                    PopTipUtils.showToast("加载异常");
                } finally {
                    // Runs on every outcome, so both the dialog and the spinner are reset even if
                    // this load started neither.
                    PopTipUtils.hideWaitIngDialog();
                    if (mySwipeRefreshLayout != null) mySwipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void specificHandleNetErr() {
                super.specificHandleNetErr();
                // Skips retry handling if the view was already unbound when the network error
                // arrived.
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
        // Bound views are released here; an answer that comes later skips them.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_shangchuan_shangji)
    public void onViewClicked() {
        // Opens the upload page in WebActivity, with false as the second argument.
        WebActivity.go("http://portal.example/h5/#/business-upload", false);
    }
}
