/*
 * Feeds a RecyclerView with information articles that arrive page by page, and places them between
 * the header and footer views of MyRecyclerViewAdapter. setData either replaces the held list with
 * a first page or merges a later page into it, then notifies the view. getItemViewType gives every
 * data row view type 3, so onCreateViewHolder builds a ViewHolder3 from the item_zixun layout and
 * onBindViewHolder fills it. Tapping a row opens the article's web detail page, but only while a
 * user profile with user_msg is loaded.
 */
package com.zalrevan.shanghui.shang;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.shou.ServerData_shangyou_zixun;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

public class Ada_shangyou_zixun_adapter extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * The activity passed to the constructor, used as the Glide context when loading row images.
     */
    private Context context;
    /**
     * All pages received so far, merged; it is null until the first setData.
     */
    public ServerData_shangyou_zixun serverDataShangyouZixun;
    public Fragment parentFrag;

    public Ada_shangyou_zixun_adapter(Activity activity, Fragment parentFrag) {
        this.context = activity;
        this.parentFrag = parentFrag;
    }

    // 设置数据
    public void setData(java.lang.Object list) {
        // Any exception, for example when list is not a ServerData_shangyou_zixun, is logged, and
        // the method returns without notifying.
        try {
            ServerData_shangyou_zixun newPage = (ServerData_shangyou_zixun) list;
            // Gives the paging control the server's total page count.
            myRecyclerView.getPageNumControl().dataTotalPage = newPage.getExt().getTotalPage();
            // A later page is appended only when a list is already held; otherwise the new page
            // replaces the list.
            if (newPage.getExt().getCurPage() > 1 && serverDataShangyouZixun != null) {
                // The size before merging marks the start of the inserted range and is the base
                // for counting what was added.
                int held = getRealItemCount();
                // 原有数据与加载进来的新一页数据进行合并
                for (ServerData_shangyou_zixun.DataBean item : newPage.getData()) {
                    // Duplicates are found with List.contains, so DataBean.equals decides them,
                    // and overlapping pages add each article only once.
                    if (!serverDataShangyouZixun.getData().contains(item)) {
                        serverDataShangyouZixun.getData().add(item);
                    }
                }

                // For example, 20 held items and a page of 10 with 4 repeats give 26 - 20 = 6 new
                // rows.
                perLoadMoreCount = serverDataShangyouZixun.getData().size() - held;
                // 如果无更多要加载的数据了，给一个无更多数据的标识
                if (myRecyclerView.isNoMoreData()) {
                    myRecyclerView.setTag(R.id.listviewNoMoreData, true);
                }
                // Announces just those rows, placed after the headers and the old items; with no
                // headers that is rows 20 to 25.
                notifyItemRangeInserted(getHeadersCount() + held, perLoadMoreCount);

            } else {
                // 重新加载的第一页数据
                serverDataShangyouZixun = newPage;

                // 如果无更多要加载的数据了，给一个无更多数据的标识
                if (myRecyclerView.isNoMoreData()) {
                    myRecyclerView.setTag(R.id.listviewNoMoreData, true);
                }
                // The list was swapped wholesale, so every row is rebound.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 表头的类型取 mHeaderViews 中对应的 key
        if (isHeaderViewPos(position)) {
            // Header positions start at 0, so the position doubles as the header index.
            return mHeaderViews.keyAt(position);
        }
        // 判断是不是底部 FooterView
        else if (isFooterViewPos(position)) {
            // Subtracting the header and data rows gives the footer index, e.g. 1 header and 4
            // items put position 5 on footer 0.
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }

        if (serverDataShangyouZixun == null || serverDataShangyouZixun.getData().size() == 0) {

            // With no data, only header and footer positions exist, so this is reached only for
            // positions those checks did not claim.
            return TYPE_ITEM;
        }
        // 列表项都使用资讯类型
        serverDataShangyouZixun.getData().get(position - getHeadersCount());
        return 3;
    }

    /**
     * 除表头（带表尾）外的普通列表数据个数
     */
    @Override
    public int getRealItemCount() {
        try {
            // Counts data rows only; getItemCount adds the headers and footers around them.
            return serverDataShangyouZixun != null ? serverDataShangyouZixun.getData().size() : 0;
        } catch (Exception e) {
            LogUtils.ex(e);
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Positions run headers first, then data, then footers, the order getItemViewType
            // decodes.
            return getHeadersCount() + getRealItemCount() + getFootersCount();
        } catch (Exception e) {
            LogUtils.ex(e);
            return 0;
        }
    }

    @Override
    public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//加入头部, VH有可能会为null
        try {

            // Header and footer types are keys of their maps and reuse the stored views; the
            // ViewHolder built here is this class's inner one.
            if (mHeaderViews.get(viewType) != null) {

                ViewHolder headerViewHolder = new ViewHolder(mHeaderViews.get(viewType), viewType);
                return headerViewHolder;
            } else if (mFootViews.get(viewType) != null) {
                ViewHolder mvh = new ViewHolder(mFootViews.get(viewType), viewType);
                return mvh;

            } else {
                // Type 3 is what getItemViewType returns for data; the other two branches inflate
                // the salon-style layouts.
                if (viewType == TYPE_ITEM) {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_shangyou_zixun, parent, false);
                    return new Ada_shangyou_zixun_adapter.ViewHolder(itemView, viewType);

                } else if(viewType==3) {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_zixun, parent, false);
                    return new ViewHolder3(itemView, viewType);
                }
                else {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_shangyou_zixun2, parent, false);
                    return new ViewHolder2(itemView, viewType);

                }
            }
        } catch (Exception e) {
            LogUtils.ex(e);
            return null;
        }

    }

    @Override
    public void onBindViewHolder(final MyRecyclerViewAdapter.ViewHolder holder, final int position) {//加入头部后，数据会要排除表头位置的数据，否则会偏移
        try {
            // With no data yet, there is nothing to bind.
            if (serverDataShangyouZixun == null) {
                return;
            }
            // The position minus the header count gives the list index.
            final ServerData_shangyou_zixun.DataBean listData = serverDataShangyouZixun.getData().get(position - getHeadersCount());
            // Only ViewHolder3 rows are filled; since every data row has type 3, this covers each
            // article row.
            if (holder instanceof ViewHolder3) {

                // Loading into img_main itself cancels the load this row started for an earlier
                // item, so a recycled row shows only its own picture.
                Glide.with(context).load(listData.getMain_img()).into(((Ada_shangyou_zixun_adapter.ViewHolder3) holder).img_main);

                ((Ada_shangyou_zixun_adapter.ViewHolder3) holder).tv_title.setText(listData.getTitle());
                ((Ada_shangyou_zixun_adapter.ViewHolder3) holder).tv_sub_title.setText(listData.getSubtitle());
                ((Ada_shangyou_zixun_adapter.ViewHolder3) holder).tv_liulan_num.setText(listData.getRead_count()+"人浏览");
                // Keeps the date part (the first 10 characters) of create_time; a null or shorter
                // value throws, the catch logs it, and the click listener below is never set.
                String date=listData.getCreate_time().substring(0,10);
                ((Ada_shangyou_zixun_adapter.ViewHolder3) holder).tv_date.setText(date);

                // The listener is replaced on each bind, so a recycled row opens the article it
                // currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is read at tap time; with no user or user_msg loaded, the tap
                        // is ignored.
                        ServerData_user serverData_user = MyApplication.getInstance().getServerData_user();
                        if (serverData_user != null && serverData_user.getUser_msg() != null) {
                            // The article page is addressed by pk_id alone, with no user type
                            // added.
                            String url = "http://admin.example/h5/#/information-detail/" + listData.getPk_id();
                            WebActivity.go(url, false);
                        }
                    }
                });

            }

        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }


    /**
     * Salon-style holder built for the header, footer and TYPE_ITEM branches; its views are looked
     * up once, at creation.
     */
    class ViewHolder extends MyRecyclerViewAdapter.ViewHolder {
        TextView tv_title;
        TextView tv_sub_title;
        TextView txt_endtime;
        TextView txt_type;
        TextView txt_join_count;
        TextView txt_date;

        ImageView iv_cover;

        ViewHolder(View itemView, int type) {
            super(itemView, type);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_sub_title = (TextView) itemView.findViewById(R.id.tv_sub_title);
            txt_endtime = (TextView) itemView.findViewById(R.id.txt_endtime);
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);
            txt_join_count = (TextView) itemView.findViewById(R.id.txt_join_count);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);


        }
    }

    /**
     * Second salon-style holder, built for any data type other than TYPE_ITEM and 3.
     */
    class ViewHolder2 extends MyRecyclerViewAdapter.ViewHolder {
        TextView tv_title;
        TextView tv_sub_title;
        TextView tv_liulan_num;
        TextView txt_date;

        ImageView iv_cover;

        public ViewHolder2(View itemView, int viewType) {
            super(itemView, viewType);

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_sub_title = (TextView) itemView.findViewById(R.id.tv_sub_title);
            tv_liulan_num = (TextView) itemView.findViewById(R.id.tv_liulan_num);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);

        }
    }

    /**
     * Article row holder whose lookups use the tv_zixun and img_zixun ids of views inflated from
     * item_zixun.
     */
    class ViewHolder3 extends MyRecyclerViewAdapter.ViewHolder {
        TextView tv_title;
        TextView tv_sub_title;
        TextView tv_liulan_num;
        ImageView img_main;
        TextView tv_date;

        public ViewHolder3(View itemView, int viewType) {
            super(itemView, viewType);

            img_main = (ImageView) itemView.findViewById(R.id.img_zixun_main);
            tv_title = (TextView) itemView.findViewById(R.id.tv_zixun_title);
            tv_sub_title = (TextView) itemView.findViewById(R.id.tv_zixun_desc);
            tv_liulan_num = (TextView) itemView.findViewById(R.id.tv_zixun_readcount);
            tv_date = (TextView) itemView.findViewById(R.id.tv_zixun_date);

        }
    }
}
