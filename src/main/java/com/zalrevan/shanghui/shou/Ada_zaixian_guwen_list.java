package com.zalrevan.shanghui.shou;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

/**
 * Consultant rows (photo, name, job, description) of one ZaixianGuwenFragment page. A tap goes to
 * the list's item click listener.
 */
public class Ada_zaixian_guwen_list extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Null until the first setData call; later pages are appended to it.
     */
    public ServerData_kefu_lianjie serverData_kefu_lianjie;

    /**
     * Page 1 replaces the rows, a later page is appended. The total page count goes to the list's
     * paging, which decides whether more can be loaded.
     */
    public void setData(ServerData_kefu_lianjie data) {
        try {
            if (isFirstPage(serverData_kefu_lianjie == null ? null : serverData_kefu_lianjie.getData(), data.getData(), data.getExt().getCurPage(), data.getExt().getTotalPage())) {
                serverData_kefu_lianjie = data;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    @Override
    public int getRealItemCount() {
        return serverData_kefu_lianjie != null && serverData_kefu_lianjie.getData() != null ? serverData_kefu_lianjie.getData().size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = headerOrFooterHolder(viewType);
        return holder != null ? holder : new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zaixian_guwen, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder vh = (ItemHolder) holder;
        ServerData_kefu_lianjie.DataBean dataBean = serverData_kefu_lianjie.getData().get(position - getHeadersCount());
        GlideUtils.loadImage(BaseActivity.currAct, vh.iv_touxiang, dataBean.getImg());
        vh.tv_name.setText(dataBean.getName());
        vh.tv_guwen_type.setText(dataBean.getJob());
        vh.tv_content.setText(dataBean.getDescs());
    }

    static class ItemHolder extends ViewHolder {
        ImageView iv_touxiang;
        TextView tv_name, tv_guwen_type, tv_content;

        ItemHolder(View itemView, int viewType) {
            super(itemView, viewType);
            iv_touxiang = itemView.findViewById(R.id.iv_touxiang);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_guwen_type = itemView.findViewById(R.id.tv_guwen_type);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
