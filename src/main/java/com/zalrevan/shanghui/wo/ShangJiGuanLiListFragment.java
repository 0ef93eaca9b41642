/*
 * Shows a server list for one state value in a MyRecyclerView that is the fragment's whole view,
 * and opens ShangJiShenHeActivity for a tapped item. setState writes the state to the field and
 * the arguments, and onCreateView reads it back. onActivityCreated wires the adapter, the three
 * load listeners and the item clicks, then starts the first load. loadData sends ideaInfo(state,
 * "") and hands a non-empty result to the adapter. Between onActivityCreated and onDestroyView the
 * fragment is on the default EventBus, and each ShenHeEvent reloads the list.
 */
package com.zalrevan.shanghui.wo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalrevan.shanghui.event.ShenHeEvent;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.Ada_shou_list2;
import com.zalrevan.shanghui.shou.ServerData_shou_list2;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class ShangJiGuanLiListFragment extends Fragment {

    /**
     * Null until onCreateView runs, which is why loadData checks it before doing anything.
     */
    private MyRecyclerView rvList;
    Ada_shou_list2 ada_shou_list;
    /**
     * Sent as the first argument of every ideaInfo request, so two fragments with different states
     * show different lists.
     */
    private int state;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rvList = new MyRecyclerView(getContext());
        // A fragment the system re-creates gets its state back from the arguments setState wrote.
        if (getArguments() != null) state = getArguments().getInt("state");

        return rvList;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and this method can run again
        // for the same instance when its view is re-created.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        ada_shou_list = new Ada_shou_list2();
        // The listeners map to the init, refresh and add load kinds, and only the init load shows
        // the wait dialog.
        rvList.init(ada_shou_list, 10, false, false, new MyRecyclerView.OnLoadDataListener() {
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
                // The click position counts header rows, so the header count is subtracted to get
                // the data index: with one header, position 3 opens item 2. The item goes over as
                // JSON under "data", which the review screen decodes.
                getContext().startActivity(
                        new Intent(getContext(), ShangJiShenHeActivity.class)
                                .putExtra(
                                        "data",
                                        new Gson().toJson(ada_shou_list.serverData_shou_list
                                                .getData().get(
                                                        position
                                                                - ada_shou_list
                                                                .getHeadersCount()))));
            }
        });
        //进行第一次加载
        rvList.onNewLoadData.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the registration in onActivityCreated: a closed list no longer reloads on a review.
        EventBus.getDefault().unregister(this);
    }

    @MainThread
    @Subscribe
    public void onShenHeEvent(ShenHeEvent event) {
        // Posted by the review screen after its request answers, and it reloads through the init
        // path, so the wait dialog shows again.
        rvList.onNewLoadData.load();
    }

    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl, boolean showDialog) {
        // Returns quietly when called before the view exists or with no load kind.
        if (rvList == null || rvList.getPageNumControl() == null || dataControl == null) {
            return;
        }
        try {
            if (showDialog)
                PopTipUtils.showWaitDialog(-1);
            // Updates the page control for this load kind before the request goes out.
            rvList.getPageNumControl().compute(dataControl);
            Call<ServerData_shou_list2> call = HttpApi.getInstance().getHttpInterface().ideaInfo(state, "");
            call.enqueue(new BaseCallback<ServerData_shou_list2>(null) {
                @Override
                public void onResponse(Call<ServerData_shou_list2> call, Response<ServerData_shou_list2> response) {
                    try {
                        // Runs the base callback's handling first, before the body is read.
                        super.onResponse(call, response);
                        ServerData_shou_list2 serverData_shou_list = response.body();
                        // A null body throws here and lands in the catch, which logs it and shows
                        // the load-error toast.
                        if (serverData_shou_list.isDataSuccess()) {
                            if (serverData_shou_list.getData() != null && serverData_shou_list.getData().size() > 0) {
                                // Hands the whole response to the adapter. An empty or null list
                                // shows the no-data view instead.
                                ada_shou_list.setData(serverData_shou_list);
                            } else {
                                rvList.showNoData();
                            }
                        } else {
                            PopTipUtils.showToast(serverData_shou_list.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                        PopTipUtils.showToast("加载异常");
                    } finally {
                        // Runs on every response path, so the dialog from an init load is always
                        // closed, and the call is harmless when no dialog was shown.
                        PopTipUtils.hideWaitIngDialog();
                    }
                }

                @Override
                public void specificHandleNetErr() {
                    super.specificHandleNetErr();
                    // Lets the list offer a retry after a network failure instead of staying on an
                    // empty screen.
                    rvList.handleLoadFailRetry();
                }
            });
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    /**
     * Returns this so the state can be set while the fragment is constructed. The state is kept in
     * the arguments too, so it outlives the instance.
     */
    public ShangJiGuanLiListFragment setState(int state) {
        this.state = state;
        Bundle arguments = new Bundle();
        arguments.putInt("state", state);
        setArguments(arguments);
        return this;
    }
}
