/*
 * Shows a paged, pull-to-refresh list of video posts and keeps it in step with like, collection,
 * comment and publish events. One of the videosList requests fills the shared videos list, which
 * ShiPinAdapter reads by position; each response handler clears the list when page is 1 and
 * appends to it otherwise. The fields page, isDateSort and isAttentionSort choose the next
 * request: sort taps and refresh reset page to 1, and load-more adds one. EventBus subscribers and
 * onActivityResult change the flags and counts of matching items in place, while the publish event
 * reloads from page 1. onCreateView binds the views that onActivityCreated and every response
 * handler use, and onDestroyView undoes that binding and the EventBus registration.
 */
package com.zalrevan.shanghui.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hy.frame.widget.CircleImageView;
import com.luck.picture.lib.tools.ToastManage;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.util.ShareSDKUtil;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All requests share one list and one page counter, so whichever response arrives decides, from
 * the current page value, whether it replaces or extends what is shown.
 */
public class ShiPinFakeFragment extends Fragment {

    /**
     * getClass().getName() gives the full class name; it is only used as the log tag when a delete
     * is cancelled.
     */
    private String TAG = getClass().getName();

    @BindView(R.id.recycler_rcyList)
    RecyclerView recyclerRcyList;
    @BindView(R.id.recycler_refreshLayout)
    SmartRefreshLayout recyclerRefreshLayout;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are only usable
     * between those two calls.
     */
    Unbinder unbinder;
    /**
     * tvVideoDate, tvAttention and tvMyCollection get click handlers in initView, while tvDividing
     * is only made visible.
     */
    @BindView(R.id.tv_video_date)
    TextView tvVideoDate;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.tv_dividing)
    TextView tvDividing;
    @BindView(R.id.tv_my_collection)
    TextView tvMyCollection;

    /**
     * Created in onActivityCreated; recyclerRcyList.getAdapter() returns this same object once it
     * has been set.
     */
    private ShiPinAdapter mAdapter;

    /**
     * Single backing list for the adapter: response handlers clear and append it, and event
     * handlers change its entries in place.
     */
    private List<VideosDetail> videos = new ArrayList<>();

    String keyword = null;//搜索关键字

    /**
     * One-based page number. For example, after two load-more gestures page is 3, and a refresh or
     * sort tap sets it back to 1.
     */
    int page = 1;
    /**
     * Number of items asked for per request.
     */
    private int size = 10;
    /**
     * Stays 0 until onActivityCreated reads the current user's id; rows whose user_id equals it
     * get a delete action.
     */
    private int pkId = 0;
    private String videoTypeId = null;//分类的ID

    /**
     * Each sort tap sets one of these flags and clears the other, so at most one is true; with
     * both false, requests go through the category or videoType branch of initData.
     */
    private boolean isDateSort = false;//按照时间排序
    private boolean isAttentionSort = false;//按照关注排序

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the view is not attached here; the returned view is what the fragment
        // shows.
        View view = inflater.inflate(R.layout.v_fragment_recycler, null);
        // Must run before initView, which reads the bound header views.
        unbinder = ButterKnife.bind(this, view);

        initView();
        return view;
    }

    private void initView() {
        // Shows the header row whose entries are given click handlers below.
        tvVideoDate.setVisibility(View.VISIBLE);
        tvAttention.setVisibility(View.VISIBLE);
        tvDividing.setVisibility(View.VISIBLE);
        tvMyCollection.setVisibility(View.VISIBLE);

        // Switches to date order: sets the flags, highlights this label, resets the attention
        // label, then reloads from the first page.
        tvVideoDate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {

                isDateSort = true;
                isAttentionSort = false;

                tvVideoDate.setTextColor(Color.parseColor("#DCAA79"));
                tvVideoDate.setTypeface(Typeface.DEFAULT_BOLD);

                tvAttention.setTextColor(getResources().getColor(R.color.black));
                tvAttention.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // Reset before the request so that its response replaces the list instead of
                // appending to it.
                page = 1;
                dateTimeSort();
            }
        });

        // Mirror of the date handler, switching to attention order and highlighting this label
        // instead.
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {

                isDateSort = false;
                isAttentionSort = true;

                tvVideoDate.setTextColor(getResources().getColor(R.color.black));
                tvVideoDate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvAttention.setTextColor(Color.parseColor("#DCAA79"));
                tvAttention.setTypeface(Typeface.DEFAULT_BOLD);

                page = 1;
                attentionSort();
            }
        });

        // Opens a separate web page; the list and its sort state are left as they are.
        tvMyCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestMyCollection();
            }
        });
    }

    private void requestMyCollection() {
        String mUrl = "http://admin.appserver.example/h5/#/my-collection";
        // The page is opened in WebActivity; nothing in this fragment changes.
        WebActivity.go(mUrl, false);
    }

    /**
     * Requests the current page with the keyword, size and category, ordered by the "datetime"
     * key; the response is merged the same way as in the other list requests.
     */
    private void dateTimeSort() {
        HttpApi.getInstance().getHttpInterface().videosList(keyword, page, size, videoTypeId, "datetime")
                .enqueue(new BaseCallback<ServerData<List<VideosDetail>, Ext_Paging>>(null) {

                    @Override
                    public void onResponse(Call<ServerData<List<VideosDetail>, Ext_Paging>> call, Response<ServerData<List<VideosDetail>, Ext_Paging>> response) {
                        try {
                            // The shared page field is read when the response arrives, not when
                            // the request was sent. A page-1 response therefore replaces the list,
                            // and lets later pages load again, only if page is still 1 at that
                            // moment; any other page is appended.
                            if (page == 1) {
                                videos.clear();
                                recyclerRefreshLayout.setNoMoreData(false);
                            }
                            // Load-more is turned off when the reported total equals the current
                            // page; with totalPage 3, the response for page 3 ends paging. A null
                            // body or ext throws here and is logged below, and on page 1 the list
                            // has already been cleared by then.
                            if (response.body().getExt().getTotalPage() == page) {
                                recyclerRefreshLayout.setNoMoreData(true);
                            }
                            videos.addAll(response.body().getData());

                            // A full refresh covers both the replace and the append case.
                            recyclerRcyList.getAdapter().notifyDataSetChanged();
                        } catch (Exception ex) {
                            // Any exception thrown while merging is logged and the handler
                            // returns, leaving the list in whatever state it had reached.
                            LogUtils.ex(ex);
                        }
                    }
                });
    }

    /**
     * Same as dateTimeSort except for the "goods_count" order key; the merge steps are identical.
     */
    private void attentionSort() {
        HttpApi.getInstance().getHttpInterface().videosList(keyword, page, size, videoTypeId, "goods_count")
                .enqueue(new BaseCallback<ServerData<List<VideosDetail>, Ext_Paging>>(null) {

                    @Override
                    public void onResponse(Call<ServerData<List<VideosDetail>, Ext_Paging>> call, Response<ServerData<List<VideosDetail>, Ext_Paging>> response) {
                        try {
                            if (page == 1) {
                                videos.clear();
                                recyclerRefreshLayout.setNoMoreData(false);
                            }
                            if (response.body().getExt().getTotalPage() == page) {
                                recyclerRefreshLayout.setNoMoreData(true);
                            }
                            videos.addAll(response.body().getData());

                            recyclerRcyList.getAdapter().notifyDataSetChanged();
                        } catch (Exception ex) {
                            LogUtils.ex(ex);
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are bound by now, so the adapter, the listeners and the first request can all be
        // set up here.
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mAdapter = new ShiPinAdapter();
        // The application must already hold the user data and its user_msg, or these calls throw.
        ServerData_user data = MyApplication.getInstance().getServerData_user();
        pkId = data.getUser_msg().getPk_id();

        recyclerRcyList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerRcyList.setAdapter(mAdapter);

        recyclerRefreshLayout.setEnableLoadMore(true);

        // Refresh starts again at page 1 and load-more goes to the next page; both then repeat
        // whichever request the sort flags select.
        recyclerRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so its response is appended; for example, page 1
                // becomes 2 and the second page is added below the first.
                page++;

                if (isDateSort) {
                    dateTimeSort();
                    // The footer indicator is closed as soon as the request is queued, not when
                    // its response arrives.
                    recyclerRefreshLayout.finishLoadMore();
                } else if (isAttentionSort) {
                    attentionSort();
                    recyclerRefreshLayout.finishLoadMore();
                } else {
                    initData();
                    recyclerRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;

                if (isDateSort) {
                    dateTimeSort();
                    recyclerRefreshLayout.finishRefresh();
                } else if (isAttentionSort) {
                    attentionSort();
                    recyclerRefreshLayout.finishRefresh();
                } else {
                    initData();
                    recyclerRefreshLayout.finishRefresh();
                }
            }
        });
        // The first load runs with page 1 and no sort chosen.
        initData();
    }

    /**
     * Called from onActivityCreated, from refresh and load-more, from the publish event and from
     * setTypeId; each caller sets page first.
     */
    void initData() {
        // An active sort keeps its own endpoint, so a reload from page 1 (a new category, a
        // published video) stays in the order that later pages use. Otherwise, Bundle.getInt
        // returns 0 when the key is missing, so a fragment without a "videoType" argument takes
        // the category branch. The arguments bundle itself must be set, or this call throws.
        if (isDateSort) {
            dateTimeSort();
        } else if (isAttentionSort) {
            attentionSort();
        } else if (getArguments().getInt("videoType") == 1) {
            // The three-argument videosList passes no category, so videoTypeId has no effect in
            // this mode.
            HttpApi.getInstance().getHttpInterface().videosList(keyword, page, size)
                    .enqueue(new BaseCallback<ServerData<List<VideosDetail>, Ext_Paging>>(null) {

                        @Override
                        public void onResponse(Call<ServerData<List<VideosDetail>, Ext_Paging>> call, Response<ServerData<List<VideosDetail>, Ext_Paging>> response) {
                            try {
                                if (page == 1) {
                                    videos.clear();
                                    recyclerRefreshLayout.setNoMoreData(false);
                                }
                                if (response.body().getExt().getTotalPage() == page) {
                                    recyclerRefreshLayout.setNoMoreData(true);
                                }
                                videos.addAll(response.body().getData());

                                recyclerRcyList.getAdapter().notifyDataSetChanged();
                            } catch (Exception ex) {
                                LogUtils.ex(ex);
                            }
                        }
                    });
        } else {
            // videoTypeId stays null until setTypeId is called.
            HttpApi.getInstance().getHttpInterface().videosList(keyword, page, size, videoTypeId)
                    .enqueue(new BaseCallback<ServerData<List<VideosDetail>, Ext_Paging>>(null) {

                        @Override
                        public void onResponse(Call<ServerData<List<VideosDetail>, Ext_Paging>> call, Response<ServerData<List<VideosDetail>, Ext_Paging>> response) {
                            // Of the list handlers, only this one passes the response to
                            // BaseCallback before merging it.
                            super.onResponse(call, response);
                            try {
                                if (page == 1) {
                                    videos.clear();
                                    recyclerRefreshLayout.setNoMoreData(false);
                                }
                                if (response.body().getExt().getTotalPage() == page) {
                                    recyclerRefreshLayout.setNoMoreData(true);
                                }
                                videos.addAll(response.body().getData());

                                recyclerRcyList.getAdapter().notifyDataSetChanged();
                            } catch (Exception ex) {
                                LogUtils.ex(ex);
                            }
                        }

                        @Override
                        public void onFailure(Call<ServerData<List<VideosDetail>, Ext_Paging>> call, Throwable t) {
                            // Failures are left to BaseCallback; the list is not changed.
                            super.onFailure(call, t);
                        }
                    });
        }

    }

    private void deleteVideo(int position) {
        // The id is read from the item at this position when the request is sent, and the same
        // position is removed after a successful reply.
        HttpApi.getInstance().getHttpInterface().deleteVideo(videos.get(position).getId())
                .enqueue(new BaseCallback<ResponseBody>(null) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        super.onResponse(call, response);
                        // A reply with a non-success HTTP status neither removes the item nor
                        // shows the failure toast.
                        if (response.isSuccessful()) {
                            deleteItem(position);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        // Only transport failures reach this handler and show the failure message.
                        ToastManage.s(ShiPinFakeFragment.this.getContext(), getString(R.string.delete_fail_title));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ButterKnife view fields are cleared here. A callback arriving after this point must
        // not touch them, so the events stop too; onActivityCreated registers again with a new
        // view.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe
    public void onVideoCollectionEvent(VideoCollectionEvent event) {
        for (VideosDetail video : videos) {
            if (video.getId() == event.getId()) {
                video.setIsCollect(event.getIsCollection());
                video.setCollectNum(event.getIsCollection() == 1 ? video.getCollectNum() + 1 : video.getCollectNum() - 1);
            }
        }
        // The whole list is redrawn even when no item matched.
        recyclerRcyList.getAdapter().notifyDataSetChanged();
    }

    @Subscribe
    public void onVideoLikeEvent(VideoLikeEvent event) {
        // A like value of 1 adds one to the count, and any other value subtracts one.
        for (VideosDetail video : videos) {
            if (video.getId() == event.getId()) {
                video.setIsGood(event.getLike());
                video.setGoodNum(event.getLike() == 1 ? video.getGoodNum() + 1 : video.getGoodNum() - 1);
            }
        }
        recyclerRcyList.getAdapter().notifyDataSetChanged();
    }

    @Subscribe
    public void onVideoCommentEvent(VideoCommentEvent event) {
        for (VideosDetail video : videos) {
            if (video.getId() == event.getId()) {
                video.setIsComment(1);
                video.setCommentNum(video.getCommentNum() + 1);
            }
        }
        recyclerRcyList.getAdapter().notifyDataSetChanged();
    }

    /**
     * The caller must call show(). Confirming deletes the item at the position captured when the
     * row was bound, and cancelling only writes a log line.
     */
    private Dialog createDeleteDialog(final Context context, final int position) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_video_title)
                .setPositiveButton(R.string.delete_video_ok, (dialog, which) -> deleteVideo(position))
                .setNegativeButton(R.string.delete_video_cancel, (dialog, which) -> LogUtil.e(TAG, "cancel delete video"));

        // Create the AlertDialog object and return it
        return builder.create();

    }


    /**
     * The position must still be in range, or remove throws. requireNonNull throws if the fragment
     * has no context when the reply arrives.
     */
    private void deleteItem(int position) {
        videos.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyDataSetChanged();
        ToastManage.s(Objects.requireNonNull(getContext()), getString(R.string.delete_video_success_title));
    }

    /**
     * 收到视频发布事件后重新加载视频列表
     */
    @Subscribe
    public void onVideoReleaseEvent(VideoReleaseEvent event) {
        // Resetting page makes the reload replace the list rather than append to it.
        page = 1;
        initData();
    }

    /**
     * Changes the category and reloads from page 1. A sort request also passes the new id, while
     * videoType 1 mode ignores it.
     */
    public void setTypeId(String id) {
        this.videoTypeId = id;
        page = 1;
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 10 is handled and the request code is not checked. The intent must
        // carry a VideosDetail under "data", or this throws.
        if (resultCode == 10) {
            VideosDetail v = (VideosDetail) data.getSerializableExtra("data");
            for (VideosDetail detail : videos) {
                if (detail.getId() == v.getId()) {
                    // Counts change only when the returned flag differs from the listed one, so a
                    // second identical result adds nothing. For example, isCollect 0 with count 7
                    // and a returned 1 gives count 8 and flag 1.
                    if (detail.getIsCollect() != v.getIsCollect()) {
                        if (v.getIsCollect() == 1) {
                            detail.setCollectNum(detail.getCollectNum() + 1);
                        } else {
                            detail.setCollectNum(detail.getCollectNum() - 1);
                        }
                        detail.setIsCollect(v.getIsCollect());
                    }

                    // The same rule is applied to the like flag and its count.
                    if (detail.getIsGood() != v.getIsGood()) {
                        if (v.getIsGood() == 1) {
                            detail.setGoodNum(detail.getGoodNum() + 1);
                        } else {
                            detail.setGoodNum(detail.getGoodNum() - 1);
                        }
                        detail.setIsGood(v.getIsGood());
                    }
                }
            }
            recyclerRcyList.getAdapter().notifyDataSetChanged();

        }
    }


    /**
     * As an inner class it reads the fragment's videos list directly and keeps no copy. Every bind
     * attaches new click listeners that refer to that row's video.
     */
    class ShiPinAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but false for attach keeps the row's layout params without
            // adding the row to the parent.
            return new ViewHolder(getLayoutInflater().inflate(R.layout.view_shipin_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            VideosDetail video = videos.get(position);
            // The avatar and time are hidden on every row, although the time text is still set.
            viewHolder.ivHeader.setVisibility(View.GONE);
            viewHolder.tvName.setText(video.getName());
            viewHolder.tvTime.setText(video.getTimeTitle());
            viewHolder.tvTime.setVisibility(View.GONE);
            viewHolder.tvContent.setText(video.getTitle());

            // The load is tied to the row's image view, so a reused row drops the previous video's
            // load. Without a main_img the view is cleared instead of keeping the last thumbnail.
            if (video.getMain_img() != null) {
                Glide.with(getActivity())
                        .load(video.getMain_img())
                        .into(viewHolder.ivVideo);
            } else {
                Glide.with(getActivity()).clear(viewHolder.ivVideo);
            }

            // The location is hidden when it is null, empty or equal to the fixed text compared
            // here.
            if (video.getAddress() == null ||
                    video.getAddress().isEmpty() || video.getAddress().equals("不显示位置")) {
                viewHolder.tvLocation.setVisibility(View.GONE);
            } else {
                viewHolder.tvLocation.setVisibility(View.VISIBLE);
                viewHolder.tvLocation.setText(video.getAddress());
            }
            // Concatenating with "" turns the count into text; setText with a bare int would be
            // read as a resource id.
            viewHolder.tv_like.setText("" + video.getGoodNum());
            viewHolder.tvCollection.setText("" + video.getCollectNum());
            viewHolder.tv_comment.setText("" + video.getCommentNum());
            viewHolder.tvShare.setText("" + video.getShareNum());

            // Each flag is compared with 1, and any other value shows the off icon.
            if (video.getIsGood() == 1) {
                viewHolder.tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan2, 0, 0, 0);
            } else {
                viewHolder.tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zan2_off, 0, 0, 0);
            }

            if (video.getIsComment() == 1) {
                viewHolder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pinglun2, 0, 0, 0);
            } else {
                viewHolder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pinglun2_off, 0, 0, 0);
            }

            if (video.getIsCollect() == 1) {
                viewHolder.tvCollection.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collection_ok, 0, 0, 0);
            } else {
                viewHolder.tvCollection.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collection, 0, 0, 0);
            }

            // TextUtils.isEmpty is true for null as well as for "", so the plan-book button
            // appears only when ppt_url has text.
            if (TextUtils.isEmpty(video.getPpt_url())) {
                viewHolder.tvSee.setVisibility(View.GONE);
            } else {
                viewHolder.tvSee.setVisibility(View.VISIBLE);
            }

            // Only the viewer's own videos offer delete, which asks first (createDeleteDialog).
            if (video.getUser_id() == pkId) {
                viewHolder.tv_delete.setVisibility(View.VISIBLE);
                // The listener keeps the position this row had when it was bound.
                viewHolder.tv_delete.setOnClickListener(v -> createDeleteDialog(getContext(), position).show());
            } else {
                viewHolder.tv_delete.setVisibility(View.GONE);
            }

            // The same saveGood call likes or unlikes, so the event carries the flipped flag. When
            // it succeeds, the VideoLikeEvent posted here updates this list through onVideoLikeEvent.
            viewHolder.tv_like.setOnClickListener(v -> HttpApi.getInstance().getHttpInterface()
                    .saveGood(video.getId()).enqueue(new BaseCallback<ServerData_common>(null) {
                        @Override
                        public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                            super.onResponse(call, response);
                            // Anonymous subclasses with instance initializers set the event
                            // fields. getIsGood is read when the reply arrives, so a value of 0
                            // posts like 1 and a value of 1 posts like 0.
                            EventBus.getDefault().post(new VideoLikeEvent() {{
                                setId(video.getId());
                                setLike(video.getIsGood() == 1 ? 0 : 1);
                            }});
                        }

                        @Override
                        public void onFailure(Call<ServerData_common> call, Throwable t) {
                            super.onFailure(call, t);
                            // Failures are only logged; no event is posted, so the list keeps its
                            // old state.
                            LogUtils.ex(t);
                        }
                    }));

            // Requests go through getFragment so that this fragment's onActivityResult receives
            // the result; the video is passed under "data" with request code 1.
            viewHolder.itemView.setOnClickListener(v -> {
                getFragment().startActivityForResult(new Intent(getFragment().getContext(),
                        VideoFakeActivity.class).putExtra("data", video), 1);
            });
            viewHolder.tvCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A flag of 0 adds the item to the collection, and any other value removes it.
                    if (video.getIsCollect() == 0) {
                        HttpApi.getInstance().getHttpInterface().saveCollection(video.getId())
                                .enqueue(new BaseCallback<ServerData_common>(null) {
                                    @Override
                                    public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                                        super.onResponse(call, response);
                                        // Posting 1 after a reply makes onVideoCollectionEvent add
                                        // one to the count and set the flag.
                                        EventBus.getDefault().post(new VideoCollectionEvent() {{
                                            setId(video.getId());
                                            setIsCollection(1);
                                        }});
                                    }

                                    @Override
                                    public void onFailure(Call<ServerData_common> call, Throwable t) {
                                        super.onFailure(call, t);
                                        LogUtils.ex(t);
                                    }
                                });
                    } else {
                        HttpApi.getInstance().getHttpInterface().delCollection(video.getId())
                                .enqueue(new BaseCallback<ServerData_common>(null) {
                                    @Override
                                    public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                                        super.onResponse(call, response);
                                        // Posting 0 makes onVideoCollectionEvent subtract one and
                                        // clear the flag.
                                        EventBus.getDefault().post(new VideoCollectionEvent() {{
                                            setId(video.getId());
                                            setIsCollection(0);
                                        }});
                                    }

                                    @Override
                                    public void onFailure(Call<ServerData_common> call, Throwable t) {
                                        super.onFailure(call, t);
                                        LogUtils.ex(t);
                                    }
                                });
                    }
                }
            });

            viewHolder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 此处出现分享dialog
                    String title = video.getTitle();
                    String outUrl = video.getVideo_url();
                    String text = video.getName();
                    String imageUrl = video.getMain_img();
                    // The share sheet gets the title, the name as text, the video URL as the link
                    // and the main image.
                    ShareSDKUtil.getInstence().showShareUI(title, text, outUrl, imageUrl);
                }
            });

            viewHolder.tvSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ppt_url is appended unchanged to this viewer prefix and opened in
                    // WebActivity.
                    String officeBase = "https://view.officeapps.live.com/op/view.aspx?src=";
                    String pptStr = video.getPpt_url();
                    WebActivity.go(officeBase + pptStr, false, true);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so any change to videos must be followed by a
            // notify call.
            return videos.size();
        }

        /**
         * Returns the outer fragment instance for use inside the lambdas of this adapter.
         */
        private ShiPinFakeFragment getFragment() {
            return ShiPinFakeFragment.this;
        }

        /**
         * The views of one row, looked up once by ButterKnife when the holder is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_header)
            CircleImageView ivHeader;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_content)
            TextView tvContent;
            @BindView(R.id.iv_video)
            ImageView ivVideo;
            @BindView(R.id.iv_play)
            ImageView ivPlay;
            @BindView(R.id.tv_location)
            TextView tvLocation;
            @BindView(R.id.tv_like)
            TextView tv_like;
            @BindView(R.id.tv_delete)
            TextView tv_delete;
            @BindView(R.id.tv_collection)
            TextView tvCollection;
            @BindView(R.id.tv_comment)
            TextView tv_comment;

            @BindView(R.id.tv_share)
            TextView tvShare;

            @BindView(R.id.tv_see_plan_book)
            TextView tvSee;


            public ViewHolder(View itemView) {
                super(itemView);
                // Binds the annotated row views; the Unbinder it returns is not kept.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
