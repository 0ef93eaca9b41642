/*
 * Feeds a RecyclerView with salon entries that arrive page by page, and places them between the
 * header and footer views kept by MyRecyclerViewAdapter. setData either replaces the held list
 * with a first page or appends the new entries of a later page that are not yet held. It then
 * notifies the view, which in turn calls getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder again. Each entry's outType picks one of two row layouts. A tapped row opens a
 * web detail page for its entry, but only for a user whose profile is loaded, and the type given
 * to the constructor decides which of two detail pages opens.
 */
package com.zalrevan.shanghui.shang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.bean.SalonInfo;
import com.zalrevan.shanghui.bean.ServerDataSalonList;
import com.zalrevan.shanghui.util.GlideUtils;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

/**
 * 将数据显示到指定的视图
 * */
public class Ada_shangyou_zixun extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Used only by Glide, when binding rows of the second layout.
     */
    private Context context;
    /**
     * The merged list of all pages received so far; it is null until the first setData, and every
     * count and position lookup reads it.
     */
    public ServerDataSalonList serverDataSalonList;
    /**
     * Fixed at construction; 0 makes a tap open one detail page, and any other value opens the
     * other.
     */
    private int type;

    public Ada_shangyou_zixun(Context context, int type) {
        this.context = context;
        this.type=type;
    }

    // 设置数据
    public void setData(java.lang.Object list) {
        // Anything thrown here, such as a ClassCastException when list is not a
        // ServerDataSalonList, is logged and swallowed, and no notify call runs after the throw.
        try {
            ServerDataSalonList newPage = (ServerDataSalonList) list;
            // Records the server's total page count so the paging control can tell when to stop
            // asking for more.
            myRecyclerView.getPageNumControl().dataTotalPage = newPage.getExt().getTotalPage();
            // A later page is merged only when a list is already held; page 1, or any page that
            // arrives with nothing held, replaces the list in the else branch.
            if (newPage.getExt().getCurPage() > 1 && serverDataSalonList != null) {
                // The count before merging serves as the start of the insert and as the base for
                // measuring how many items were really added.
                int held = getRealItemCount();
                // 原有数据与加载进来的新一页数据进行合并
                for (SalonInfo item : newPage.getData()) {
                    // Skips items already held, as judged by List.contains and so by
                    // SalonInfo.equals, so overlapping pages do not show a row twice.
                    if (!serverDataSalonList.getData().contains(item)) {
                        serverDataSalonList.getData().add(item);
                    }
                }

                // The number actually appended: 10 held plus a page of 10 with 3 already present
                // gives 17 - 10 = 7.
                perLoadMoreCount = serverDataSalonList.getData().size() - held;
                // 如果无更多要加载的数据了，给一个无更多数据的标识
                if (myRecyclerView.isNoMoreData()) {
                    myRecyclerView.setTag(R.id.listviewNoMoreData, true);
                }
                // Only the appended range is announced: with 1 header and 10 held items, 7 new
                // rows are inserted starting at position 11, and existing rows keep their scroll
                // position.
                notifyItemRangeInserted(getHeadersCount() + held, perLoadMoreCount);

            } else {
                // 重新加载的第一页数据
                serverDataSalonList = newPage;

                // 如果无更多要加载的数据了，给一个无更多数据的标识
                if (myRecyclerView.isNoMoreData()) {
                    myRecyclerView.setTag(R.id.listviewNoMoreData, true);
                }
                // A replaced list can differ anywhere, so the whole view is rebound.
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
            // Header positions come first, so the position is itself the index into mHeaderViews.
            return mHeaderViews.keyAt(position);
        }
        // 判断是不是底部 FooterView
        else if (isFooterViewPos(position)) {
            // Footers follow the headers and the data, so subtracting both gives the footer index:
            // with 2 headers and 5 items, position 7 maps to footer 0.
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }

        // With no data there are no data positions, so this return is reached only for positions
        // the header and footer checks did not claim.
        if (serverDataSalonList == null || serverDataSalonList.getData().size() == 0) {

            return TYPE_ITEM;
        }
        // 列表项的类型由 outType 决定
        SalonInfo salonInfo = serverDataSalonList.getData().get(position - getHeadersCount());
        // Data positions are shifted by the header count. onCreateViewHolder compares the result
        // with TYPE_ITEM, so a row uses the first layout only when outType + 1 equals TYPE_ITEM
        // and uses the second layout otherwise.
        return salonInfo.getOutType()+1;
    }

    /**
     * 除表头（带表尾）外的普通列表数据个数
     */
    @Override
    public int getRealItemCount() {
        try {
            // Counts only data rows; getItemCount adds the headers and footers.
            return serverDataSalonList!=null? serverDataSalonList.getData().size():0;
        } catch (Exception e) {
            LogUtils.ex(e);
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Positions run headers, then data, then footers, which is the order getItemViewType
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

            // View types that are keys of the header or footer maps wrap the stored view instead
            // of inflating one. The unqualified ViewHolder here is this class's inner ViewHolder,
            // which hides the base class's nested one.
            if (mHeaderViews.get(viewType) != null)
            {

                ViewHolder headerViewHolder = new ViewHolder(mHeaderViews.get(viewType), viewType);
                return headerViewHolder;
            } else if (mFootViews.get(viewType) != null)
            {
                        ViewHolder mvh = new ViewHolder(mFootViews.get(viewType), viewType);
                        return mvh;

                    } else
            {
                        // Any data view type other than TYPE_ITEM falls through to the second
                        // layout.
                        if (viewType == TYPE_ITEM)
                        {
                            View itemView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.item_shangyou_zixun, parent, false);
                                        return new Ada_shangyou_zixun.ViewHolder(itemView, viewType);

                        } else
                        {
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
    public void onBindViewHolder(final MyRecyclerViewAdapter.ViewHolder holder, int position) {//加入头部后，数据会要排除表头位置的数据，否则会偏移
        try {
            // There is nothing to bind before the first setData.
            if (serverDataSalonList == null) {
                return;
            }
            // Subtracting the headers turns the adapter position into a list index; a header or
            // footer position would land outside the list or on the wrong item.
            final SalonInfo listData = serverDataSalonList.getData().get(position - getHeadersCount());
            // Rows of the first layout are inner ViewHolder instances, and every other holder is
            // cast to ViewHolder2.
            if(holder instanceof ViewHolder){
                ViewHolder vh=(ViewHolder)holder;
                GlideUtils.loadImage(BaseActivity.currAct, vh.iv_cover,  listData.getMain_img());

                vh.tv_title.setText(listData.getSalon_name());
                vh.tv_sub_title.setText(listData.getBrief());
                vh.txt_date.setText(listData.getBegin_time());
                vh.txt_endtime.setText("活动截止时间 "+listData.getEnd_time());
                // Concatenation turns any value into text, including null, which shows as the word
                // null.
                vh.txt_type.setText(""+listData.getType_name());
                vh.txt_join_count.setText(listData.getPeople_num()+"人已报名参与");

                // A fresh listener is set on every bind, so a recycled row always opens the item
                // it currently shows.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is read when the row is tapped, not when it is bound; without a
                        // loaded user or user_msg the tap does nothing.
                        ServerData_user serverData_user = MyApplication.getInstance().getServerData_user();
                        if (serverData_user != null && serverData_user.getUser_msg() != null) {

                            String url="";
                            // type picks the detail page, and the entry's pk_id and the user's
                            // user_type go into the query string.
                            if(type==0){
                                url="http://admin.example/h5/#/salon-detail?id=" + listData.getPk_id()+"&usertype="+serverData_user.getUser_msg().getUser_type();

                            }
                            else{
                                url="http://admin.example/h5/#/shangxue-detail?id=" + listData.getPk_id()+"&usertype="+serverData_user.getUser_msg().getUser_type();

                            }
                                WebActivity.go(url, false);
                        }
                    }
                });
            }
            else {
                // Rows of the second layout show the creation time and view count instead of
                // dates, type and sign-up count.
                ViewHolder2 vh=(ViewHolder2)holder;
                Glide.with(context).load(listData.getMain_img()).into(vh.iv_cover);
                vh.tv_title.setText(listData.getSalon_name());
                vh.tv_sub_title.setText(listData.getBrief());
                vh.txt_date.setText(listData.getCreate_time());
                vh.tv_liulan_num.setText(listData.getLook_num()+"人浏览");
                // The tap behaviour matches the first layout: it reads the user at tap time and
                // uses the same choice of page by type.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServerData_user serverData_user = MyApplication.getInstance().getServerData_user();
                        if (serverData_user != null && serverData_user.getUser_msg() != null) {
                            String url="";
                            if(type==0){
                                 url="http://admin.example/h5/#/salon-detail?id=" + listData.getPk_id()+"&usertype="+serverData_user.getUser_msg().getUser_type();

                            }
                            else{
                                url="http://admin.example/h5/#/shangxue-detail?id=" + listData.getPk_id()+"&usertype="+serverData_user.getUser_msg().getUser_type();

                            }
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
     * Finds each child view once, when the row is created, so binding only sets values; in a
     * header or footer view without these ids, findViewById leaves the fields null.
     */
    class ViewHolder extends MyRecyclerViewAdapter.ViewHolder{
        TextView tv_title;
        TextView tv_sub_title;
        TextView txt_endtime;
        TextView txt_type;
        TextView txt_join_count;
        TextView txt_date;

        ImageView iv_cover;
        ViewHolder(View itemView, int type)
        {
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
     * Holder for the second row layout, with a view-count field in place of end time, type and
     * sign-up count.
     */
    class ViewHolder2 extends MyRecyclerViewAdapter.ViewHolder{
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
}
