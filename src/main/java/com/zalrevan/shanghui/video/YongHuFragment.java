/*
 * Shows a paged list of users fetched through getUserList with the current keyword, page and size.
 * onCreateView binds the views, puts UserAdapter over the shared users list, and hooks
 * pull-to-refresh (back to page 1) and load-more (next page) before fetching the first page.
 * initData is the one request path for onCreateView, search and both listeners. Its callback
 * replaces or extends users, ends both indicators, and flags the last page against totalPage.
 * search swaps the keyword and starts again from page 1.
 */
package com.zalrevan.shanghui.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hy.frame.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 视频用户: the user results of SocialActivity's search, paged, filtered by the name searched.
 */
public class YongHuFragment extends Fragment {

    @BindView(R.id.recycler_rcyList)
    RecyclerView recyclerRcyList;
    @BindView(R.id.recycler_refreshLayout)
    SmartRefreshLayout recyclerRefreshLayout;
    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView releases the view
     * bindings through it.
     */
    Unbinder unbinder;

    /**
     * Filled by the request callback and read by UserAdapter; it is changed in place with clear
     * and addAll, so the adapter always reads the same list object.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Name filter sent with every request; null until search supplies one, so the first fetch from
     * onCreateView sends null unless search ran earlier.
     */
    private String keyword = null;
    /**
     * 1-based number of the page last asked for; the callback compares it with totalPage to decide
     * whether load-more stays on.
     */
    private int page = 1;
    private int size = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_fragment_recycler, container, false);
        unbinder = ButterKnife.bind(this, view);
        recyclerRcyList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerRcyList.setAdapter(new UserAdapter());
        recyclerRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves on to the next page; since page is no longer 1, the callback appends the
                // reply instead of clearing the list.
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to page 1 so that the callback clears the old rows before adding the fresh
                // ones.
                page = 1;
                initData();
            }
        });
        initData();
        return view;
    }

    /**
     * Lists the users whose name matches keyword, from the first page.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        page = 1;
        initData();
    }

    private void initData() {
        HttpApi.getInstance().getHttpInterface().getUserList(keyword, page, size)
                .enqueue(new BaseCallback<ServerData<List<User>, Ext_Paging>>(null) {
                    @Override
                    public void onResponse(Call<ServerData<List<User>, Ext_Paging>> call, Response<ServerData<List<User>, Ext_Paging>> response) {
                        // Lets BaseCallback do its own handling of the reply before the list is
                        // updated.
                        super.onResponse(call, response);
                        // Any exception in this block, such as one from a null body or ext, is
                        // only logged by LogUtils.ex, and the steps after it in the block are
                        // skipped.
                        try {
                            // Page 1 comes from a refresh or a new search and replaces the list;
                            // any later page is added after the rows already shown.
                            if (page == 1) {
                                users.clear();
                            }
                            users.addAll(response.body().getData());
                            // Both indicators are ended because this one callback serves refresh
                            // and load-more alike, and which of them started the request is not
                            // recorded.
                            recyclerRefreshLayout.finishRefresh();
                            recyclerRefreshLayout.finishLoadMore();
                            // With totalPage 3, pages 1 and 2 keep load-more on, and page 3 gives
                            // 3 >= 3, which stops further loading.
                            recyclerRefreshLayout.setNoMoreData(page >= response.body().getExt().getTotalPage());
                            recyclerRcyList.getAdapter().notifyDataSetChanged();
                        } catch (Exception ex) {
                            LogUtils.ex(ex);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.view_yonghu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            User user = users.get(position);
            holder.tvName.setText(user.getName());
            holder.tvJob.setText(user.getJob());
            // Glide.with(fragment) ties the image request to this fragment's lifecycle.
            Glide.with(YongHuFragment.this).load(user.getHead_portrait()).into(holder.ivHeader);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_header)
            CircleImageView ivHeader;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_job)
            TextView tvJob;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
