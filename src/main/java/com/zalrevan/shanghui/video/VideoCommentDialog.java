/*
 * Shows a bottom dialog with one video's comments. initView wires the list and load-more, and
 * initData fetches page number page, size comments at a time, replacing the list on page 1 and
 * appending otherwise. onViewClick posts the text in the box. After a successful post the box is
 * cleared, a VideoCommentEvent with the video id goes out on EventBus, and the list reloads from
 * page 1. The adapter reads the shared comments list, which only the response callbacks change.
 */
package com.zalrevan.shanghui.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hy.frame.app.BaseDialog;
import com.hy.frame.util.MyToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.melritor.tioappshell.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 视频评论: the comments on one video, paged, and a box to post one. A posted comment is announced
 * with VideoCommentEvent so the lists count it.
 */
public class VideoCommentDialog extends BaseDialog {

    private final int videoId;
    private final List<ServerData_Comment> comments = new ArrayList<>();
    /**
     * The page the next initData fetches; load-more raises it before fetching, and a successful
     * post resets it to 1.
     */
    private int page = 1;
    /**
     * Comments per request; with the total pages from ext it decides when load-more stops.
     */
    private int size = 10;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcyList;
    private EditText etContent;

    public VideoCommentDialog(@NonNull Context context, int videoId) {
        super(context);
        this.videoId = videoId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_comment;
    }

    @Override
    public void initWindow() {
        windowDeploy(1f, 0f, Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.comment_refreshLayout);
        rcyList = findViewById(R.id.comment_rcyList);
        etContent = findViewById(R.id.comment_etContent);
        setOnClickListener(R.id.comment_tvSend);
        rcyList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcyList.setAdapter(new CommentAdapter());
        // Pull-to-refresh is off, so the list moves forward only through load-more and starts over
        // only after a post.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Raised first so initData asks for the next page; after page 1 it asks for page 2.
            page++;
            initData();
        });
    }

    @Override
    public void initData() {
        HttpApi.getInstance().getHttpInterface().getComment(videoId, page, size)
                .enqueue(new BaseCallback<ServerData<List<ServerData_Comment>, Ext_Paging>>(null) {
                    @Override
                    public void onResponse(Call<ServerData<List<ServerData_Comment>, Ext_Paging>> call, Response<ServerData<List<ServerData_Comment>, Ext_Paging>> response) {
                        super.onResponse(call, response);
                        try {
                            // Page 1 replaces the list and later pages append. After a post resets
                            // page to 1, the old comments are cleared before the fresh first page
                            // goes in.
                            if (page == 1) {
                                comments.clear();
                            }
                            // A null body or null data makes this line throw, and the catch below
                            // only logs it.
                            comments.addAll(response.body().getData());
                            refreshLayout.finishLoadMore();
                            // Load-more is switched off once the page just loaded reaches the
                            // total. With totalPage 3, loading page 3 turns it off, and a total of
                            // 0 turns it off at page 1.
                            refreshLayout.setNoMoreData(page >= response.body().getExt().getTotalPage());
                            rcyList.getAdapter().notifyDataSetChanged();
                        } catch (Exception ex) {
                            LogUtils.ex(ex);
                        }
                    }
                });
    }

    @Override
    public void onViewClick(@NonNull View v) {
        // Trimmed, so a box holding only spaces counts as empty and nothing is sent.
        String content = etContent.getText().toString().trim();
        if (content.isEmpty()) {
            MyToast.INSTANCE.show(getContext(), "请输入评论内容");
            return;
        }
        HttpApi.getInstance().getHttpInterface().saveComment(videoId, content).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                super.onResponse(call, response);
                if (response.body() != null && response.body().isDataSuccess()) {
                    etContent.setText("");
                    VideoCommentEvent event = new VideoCommentEvent();
                    event.setId(videoId);
                    EventBus.getDefault().post(event);
                    // Resetting to 1 makes the reload replace the list, so the new comment shows
                    // without doubling the pages already loaded.
                    page = 1;
                    initData();
                } else if (response.body() != null) {
                    MyToast.INSTANCE.show(getContext(), response.body().getMsg());
                }
            }
        });
    }

    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_video_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binds straight from the shared comments list, which getItemCount also sizes, so each
            // change to it must be followed by notifyDataSetChanged.
            ServerData_Comment comment = comments.get(position);
            holder.tvName.setText(comment.getName());
            holder.tvTime.setText(comment.getTimeTitle());
            holder.tvContent.setText(comment.getContent());
            Glide.with(getContext()).load(comment.getHead_portrait()).into(holder.ivHead);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivHead;
            TextView tvName;
            TextView tvTime;
            TextView tvContent;

            ViewHolder(View itemView) {
                super(itemView);
                ivHead = itemView.findViewById(R.id.comment_ivHead);
                tvName = itemView.findViewById(R.id.comment_tvName);
                tvTime = itemView.findViewById(R.id.comment_tvTime);
                tvContent = itemView.findViewById(R.id.comment_tvContent);
            }
        }
    }
}
