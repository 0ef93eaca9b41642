/*
 * Binds announcement rows. setData keeps the reply whenever isFirstPage accepts it.
 * getRealItemCount takes the row count from the kept reply's data. onBindViewHolder reads each
 * row's fields from that data and writes them into the views the ItemHolder found. Header and
 * footer holders come from the base class and are skipped when binding.
 */
package com.zalrevan.shanghui.shou;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

/**
 * The business-announcement list (ShangjiGonggaoFragment, SearchShangjiFragment). The pages loaded
 * so far are kept merged in serverData_shou_list, so a row's position (less the headers) indexes
 * its announcement.
 */
public class Ada_shou_list extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Null until the first setData.
     */
    public ServerData_shou_list serverData_shou_list;

    /**
     * A page after the first is appended to the rows held; page 1 replaces them. The server's page
     * count decides whether the list may load more.
     */
    public void setData(ServerData_shou_list data) {
        // There is no try here, so a reply whose ext or data is missing throws to whoever called
        // setData.
        if (isFirstPage(serverData_shou_list == null ? null : serverData_shou_list.getData(), data.getData(), data.getExt().getCurPage(), data.getExt().getTotalPage())) {
            serverData_shou_list = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getRealItemCount() {
        // Zero before the first reply or when the reply holds no data, so only headers and footers
        // show.
        return serverData_shou_list != null && serverData_shou_list.getData() != null ? serverData_shou_list.getData().size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = headerOrFooterHolder(viewType);
        // Only non-header, non-footer view types inflate item_shou_list.
        return holder != null ? holder : new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shou_list, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        // Positions count the headers, so with two headers position 2 is announcement 0.
        ServerData_shou_list.DataBean dataBean = serverData_shou_list.getData().get(position - getHeadersCount());
        GlideUtils.loadImage(BaseActivity.currAct, itemHolder.ivCover, dataBean.getMain_img());
        itemHolder.tvTitle.setText(dataBean.getTitle());
        // A null or empty money shows nothing; otherwise "12" shows as "12万".
        itemHolder.tvMoney.setText(TextUtils.isEmpty(dataBean.getMoney()) ? "" : dataBean.getMoney() + "万");
        itemHolder.tvType.setText(dataBean.getTypeName());
        // A read count of 35 shows as "35人浏览".
        itemHolder.tvReadCount.setText(dataBean.getRead_count() + "人浏览");
    }

    /**
     * Looks up its views once per inflated row, so rebinding only sets text and images.
     */
    static class ItemHolder extends ViewHolder {
        ImageView ivCover;
        TextView tvTitle, tvMoney, tvType, tvReadCount;

        ItemHolder(View itemView, int viewType) {
            super(itemView, viewType);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvReadCount = (TextView) itemView.findViewById(R.id.tv_read_count);
        }
    }
}
