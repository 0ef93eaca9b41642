/*
 * Shows one shop: a detail request fills the header views and keeps the response in `detail`,
 * while a paged MyRecyclerView lists the shop's products through loadData. The shop id comes from
 * the launching intent, and without a non-negative id the activity finishes before sending any
 * request. The calling, favouriting, cover and location handlers all read `detail`, so they do
 * nothing until that first request has succeeded.
 */
package com.zalrevan.shanghui.shou;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.other.MultImageActivity;
import com.zalrevan.shanghui.other.NaviActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.ComUtil;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PhoneUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ShopDetailActivity extends MyBaseActivity {
    /**
     * Intent extra key for the shop id; callers must put an int, since onCreate reads it with
     * getIntExtra and a missing or negative value closes the screen.
     */
    public static final String intentkey_shopId = "intentkey_shopId";
    public int shopId;//外部参数
    /**
     * Phone number copied from the detail response; the call button reads the number from detail
     * directly instead.
     */
    String shop_phone;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    Ada_shop_product_list ada_shop_product_list;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_shop_cover)
    ImageView ivShopCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_yysj)
    TextView tvYysj;
    @BindView(R.id.tv_shop_tag)
    TextView tvShopTag;
    @BindView(R.id.tv_loc)
    TextView tvLoc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        ButterKnife.bind(this);

        // The -1 default doubles as the missing marker, so an absent extra and any negative id are
        // rejected the same way.
        if (getIntent() == null || getIntent().getIntExtra(intentkey_shopId, -1) < 0) {
            finish();
            return;
        } else {
            shopId = getIntent().getIntExtra(intentkey_shopId, -1);
            Call<ServerData_shop_detail> call = HttpApi.getInstance().getHttpInterface().getShopDetail(shopId);
            call.enqueue(new BaseCallback<ServerData_shop_detail>(null) {
                @Override
                public void onResponse(Call<ServerData_shop_detail> call, Response<ServerData_shop_detail> response) {
                    try {
                        super.onResponse(call, response);
                        ServerData_shop_detail serverData_shop_detail = response.body();
                        if (serverData_shop_detail.isDataSuccess()) {
                            // Stored before the views are filled, so even if a setter below
                            // throws, detail is still available to the click handlers.
                            detail = serverData_shop_detail;
                            tvTitle.setText(serverData_shop_detail.getData().getName());
                            tvName.setText(serverData_shop_detail.getData().getName());
                            GlideUtils.loadImage(BaseActivity.currAct,ivShopCover,serverData_shop_detail.getData().getMain_img());
                            tvYysj.setText(serverData_shop_detail.getData().getBusiness_time());
                            // Joins two labels with a bar, e.g. labels A and B show as A|B.
                            tvShopTag.setText(serverData_shop_detail.getData().getAddlable()+"|"+serverData_shop_detail.getData().getDesclable());
                            tvLoc.setText(serverData_shop_detail.getData().getAddress());
                            shop_phone=serverData_shop_detail.getData().getPhone();
                            // Replaces the unstarred placeholder set at the end of onCreate with
                            // the server's favourite state.
                            ivRight.setImageResource(serverData_shop_detail.getData().isFavorite()?R.mipmap.shop_detail_shoucang_on:R.mipmap.shop_detail_shoucang);
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                }
            });

            // The empty view is disabled for this list; in line with that, loadData passes nothing
            // to the adapter when a page comes back empty.
            rvList.useEmptyView = false;
            rvList.setLayoutManager(new LinearLayoutManager(BaseActivity.currAct));
            ada_shop_product_list = new Ada_shop_product_list(this);
            rvList.init(ada_shop_product_list,
                    10,
                    false,
                    true,
                    new MyRecyclerView.OnLoadDataListener() {
                        @Override
                        public void load() {
                            loadData(MyRecyclerView.PageNumControl.DataControl.init, true);
                        }
                    },
                    new MyRecyclerView.OnLoadDataListener() {
                        @Override
                        public void load() {
                            loadData(MyRecyclerView.PageNumControl.DataControl.refresh, false);
                        }
                    },
                    new MyRecyclerView.OnLoadDataListener() {
                        @Override
                        public void load() {
                            loadData(MyRecyclerView.PageNumControl.DataControl.add, false);
                        }
                    });
            rvList.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
                @Override
                public void onClick(View item, int position) {

                }
            });

            // Starts the first product load right after the listeners are registered.
            rvList.onNewLoadData.load();

            // Runs before the detail reply is delivered, so this unstarred icon is a placeholder
            // that the detail callback overwrites.
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.mipmap.shop_detail_shoucang);
        }
    }

    /**
     * Advances the page control by dataControl before reading currPage and the page size for
     * getShopProduct, then hands non-empty pages to the adapter. The wait dialog shown for the
     * init load is dismissed in the finally block whatever the reply.
     */
    public void loadData(final MyRecyclerView.PageNumControl.DataControl dataControl, boolean showDialog) {
        if (showDialog) {
            PopTipUtils.showWaitDialog(-1);
        }
        rvList.getPageNumControl().compute(dataControl);
        Call<ServerData_shop_product> call = HttpApi.getInstance().getHttpInterface().getShopProduct(shopId, rvList.getPageNumControl().currPage, rvList.getPageNumControl().defaultPerPageRequestNum);
        call.enqueue(new BaseCallback<ServerData_shop_product>(null) {
            @Override
            public void onResponse(Call<ServerData_shop_product> call, Response<ServerData_shop_product> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_shop_product serverData_shop_product = response.body();
                    if (serverData_shop_product.isDataSuccess()) {
                        if (serverData_shop_product.getData() != null && serverData_shop_product.getData().size() > 0) {
                            ada_shop_product_list.setData(serverData_shop_product);
                        }
                    } else {
                        PopTipUtils.showToast(serverData_shop_product.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                    PopTipUtils.showToast("加载异常");
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }

    /**
     * Null until the detail request succeeds; read by the click handlers and by getShopDetail.
     */
    ServerData_shop_detail detail;

    @OnClick({R.id.iv_phone, R.id.iv_back, R.id.iv_right, R.id.iv_shop_cover, R.id.tv_loc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_phone:
                try {
                    // Before detail arrives this throws, and the empty catch makes the tap do
                    // nothing; an empty phone number also does nothing.
                    if (TextUtils.isEmpty(detail.getData().getPhone())) {
                        break;
                    }
                    // Users whose user_type is 0 get the join-VIP dialog instead of a call.
                    if (MyApplication.getInstance().getServerData_user().getUser_msg().getUser_type() == 0) {
                        ComUtil.INSTANCE.showJoinVipDlg(BaseActivity.currAct);
                    } else {
                        PhoneUtils.callPhone(detail.getData().getPhone());
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.iv_right:
                if (detail == null) {
                    break;
                }
                // Sends the opposite of the current favourite flag; the local flag and the icon
                // change only after the server reports success, so a failed toggle leaves both as
                // they were.
                Call<ServerData_common> call = HttpApi.getInstance().getHttpInterface().setFavor(shopId, 3, detail.getData().isFavorite() ? 0 : 1);
                call.enqueue(new BaseCallback<ServerData_common>(null) {
                    @Override
                    public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                        try {
                            ServerData_common serverData_common = response.body();
                            if (serverData_common.isDataSuccess()) {
                                detail.getData().setFavorite(detail.getData().isFavorite() ? 0 : 1);
                                ivRight.setImageResource(detail.getData().isFavorite()?R.mipmap.shop_detail_shoucang_on:R.mipmap.shop_detail_shoucang);
                            } else {
                                PopTipUtils.showToast(serverData_common.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                    }
                });
                break;
            case R.id.iv_shop_cover:
                // The cover opens the image viewer only for shops whose type_name is 酒店, showing
                // the single main image at index 0.
                if (detail == null || detail.getData() == null || !TextUtils.equals(detail.getData().getType_name(), "酒店")) {
                    break;
                }
                ArrayList<String> list = new ArrayList<>();
                list.add(detail.getData().getMain_img());
                startActivity(MultImageActivity.Companion.buildIntent(this, list, 0));
                break;
            case R.id.tv_loc:
                if (detail == null || detail.getData() == null || detail.getData().getCoordinate() == null) {
                    break;
                }
                // The coordinate is split as "lng,lat": for "120.1,30.2", lng is 120.1 and lat is
                // 30.2, and NaviActivity receives them in lat, lng order. Fewer than two parts,
                // e.g. no comma at all, does nothing.
                String[] msgs = detail.getData().getCoordinate().split(",");
                if(msgs.length<2){
                    break;
                }
                double lng = Double.valueOf(msgs[0]);
                double lat = Double.valueOf(msgs[1]);

                startActivity(NaviActivity.Companion.buildIntent(this, detail.getData().getName(), lat, lng));
                break;
        }
    }

    /**
     * Returns null until the detail request has succeeded.
     */
    public ServerData_shop_detail getShopDetail() {
        return detail;
    }
}
