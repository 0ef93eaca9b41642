/*
 * Shows the member-offers screen: a title bar, a paged shop list, and a list header. The header
 * holds an image roll, a shop-category pager, two recommended-shop images and the current
 * location. onCreate builds the list first, because initListHeader adds its header to the adapter
 * created there. It then requests shop categories and recommended shops, and initListHeader
 * requests the roll. Each asynchronous callback fills the shared headerViewHolder. The list's
 * three load listeners all go through loadData, which advances the page counter and hands results
 * to the adapter. The roll advances from a background loop that posts page indexes to a handler
 * every two seconds until the activity is destroyed.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.hy.frame.util.HyUtil;
import com.zalrevan.shanghui.MySwipeRefreshLayout;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LocationUtil;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.ThreadUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Response;

public class HuiyuanHuhuiActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_shou_search)
    ImageView ivShouSearch;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R.id.mySwipeRefreshLayout)
    MySwipeRefreshLayout mySwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huiyuan_huhui);
        ButterKnife.bind(this);
        tvTitle.setText("会员互惠");
        ivShouSearch.setVisibility(View.VISIBLE);
        // initList must run before initListHeader: it creates ada_shop_list, and initListHeader
        // calls addHeaderView on it, which would throw on null.
        initList();
        initListHeader();
        // These two requests run after initListHeader has set headerViewHolder, so their callbacks
        // can use it.
        loadShopTypes();
        loadRecoShop();
    }

    /**
     * Created once in initList; item clicks read the data last given to it through setData.
     */
    Ada_shop_list ada_shop_list;

    /**
     * Fetches the roll items and passes them to initRoll only when the server reports success and
     * the list is not empty. Any exception, whether from enqueueing or in the callback, is logged
     * and swallowed.
     */
    public void loadRollData() {
        try {
            Call<ServerData_shou_roll> call = HttpApi.getInstance().getHttpInterface().getHuhuiRoll();
            call.enqueue(new BaseCallback<ServerData_shou_roll>(null) {

                @Override
                public void onResponse(Call<ServerData_shou_roll> call, final Response<ServerData_shou_roll> response) {
                    try {
                        super.onResponse(call, response);
                        ServerData_shou_roll serverData_shou_roll = response.body();
                        // A null body or null data list throws here; the catch below only logs it,
                        // and the roll stays empty.
                        if (serverData_shou_roll.isDataSuccess() && serverData_shou_roll.getData().size() > 0) {
                            headerViewHolder.initRoll(serverData_shou_roll);
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.ex(e);
        }


    }

    /**
     * Passes the category list on whenever the server reports success, even if it is empty;
     * setShopTypes builds the category pager only on its first call.
     */
    public void loadShopTypes() {
        Call<ServerData_huhui_shop_category> call = HttpApi.getInstance().getHttpInterface().getHuhuiShopTypes();
        call.enqueue(new BaseCallback<ServerData_huhui_shop_category>(null) {
            @Override
            public void onResponse(Call<ServerData_huhui_shop_category> call, Response<ServerData_huhui_shop_category> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_huhui_shop_category serverData_huhui_shop_category = response.body();
                    if (serverData_huhui_shop_category.isDataSuccess()) {

                        headerViewHolder.setShopTypes(serverData_huhui_shop_category.getData());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }

    /**
     * Requests page 1 of recommended shops and binds the first two entries to ivReco0 and ivReco1.
     * With fewer than two entries, get(1) throws and the catch logs it. In that case ivReco1 and
     * the refresh icon get no listeners, though ivReco0 is already set up.
     */
    public void loadRecoShop() {
        Call<ServerData_shop_list> call = HttpApi.getInstance().getHttpInterface().getRecoShops(1);
        call.enqueue(new BaseCallback<ServerData_shop_list>(null) {
            @Override
            public void onResponse(Call<ServerData_shop_list> call, Response<ServerData_shop_list> response) {
                try {
                    super.onResponse(call, response);
                    final ServerData_shop_list serverData_shop_list = response.body();
                    if (serverData_shop_list.isDataSuccess()) {

                        GlideUtils.loadImage(BaseActivity.currAct, headerViewHolder.ivReco0, serverData_shop_list.getData().get(0).getGroom_img());
                        headerViewHolder.ivReco0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                // The listener captures the final response object, so a tap opens
                                // the shop from this response even if the list reloads later.
                                intent.putExtra("intentkey_shopId", serverData_shop_list.getData().get(0).getPk_id());
                                PageUtils.startActivity(ShopDetailActivity.class, intent);
                            }
                        });

                        GlideUtils.loadImage(BaseActivity.currAct, headerViewHolder.ivReco1, serverData_shop_list.getData().get(1).getGroom_img());
                        headerViewHolder.ivReco1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("intentkey_shopId", serverData_shop_list.getData().get(1).getPk_id());
                                PageUtils.startActivity(ShopDetailActivity.class, intent);
                            }
                        });

                        // This listener is attached only after both recommended images have been
                        // set up without an exception.
                        headerViewHolder.imgRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rvList.xSwipeRefreshLayout.setRefreshing(true);
                            }
                        });

                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }

    /**
     * The null check makes repeated calls harmless: the layout manager, adapter and listeners are
     * set up only once. The page size is 10. Of the three load listeners, only the first shows the
     * wait dialog; the other two rely on the swipe-refresh indicator.
     */
    public void initList() {
        rvList.useEmptyView = false;
        if (ada_shop_list == null) {

            rvList.setLayoutManager(new LinearLayoutManager(this));
            ada_shop_list = new Ada_shop_list();
            rvList.init(ada_shop_list, 10,
                    true, true, new MyRecyclerView.OnLoadDataListener() {
                        @Override
                        public void load() {
                            loadData(MyRecyclerView.PageNumControl.DataControl.init, true);
                        }

                    }, new MyRecyclerView.OnLoadDataListener() {
                        @Override
                        public void load() {
                            loadData(MyRecyclerView.PageNumControl.DataControl.refresh, false);
                        }
                    }, new MyRecyclerView.OnLoadDataListener() {
                        @Override
                        public void load() {
                            loadData(MyRecyclerView.PageNumControl.DataControl.add, false);
                        }
                    });
            rvList.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Intent intent = new Intent();
                    // Adapter positions count header rows. With the single header added in
                    // initListHeader, tapping adapter position 3 maps to data index 2.
                    position = position - ada_shop_list.getHeadersCount();
                    intent.putExtra("intentkey_shopId", ada_shop_list.serverData_shop_list.getData().get(position).getPk_id());
                    PageUtils.startActivity(ShopDetailActivity.class, intent);
                }
            });
            // Starts the first load right away. This happens before initListHeader adds the
            // header, so the request is already in flight while the header is built.
            rvList.onNewLoadData.load();
        }
    }


    /**
     * Shows the wait dialog only when asked to, and moves the page counter for the given mode
     * before building the request. It sends the location and page to the server. On success with
     * rows, it hands the response to the adapter. Success with no rows shows a toast, a failure
     * shows the server's message, and an exception shows a generic toast. The dialog and refresh
     * indicator are always cleared in finally.
     */
    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl, boolean isShowingWaitDialog) {
        if (isShowingWaitDialog) {
            PopTipUtils.showWaitDialog(-1);
        }

        // compute must run before currPage is read below, so the request asks for the page this
        // mode selects.
        rvList.getPageNumControl().compute(dataControl);//页码数据更新

        // When no location fix has been obtained yet, the server receives 0 for both coordinates.
        double lat = 0;//纬度
        double lng = 0;//经度

        if (LocationUtil.getInstance().isGettedCurrLocation()) {
            lat = LocationUtil.getInstance().getCurrentLocaiton().getLatitude();
            lng = LocationUtil.getInstance().getCurrentLocaiton().getLongitude();
        }

        // getShops takes longitude before latitude, the reverse of the local declaration order.
        Call<ServerData_shop_list> call =
                HttpApi.getInstance().getHttpInterface().getShops(lng, lat, rvList.getPageNumControl().currPage,
                        rvList.getPageNumControl().defaultPerPageRequestNum);


        // Unlike the header requests, this callback is given the swipe-refresh layout.
        call.enqueue(new BaseCallback<ServerData_shop_list>(mySwipeRefreshLayout) {
            @Override
            public void onResponse(Call<ServerData_shop_list> call, Response<ServerData_shop_list> response) {
                try {
                    super.onResponse(call, response);
                    final ServerData_shop_list serverData_shop_list = response.body();
                    if (serverData_shop_list.isDataSuccess()) {
                        if (serverData_shop_list.getData() == null
                                || serverData_shop_list.getData().size() <= 0) {

                            PopTipUtils.showToast("暂无数据");
                            // Returning here still runs the finally block, so the dialog is hidden
                            // and refreshing stops while the adapter keeps its current rows.
                            return;
                        }
                        ada_shop_list.setData(serverData_shop_list);
                    } else {

                        PopTipUtils.showToast(serverData_shop_list.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                    PopTipUtils.showToast("加载异常");
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }


    /**
     * Assigned in initListHeader. All three header request callbacks read it, so they rely on it
     * being set before their responses arrive.
     */
    HeaderViewHolder headerViewHolder;

    /**
     * Inflates the header without a parent, binds it, and adds it to the list adapter. If a
     * location fix exists, it shows the street plus street number, or the full address when the
     * street is empty. Without a fix, the location text keeps its layout default. It starts the
     * roll request only after headerViewHolder is assigned, because that callback uses it.
     */
    public void initListHeader() {
        View headerView = (LayoutInflater.from(this).inflate(R.layout.huiyuan_huhui_header, null));
        headerViewHolder = new HeaderViewHolder(headerView);
        ada_shop_list.addHeaderView(headerView);
        if (LocationUtil.getInstance().isGettedCurrLocation()) {
            BDLocation bdLocation = LocationUtil.getInstance().getCurrentLocaiton();
            if (HyUtil.INSTANCE.isNoEmpty(bdLocation.getStreet())) {
                headerViewHolder.txtLocation.setText(bdLocation.getStreet() + bdLocation.getStreetNumber());
            } else {
                headerViewHolder.txtLocation.setText(bdLocation.getAddrStr());
            }
        }
        loadRollData();
    }

    //以下为头部
    boolean createdTheRollsAutoSwitchThread = false;
    /**
     * Written by the touch listener and read by the background loop; volatile makes each write
     * visible to the loop thread.
     */
    private volatile boolean isAutoRoll = true;
    /**
     * Created lazily in initRoll with the no-argument Handler constructor, so it uses the looper
     * of the thread that first runs initRoll.
     */
    Handler changeRollImageHandler;
    View.OnTouchListener rollPageTouchListener;
    Ada_huiyuan_huhui_Roll ada_huiyuan_huhui_roll;
    /**
     * The next roll page to show. It is shared between the page-change listener and the background
     * loop, which is why it is atomic.
     */
    private AtomicInteger rollIndex;
    ViewPager.OnPageChangeListener rollPageChangeListener;


    Ada_huiyuan_huhui_category ada_huiyuan_huhui_category;


    /**
     * An inner class, so its methods read and write the activity's roll and category fields
     * directly.
     */
    class HeaderViewHolder {


        @BindView(R.id.vp_roll)
        ViewPager vpRoll;
        @BindView(R.id.tv_rollTitle)
        TextView tvRollTitle;
        @BindView(R.id.ll_rollDot)
        LinearLayout llRollDot;
        @BindView(R.id.vp_huiyuan_category)
        ViewPager vp_huiyuan_category;
        @BindView(R.id.ll_huiyuan_category_dot)
        LinearLayout ll_huiyuan_category_dot;
        @BindView(R.id.iv_reco0)
        ImageView ivReco0;
        @BindView(R.id.iv_reco1)
        ImageView ivReco1;
        @BindView(R.id.txtLocation)
        TextView txtLocation;

        @BindView(R.id.imgRefresh)
        ImageView imgRefresh;

        HeaderViewHolder(View headerView) {
            ButterKnife.bind(this, headerView);
        }

        /**
         * Handler, touch listener and page listener are created only once, but both listeners are
         * registered with vpRoll on every call. The roll adapter is created and given data only on
         * the first call. Each call picks a new random start index, and the loop is started only
         * the first time.
         */
        public void initRoll(ServerData_shou_roll serverData_shou_roll) {

            if (changeRollImageHandler == null) {
                changeRollImageHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        try {
                            // msg.what carries the page index posted by the loop; any exception
                            // from switching pages is ignored.
                            vpRoll.setCurrentItem(msg.what);
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            return;
                        }
                    }

                };
            }
            if (rollPageTouchListener == null) {

                rollPageTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Down and move stop auto-rolling; lifting the finger, or the list
                        // taking the gesture over, resumes it.
                        switch (event.getAction()) {
                            // 手指按下
                            case MotionEvent.ACTION_DOWN:

                                isAutoRoll = false;
                                break;
                            // 手离开屏幕
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                isAutoRoll = true;
                                break;
                            default:
                                isAutoRoll = false;
                                break;
                        }
                        // Returning false leaves the event to the ViewPager, so manual swiping
                        // still works while auto-roll is paused.
                        return false;
                    }
                };
            }

            if (rollPageChangeListener == null) {
                rollPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        try {
                            // Keeps the auto-roll index in step with manual swipes, so
                            // auto-rolling continues from the page the user left.
                            rollIndex.getAndSet(position);

                            // Exactly one dot shows the selected image: the one at the selected
                            // position.
                            for (int i = 0; i < ada_huiyuan_huhui_roll.dotImageViews.length; i++) {
                                if (i == position) {
                                    ada_huiyuan_huhui_roll.dotImageViews[i].setImageResource(R.mipmap.roll_dot_on);

                                } else {
                                    ada_huiyuan_huhui_roll.dotImageViews[i].setImageResource(R.mipmap.roll_dot);

                                }
                            }


                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
            }

            vpRoll.addOnPageChangeListener(rollPageChangeListener);
            vpRoll.setOnTouchListener(rollPageTouchListener);


            if (ada_huiyuan_huhui_roll == null) {
                ada_huiyuan_huhui_roll = new Ada_huiyuan_huhui_Roll(HuiyuanHuhuiActivity.this,
                        llRollDot, tvRollTitle);
                ada_huiyuan_huhui_roll.setData(serverData_shou_roll);
                vpRoll.setAdapter(ada_huiyuan_huhui_roll);
            }


            // Math.random is in [0, 1), and the cast truncates, so with 5 dots the start is 0 to
            // 4. The loop reads the field on every pass, so it uses this new counter.
            rollIndex = new AtomicInteger((int) (Math.random() * ada_huiyuan_huhui_roll.dotImageViews.length));

            // The loop starts only while auto-roll is on and no loop exists yet.
            if (isAutoRoll && !createdTheRollsAutoSwitchThread) {


                ThreadUtils.getCachedExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Ends once the screen is destroyed, so the loop no longer holds it.
                            while (!isDestroyed()) {

                                // Posts the index to the main-thread handler, since the page may
                                // not be changed from this thread. Nothing moves while a finger
                                // holds the roll.
                                if (isAutoRoll) {
                                    // Posts the current index first and then advances it, so the
                                    // page just posted is shown next.
                                    changeRollImageHandler.sendEmptyMessage(rollIndex.get());
                                    rollIndex.incrementAndGet();
                                    // Wraps past the last page. With 3 dots the index goes 0, 1,
                                    // 2; then 3 is greater than 2, so 3 is subtracted and it
                                    // becomes 0.
                                    if (rollIndex.get() > ada_huiyuan_huhui_roll.dotImageViews.length - 1) {
                                        rollIndex.getAndAdd(-ada_huiyuan_huhui_roll.dotImageViews.length);
                                    }
                                }
                                try {//休息两秒
                                    // An interrupted sleep is ignored, and the loop simply runs
                                    // its next pass.
                                    Thread.sleep(2000);
                                } catch (Exception e) {

                                }
                            }
                        } catch (Exception e) {
                            // An exception that escapes the loop body ends the loop, and
                            // auto-rolling stops for this activity.
                            LogUtils.ex(e);
                        }
                    }
                });
                createdTheRollsAutoSwitchThread = true;
            }
        }

        /**
         * The category adapter is created and filled only on the first call, but a new page
         * listener is added on every call. The listener lights the dot at the selected position
         * and dims all others.
         */
        public void setShopTypes(List<ServerData_huhui_shop_category.DataBean> data) {
            if (ada_huiyuan_huhui_category == null) {
                ada_huiyuan_huhui_category = new Ada_huiyuan_huhui_category(HuiyuanHuhuiActivity.this,
                        ll_huiyuan_category_dot);
                ada_huiyuan_huhui_category.setData(data);
                vp_huiyuan_category.setAdapter(ada_huiyuan_huhui_category);
            }


            vp_huiyuan_category.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        for (int i = 0; i < ada_huiyuan_huhui_category.dotImageViews.length; i++) {
                            if (i == position) {
                                ada_huiyuan_huhui_category.dotImageViews[i].setImageResource(R.mipmap.shop_category_dot_on);
                            } else {
                                ada_huiyuan_huhui_category.dotImageViews[i].setImageResource(R.mipmap.shop_category_dot);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // Only the back icon is bound to this method, so the switch has a single case.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @OnClick(R.id.iv_shou_search)
    public void onViewClicked() {
        // Opens the shop search screen with no extras.
        PageUtils.startActivity(SearchShangPuActivity.class, null);
    }
}
