package com.zalrevan.shanghui.shou;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

/**
 * Rows of the user's business opportunities (ideaInfo): cover, title, type, read count, money.
 * A row tap goes to the list's OnItemClickListener; one load holds the whole list.
 */
public class Ada_shou_list2 extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {

    public ServerData_shou_list2 serverData_shou_list;

    public void setData(ServerData_shou_list2 list) {
        serverData_shou_list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getRealItemCount() {
        return serverData_shou_list != null && serverData_shou_list.getData() != null ? serverData_shou_list.getData().size() : 0;
    }

    @Override
    public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyRecyclerViewAdapter.ViewHolder holder = headerOrFooterHolder(viewType);
        return holder != null ? holder : new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shou_list2, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        try {
            ServerData_shou_list2.DataBean item = serverData_shou_list.getData().get(position - getHeadersCount());
            ItemHolder h = (ItemHolder) holder;
            GlideUtils.loadImage((Activity) h.itemView.getContext(), h.iv_cover, item.getMain_img());
            h.tv_title.setText(item.getTitle());
            h.tv_type.setText(item.getTypeName());
            h.tv_read_count.setText(item.getRead_count() + "人浏览");
            h.tv_money.setText(item.getMoney());
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    static class ItemHolder extends MyRecyclerViewAdapter.ViewHolder {
        ImageView iv_cover;
        TextView tv_title, tv_type, tv_read_count, tv_money;

        ItemHolder(View itemView, int viewType) {
            super(itemView, viewType);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_type = (TextView) itemView.findViewById(R.id.tv_shanji_category);
            tv_read_count = (TextView) itemView.findViewById(R.id.tv_read_count);
            tv_money = (TextView) itemView.findViewById(R.id.tv_amount);
        }
    }
}
