package com.zalrevan.shanghui.shou;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

/**
 * Shop rows (cover, name, address, distance from the current position when the server gives one)
 * of the member-discount, shop-type and shop-search lists. A tap goes to the list's item click
 * listener, which opens the shop.
 */
public class Ada_shop_list extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Null until the first setData call; later pages are appended to it.
     */
    public ServerData_shop_list serverData_shop_list;

    /**
     * Page 1 replaces the rows, a later page is appended. The total page count goes to the list's
     * paging, which decides whether more can be loaded.
     */
    public void setData(ServerData_shop_list data) {
        try {
            if (isFirstPage(serverData_shop_list == null ? null : serverData_shop_list.getData(), data.getData(), data.getExt().getCurPage(), data.getExt().getTotalPage())) {
                serverData_shop_list = data;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    @Override
    public int getRealItemCount() {
        return serverData_shop_list != null && serverData_shop_list.getData() != null ? serverData_shop_list.getData().size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = headerOrFooterHolder(viewType);
        return holder != null ? holder : new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder vh = (ItemHolder) holder;
        ServerData_shop_list.DataBean dataBean = serverData_shop_list.getData().get(position - getHeadersCount());
        GlideUtils.loadImage(BaseActivity.currAct, vh.iv_cover, dataBean.getMain_img());
        vh.tv_name.setText(dataBean.getName());
        vh.tv_address.setText(dataBean.getAddress());
        vh.tv_distance.setText(dataBean.getDistance() == null ? "" : dataBean.getDistance() + "km");
    }

    static class ItemHolder extends ViewHolder {
        ImageView iv_cover;
        TextView tv_name, tv_address, tv_distance;

        ItemHolder(View itemView, int viewType) {
            super(itemView, viewType);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
