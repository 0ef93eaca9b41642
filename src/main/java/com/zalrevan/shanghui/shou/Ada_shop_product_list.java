/*
 * Lists one shop's products and starts an order for the tapped product. setData keeps the reply
 * whenever isFirstPage accepts it. getRealItemCount sizes the list from that reply.
 * onBindViewHolder fills each row from it. The click listener reads the shop's phone and id from
 * the ShopDetailActivity passed to the constructor.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

/**
 * The products of the shop ShopDetailActivity shows (cover, name, price). A tap on a product opens
 * the order form with the product, the shop's phone and the shop id.
 */
public class Ada_shop_product_list extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Read when a row is tapped, not when it is bound, so it gives the activity's phone and shop
     * id at that moment.
     */
    ShopDetailActivity shopDetailActivity;
    /**
     * Null until the first setData call; later pages are appended to it.
     */
    public ServerData_shop_product serverData_shop_product;

    public Ada_shop_product_list(ShopDetailActivity shopDetailActivity) {
        this.shopDetailActivity = shopDetailActivity;
    }

    /**
     * Page 1 replaces the rows, a later page is appended. The total page count goes to the list's
     * paging, which decides whether more can be loaded.
     */
    public void setData(ServerData_shop_product data) {
        try {
            // Before the first reply the held rows are passed as null.
            if (isFirstPage(serverData_shop_product == null ? null : serverData_shop_product.getData(), data.getData(), data.getExt().getCurPage(), data.getExt().getTotalPage())) {
                serverData_shop_product = data;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A reply without ext or data throws here; it is only logged, and the rows already
            // shown stay as they were.
            LogUtils.ex(e);
        }
    }

    @Override
    public int getRealItemCount() {
        // Zero both before any reply and when the reply's data is null.
        return serverData_shop_product != null && serverData_shop_product.getData() != null ? serverData_shop_product.getData().size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer view types get their holders from the base class; every other type
        // inflates a product row.
        ViewHolder holder = headerOrFooterHolder(viewType);
        return holder != null ? holder : new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_product, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        ItemHolder vh = (ItemHolder) holder;
        // Headers come before the items, so with one header, position 1 binds product 0.
        final ServerData_shop_product.DataBean dataBean = serverData_shop_product.getData().get(position - getHeadersCount());
        GlideUtils.loadImage(BaseActivity.currAct, vh.iv_cover, dataBean.getMain_img());
        vh.tv_name.setText(dataBean.getName());
        // For a price of "25" the row shows "￥25".
        vh.tv_money.setText("￥" + dataBean.getPrice());
        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before, so a tap always orders the product now on screen.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passed as an Intent extra, so DataBean has to be Serializable or Parcelable for
                // this call to compile.
                intent.putExtra(TijiaoOrderActivity.intentkey_product, dataBean);
                intent.putExtra(TijiaoOrderActivity.intentkey_phone, shopDetailActivity.shop_phone);
                intent.putExtra(TijiaoOrderActivity.intentkey_shopid, shopDetailActivity.shopId);
                PageUtils.startActivity(TijiaoOrderActivity.class, intent);
            }
        });
    }

    static class ItemHolder extends ViewHolder {
        ImageView iv_cover;
        TextView tv_name, tv_money;

        ItemHolder(View itemView, int viewType) {
            super(itemView, viewType);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
        }
    }
}
