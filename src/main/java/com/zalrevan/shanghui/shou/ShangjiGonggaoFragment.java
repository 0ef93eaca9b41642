/*
 * Shows one paged list of announcements for the category in `type`, filtered by an amount range, a
 * sub-category label and the city text read from the host ShangjiGongaoActivity. initView picks
 * which filter row is visible and seeds twoType, min and max. initList wires MyRecyclerView so
 * that each load calls loadData with the current filter state. Clicking a filter chip clears its
 * siblings' selection, rewrites min/max or twoType, and restarts loading; those three fields are
 * the state shared between the click handlers and the request. The upload button and the list
 * items open WebActivity pages chosen by type or by item id.
 */
package com.zalrevan.shanghui.shou;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

public class ShangjiGonggaoFragment extends Fragment {

    Unbinder unbinder;
    /**
     * Created in initList; item clicks also read its serverData_shou_list to find the tapped row's
     * pk_id.
     */
    Ada_shou_list ada_shou_list;
    /**
     * Assigned from outside; loadData reads its tvSelectCity text, and if the field is null the
     * lookup fails silently and the city stays as initialised there.
     */
    public ShangjiGongaoActivity shangjiGongaoActivity;
    @BindView(R.id.txt_zj_500)
    TextView txtZj500;
    @BindView(R.id.txt_zj_1000)
    TextView txtZj1000;
    @BindView(R.id.txt_zj_5000)
    TextView txtZj5000;
    @BindView(R.id.txt_zj_1e)
    TextView txtZj1e;
    @BindView(R.id.txt_zj_1es)
    TextView txtZj1es;
    @BindView(R.id.scroll_zj)
    HorizontalScrollView scrollZj;
    @BindView(R.id.txt_cp_zhihuan)
    TextView txtCpZhihuan;
    @BindView(R.id.txt_cp_jiaju)
    TextView txtCpJiaju;
    @BindView(R.id.txt_cp_qianbi)
    TextView txtCpQianbi;
    @BindView(R.id.txt_cp_yuqi)
    TextView txtCpYuqi;
    @BindView(R.id.txt_cp_guwan)
    TextView txtCpGuwan;
    @BindView(R.id.txt_cp_qiju)
    TextView txtCpQiju;
    @BindView(R.id.txt_cp_diaoke)
    TextView txtCpDiaoke;
    @BindView(R.id.txt_cp_taoyi)
    TextView txtCpTaoyi;
    @BindView(R.id.scroll_cp)
    HorizontalScrollView scrollCp;
    @BindView(R.id.txt_mm_tudi)
    TextView txtMmTudi;
    @BindView(R.id.txt_mm_fangchan)
    TextView txtMmFangchan;
    @BindView(R.id.txt_mm_kuangshan)
    TextView txtMmKuangshan;
    @BindView(R.id.txt_mm_gongsi)
    TextView txtMmGongsi;
    @BindView(R.id.txt_mm_shengyi)
    TextView txtMmShengyi;
    @BindView(R.id.txt_mm_qita)
    TextView txtMmQita;
    @BindView(R.id.scroll_mm)
    HorizontalScrollView scrollMm;
    @BindView(R.id.txt_gc_shuili)
    TextView txtGcShuili;
    @BindView(R.id.txt_gc_fangjian)
    TextView txtGcFangjian;
    @BindView(R.id.txt_gc_tufang)
    TextView txtGcTufang;
    @BindView(R.id.txt_gc_luqiao)
    TextView txtGcLuqiao;
    @BindView(R.id.txt_gc_shizhen)
    TextView txtGcShizhen;
    @BindView(R.id.txt_gc_qita)
    TextView txtGcQita;
    @BindView(R.id.scroll_gc)
    HorizontalScrollView scrollGc;
    /**
     * Category code 1 to 6, read by initView, the list request and the upload button; it must be
     * set before onCreateView, since initView runs only once there. Any other value matches no
     * case, so the layout defaults and the null filters stay.
     */
    int type;
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R.id.btn_upload)
    Button btnUpload;

    /**
     * Sub-category label sent as a request filter; it stays null for types 1, 2 and 4 unless a
     * category chip is clicked.
     */
    private String twoType = null;
    /**
     * Amount bounds passed to getShouList; max is null for the open-ended top chip, and both are
     * null for type 4, which shows no amount row.
     */
    private Integer min = null;
    private Integer max = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.shangji_gonggao_fragment, container, false);
        // Binding must come before initView and initList because both touch the bound views.
        unbinder = ButterKnife.bind(this, root);
        initView();
        initList();
        return root;
    }

    private void initView() {
        // Each case shows at most one filter row and preselects the chip matching the seeded
        // values, e.g. type 3 shows the engineering row, marks 水利 selected and sets twoType to
        // that same label. Types 3, 5 and 6 still set min/max to 0–500 although their amount row
        // stays hidden, so their first request carries that range.
        switch (type) {
            //项目
            case 1:
                twoType = null;
                min = 0;
                max = 500;
                txtZj500.setSelected(true);
                scrollZj.setVisibility(View.VISIBLE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.GONE);
                btnUpload.setText("发布我的项目");
                break;
            //资金
            case 2:
                twoType = null;
                min = 0;
                max = 500;
                txtZj500.setSelected(true);
                scrollZj.setVisibility(View.VISIBLE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.GONE);
                btnUpload.setText("我有资金找项目");
                break;
            //工程
            case 3:
                twoType = "水利";
                min = 0;
                max = 500;
                txtZj500.setSelected(true);
                txtGcShuili.setSelected(true);
                scrollZj.setVisibility(View.GONE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.VISIBLE);
                scrollMm.setVisibility(View.GONE);
                btnUpload.setText("承建我的工程");
                break;
            //人脉
            case 4:
                // Type 4 hides every row and clears all filters, so its requests carry only type,
                // paging and city.
                twoType = null;
                min = null;
                max = null;
                scrollZj.setVisibility(View.GONE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.GONE);
                btnUpload.setText("发布我的人脉需求");
                break;
            //商品
            case 5:
                twoType = "矿山";
                min = 0;
                max = 500;
                txtZj500.setSelected(true);
                txtMmKuangshan.setSelected(true);
                scrollZj.setVisibility(View.GONE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.VISIBLE);
                btnUpload.setText("出售我的商品");
                break;
            //藏品
            case 6:
                twoType = "字画";
                min = 0;
                max = 500;
                txtZj500.setSelected(true);
                txtCpZhihuan.setSelected(true);
                scrollZj.setVisibility(View.GONE);
                scrollCp.setVisibility(View.VISIBLE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.GONE);
                btnUpload.setText("展卖我的藏品");
                break;
        }
    }

    /**
     * Registers the init, refresh and append loaders with MyRecyclerView, each forwarding to
     * loadData with its DataControl; only the init path shows the wait dialog.
     */
    public void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ada_shou_list = new Ada_shou_list();
        rvList.init(ada_shou_list,
                10,
                true,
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
                // The adapter may have header rows, so the header count is subtracted before
                // indexing the server data; with one header, position 3 maps to item 2.
                WebActivity.go("http://admin.example/h5/#/business-announcement/" + ada_shou_list.serverData_shou_list.getData().get(position - ada_shou_list.getHeadersCount()).getPk_id(), false);
            }
        });

        // 初始加载
        rvList.onNewLoadData.load();

        // The host's views show when scrolling stops and hide while dragging or settling. This only
        // applies when the host is ShangjiGongaoActivity.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A null getActivity() also fails this instanceof test, so a detached fragment
                // does nothing here.
                if (ShangjiGonggaoFragment.this.getActivity() instanceof ShangjiGongaoActivity) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((ShangjiGongaoActivity) ShangjiGonggaoFragment.this.getActivity()).changeViewVisibility(View.VISIBLE);
                    } else {
                        ((ShangjiGongaoActivity) ShangjiGonggaoFragment.this.getActivity()).changeViewVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Performs one page request: it advances the page control by dataControl, then sends type,
     * page, page size, city and the current filters, and on reply fills the adapter or shows the
     * empty state. It returns early once rvList is null after unbinding, or while the page control
     * isn't ready.
     */
    public void loadData(final MyRecyclerView.PageNumControl.DataControl dataControl, boolean showDialog) {
        if (rvList == null || rvList.getPageNumControl() == null || dataControl == null) {
            return;
        }
        try {
            if (showDialog) {
                PopTipUtils.showWaitDialog(-1);
            }
            // Must run before currPage is read below, so the request asks for the page this
            // DataControl selects.
            rvList.getPageNumControl().compute(dataControl);
            String city="";
            try {
                city=shangjiGongaoActivity.tvSelectCity.getText().toString();
            } catch (Exception e){}

            Call<ServerData_shou_list> call = HttpApi.getInstance().getHttpInterface().getShouList(type, rvList.getPageNumControl().currPage, rvList.getPageNumControl().defaultPerPageRequestNum, city,
                 twoType,   min, max, null, 1);
            call.enqueue(new BaseCallback<ServerData_shou_list>(null) {
                @Override
                public void onResponse(Call<ServerData_shou_list> call, Response<ServerData_shou_list> response) {
                    try {
                        super.onResponse(call, response);
                        ServerData_shou_list serverData_shou_list = response.body();
                        // A body with isDataSuccess false only shows its message, and an empty
                        // data list shows the no-data view instead of reaching the adapter. A null
                        // body throws here and lands in the catch, which shows the generic
                        // load-error toast.
                        if (serverData_shou_list.isDataSuccess()) {
                            if (serverData_shou_list.getData() != null && serverData_shou_list.getData().size() > 0) {
                                ada_shou_list.setData(serverData_shou_list);
                            } else {
                                rvList.showNoData();
                            }
                        } else {
                            PopTipUtils.showToast(serverData_shou_list.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                        PopTipUtils.showToast("加载异常");
                    } finally {
                        // Runs on every reply, success or error, so the dialog opened for the init
                        // load is dismissed once a response arrives.
                        PopTipUtils.hideWaitIngDialog();
                    }
                }

                @Override
                public void specificHandleNetErr() {
                    super.specificHandleNetErr();
                    // On BaseCallback's network-error path the list is handed to MyRecyclerView's
                    // retry handling.
                    rvList.handleLoadFailRetry();
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only logged.
            LogUtils.ex(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife nulls the bound views here, which is what the rvList null guard in loadData
        // catches for loads that arrive later.
        unbinder.unbind();
    }


    /**
     * Handles every chip of all four rows; a chip's row is its parent LinearLayout, so selection
     * is exclusive within a row but not across rows.
     */
    @OnClick({R.id.txt_zj_500, R.id.txt_zj_1000, R.id.txt_zj_5000, R.id.txt_zj_1e, R.id.txt_zj_1es, R.id.txt_cp_zhihuan, R.id.txt_cp_jiaju, R.id.txt_cp_qianbi, R.id.txt_cp_yuqi, R.id.txt_cp_guwan, R.id.txt_cp_qiju, R.id.txt_cp_diaoke, R.id.txt_cp_taoyi, R.id.txt_mm_tudi, R.id.txt_mm_fangchan, R.id.txt_mm_kuangshan, R.id.txt_mm_gongsi, R.id.txt_mm_shengyi, R.id.txt_mm_qita, R.id.txt_gc_shuili, R.id.txt_gc_fangjian, R.id.txt_gc_tufang, R.id.txt_gc_luqiao, R.id.txt_gc_shizhen, R.id.txt_gc_qita})
    public void onViewClicked(View view) {
        resetParentItemView(view);
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.txt_zj_500:
                min = 0;
                max = 500;
                break;
            case R.id.txt_zj_1000:
                min = 500;
                max = 1000;
                break;
            case R.id.txt_zj_5000:
                min = 1000;
                max = 5000;
                break;
            case R.id.txt_zj_1e:
                min = 5000;
                max = 10000;
                break;
            // Top amount chip: lower bound 10000 and max null, leaving the upper end open.
            case R.id.txt_zj_1es:
                min = 10000;
                max = null;
                break;
            case R.id.txt_cp_qianbi:
            case R.id.txt_cp_yuqi:
            case R.id.txt_cp_taoyi:
            case R.id.txt_cp_zhihuan:
            case R.id.txt_cp_jiaju:
            case R.id.txt_cp_diaoke:
            case R.id.txt_cp_qiju:
            case R.id.txt_cp_guwan:

            case R.id.txt_mm_tudi:
            case R.id.txt_mm_fangchan:
            case R.id.txt_mm_kuangshan:
            case R.id.txt_mm_gongsi:
            case R.id.txt_mm_shengyi:
            case R.id.txt_mm_qita:

            case R.id.txt_gc_shuili:
            case R.id.txt_gc_fangjian:
            case R.id.txt_gc_tufang:
            case R.id.txt_gc_luqiao:
            case R.id.txt_gc_shizhen:
            case R.id.txt_gc_qita:
                // Category chips send their own visible label as twoType, so changing a chip's
                // text changes the filter sent. Amount chips leave twoType untouched and category
                // chips leave min/max untouched, so the two filters combine.
                twoType = ((TextView)view).getText().toString();
                break;
        }
        // Every click restarts loading, even a repeat click on the chip that is already selected.
        rvList.onNewLoadData.load();
    }

    private void resetParentItemView(View view) {
        // Requires each chip's direct parent to be a LinearLayout holding only that row's chips;
        // any other parent type throws ClassCastException.
        LinearLayout parent = (LinearLayout) view.getParent();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View item = parent.getChildAt(i);
            item.setSelected(false);
        }
    }

    /**
     * Opens the web form for publishing in the current type; types outside 1 to 6 do nothing.
     */
    @OnClick(R.id.btn_upload)
    public void onViewClicked() {
        switch (type) {
            //项目
            case 1:
                WebActivity.go("http://admin.example/h5/#/newProject", false);
                break;
            //资金
            case 2:
                WebActivity.go("http://admin.example/h5/#/newFund", false);
                break;
            //工程
            case 3:
                WebActivity.go("http://admin.example/h5/#/newEngineering", false);
                break;
            //人脉
            case 4:
                WebActivity.go("http://admin.example/h5/#/newInterpersonal", false);
                break;
            //商品
            case 5:
                WebActivity.go("http://admin.example/h5/#/newCommodity", false);
                break;
            //藏品
            case 6:
                WebActivity.go("http://admin.example/h5/#/newCollect", false);
                break;
        }
    }
}
