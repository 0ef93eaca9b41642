/*
 * Shows one category of listings as a paged list that the user can narrow with a sub-category chip
 * and an amount-range chip. The hosting code sets the public type and searchActivity fields before
 * the view is created. onCreateView binds the views, then initView picks the visible chip rows,
 * the starting filter values and the button label from type, and initList wires the list to
 * loadData. A chip tap updates the shared twoType, min and max fields and triggers a new load, and
 * loadData sends those fields along with the search box text. The bottom button opens a web form
 * chosen by type.
 */
package com.zalrevan.shanghui.shou;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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

public class SearchShangjiFragment extends Fragment {

    /**
     * Listing category, 0 to 6. initView, the first request argument in loadData and the upload
     * button all branch on it, so it must be set before onCreateView runs.
     */
    public int type;
    /**
     * Source of the search keyword. It is read inside a try in loadData, so a null reference gives
     * an empty keyword instead of stopping the request.
     */
    public SearchActivity searchActivity;

    //资金 项目 合作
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
    /**
     * Amount chip row, shown for types 1, 2, 3, 5 and 6 and hidden for 0 and 4. Of the other three
     * rows, initView shows the collectible row only for type 6, the works row only for 3 and the
     * goods row only for 5.
     */
    @BindView(R.id.scroll_zj)
    HorizontalScrollView scrollZj;

    //藏品 只有藏品有这个
    @BindView(R.id.txt_cp_zhihuan)
    TextView txtCpZhihuan;
    @BindView(R.id.txt_cp_guwan)
    TextView txtCpGuwan;
    @BindView(R.id.txt_cp_taoyi)
    TextView txtCpTaoyi;
    @BindView(R.id.txt_cp_yuqi)
    TextView txtCpYuqi;
    @BindView(R.id.txt_cp_diaoke)
    TextView txtCpDiaoke;
    @BindView(R.id.txt_cp_jiaju)
    TextView txtCpJiaju;
    @BindView(R.id.txt_cp_qiju)
    TextView txtCpQiju;
    @BindView(R.id.txt_cp_qianbi)
    TextView txtCpQianbi;
    @BindView(R.id.scroll_cp)
    HorizontalScrollView scrollCp;

    //工程 只有工程 有这个
    @BindView(R.id.txt_gc_luqiao)
    TextView txtGcLuqiao;
    @BindView(R.id.txt_gc_shuili)
    TextView txtGcShuili;
    @BindView(R.id.txt_gc_qita)
    TextView txtGcQita;
    @BindView(R.id.txt_gc_fangjian)
    TextView txtGcFangjian;
    @BindView(R.id.txt_gc_shizhen)
    TextView txtGcShizhen;
    @BindView(R.id.txt_gc_tufang)
    TextView txtGcTufang;
    @BindView(R.id.scroll_gc)
    HorizontalScrollView scrollGc;

    //商品 只有商品 有这个
    @BindView(R.id.txt_mm_kuangshan)
    TextView txtMmKuangshan;
    @BindView(R.id.txt_mm_gongsi)
    TextView txtMmGongsi;
    @BindView(R.id.txt_mm_shengyi)
    TextView txtMmShengyi;
    @BindView(R.id.txt_mm_fangchan)
    TextView txtMmFangchan;
    @BindView(R.id.txt_mm_tudi)
    TextView txtMmTudi;
    @BindView(R.id.txt_mm_qita)
    TextView txtMmQita;
    @BindView(R.id.scroll_mm)
    HorizontalScrollView scrollMm;

    /**
     * Its page-number control supplies currPage and the page size for each request in loadData.
     */
    @BindView(R.id.rv_list)
    MyRecyclerView rvList;

    /**
     * initView sets its label and visibility, and onViewClicked() picks its target page by type.
     */
    @BindView(R.id.btn_upload)
    Button btnUpload;

    /**
     * Kept from ButterKnife.bind so onDestroyView can release the bound views.
     */
    Unbinder unbinder;


    /**
     * Current filter, sent with every request. twoType holds a sub-category text, and min and max
     * bound the amount range, with max null for the open-ended top range. All three stay null for
     * types that use no chips.
     */
    private String twoType = null;
    private Integer min = null;
    private Integer max = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.shangji_gonggao_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // initView must run before initList, because initList ends by triggering a load and that
        // request takes the filter fields initView sets.
        initView();
        initList();
        return view;
    }

    private void initView() {
        // Each case sets the starting filter, marks the matching chips as selected so the screen
        // agrees with the filter, shows the chip rows that type uses and labels the button. Every
        // type with amount chips starts on 0 to 500. A type outside 0 to 6 matches no case, so the
        // filters stay null and the rows keep their layout visibility.
        switch (type) {
            case 0:
                twoType = null;
                min = null;
                max = null;

                scrollZj.setVisibility(View.GONE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.GONE);

                btnUpload.setVisibility(View.GONE);
                break;

            case 1: //项目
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

            case 2: //资金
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

            // twoType is set directly to a string here, while onViewClicked later takes it from
            // the tapped chip's text.
            case 3: //工程合作
                twoType = "水利";
                min = 0;
                max = 500;

                txtZj500.setSelected(true);
                txtGcShuili.setSelected(true);

                scrollZj.setVisibility(View.VISIBLE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.VISIBLE);
                scrollMm.setVisibility(View.GONE);

                btnUpload.setText("承建我的工程");
                break;

            // Like type 0, it sends no filters and hides every chip row. Unlike type 0, it leaves
            // the button's visibility as it is and gives the button a label.
            case 4: //人脉
                twoType = null;
                min = null;
                max = null;

                scrollZj.setVisibility(View.GONE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.GONE);

                btnUpload.setText("发布我的人脉需求");
                break;

            case 5: //商品信息
                twoType = "矿山";
                min = 0;
                max = 500;

                txtZj500.setSelected(true);
                txtMmKuangshan.setSelected(true);

                scrollZj.setVisibility(View.VISIBLE);
                scrollCp.setVisibility(View.GONE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.VISIBLE);
                btnUpload.setText("出售我的商品");
                break;

            case 6: //藏品
                twoType = "字画";
                min = 0;
                max = 500;

                txtZj500.setSelected(true);
                txtCpZhihuan.setSelected(true);

                scrollZj.setVisibility(View.VISIBLE);
                scrollCp.setVisibility(View.VISIBLE);
                scrollGc.setVisibility(View.GONE);
                scrollMm.setVisibility(View.GONE);
                btnUpload.setText("展卖我的藏品");
                break;
        }
    }

    /**
     * Shared by initList, the item click and the response handler. It holds the last server data,
     * from which the item click reads ids.
     */
    Ada_shou_list ada_shou_list;

    /**
     * Passes the list three listeners, for the first load with a wait dialog, for refresh and for
     * load-more. Each one calls loadData with its own DataControl so the page-number control can
     * move the page. The method then starts the first load.
     */
    public void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ada_shou_list = new Ada_shou_list();

        rvList.init(ada_shou_list, 10, true, true,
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
                }
        );

        rvList.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position also counts the list's header rows, so getHeadersCount is subtracted to
                // index the loaded data. With one header, position 3 opens the item at index 2,
                // and that item's pk_id is appended to the web page path.
                WebActivity.go("http://admin.app.example/h5/#/" +
                        "business-announcement" + "/" + ada_shou_list.serverData_shou_list.getData().get(position - ada_shou_list.getHeadersCount()).getPk_id(), false);
            }
        });
        rvList.onNewLoadData.load();
    }

    /**
     * Sends one page request with type, page, page size, twoType, min, max and the keyword, then
     * fills the adapter or shows the empty state. showDialog is true only on the first-load path.
     * An exception while building the request is logged and no request is sent.
     */
    public void loadData(MyRecyclerView.PageNumControl.DataControl dataControl, boolean showDialog) {
        try {
            if (showDialog) {
                PopTipUtils.showWaitDialog(-1);
            }
            // This must run before currPage is read below, so the request asks for the page that
            // dataControl refers to.
            rvList.getPageNumControl().compute(dataControl);

            // The keyword stays empty when the search box cannot be read, for instance while
            // searchActivity is null.
            String keyword = "";
            try {
                keyword = searchActivity.etSearch.getText().toString();
            } catch (Exception e) {
            }

            Call<ServerData_shou_list> call = HttpApi.getInstance().getHttpInterface()
                    .getShouList(type, rvList.getPageNumControl().currPage, rvList.getPageNumControl().defaultPerPageRequestNum,
                            null, twoType, min, max, keyword, 1);
            call.enqueue(new BaseCallback<ServerData_shou_list>(null) {
                @Override
                public void onResponse(Call<ServerData_shou_list> call, Response<ServerData_shou_list> response) {
                    try {
                        // Base handling runs first. A null body then throws on isDataSuccess and
                        // ends in the catch with a toast.
                        super.onResponse(call, response);
                        ServerData_shou_list serverData_shou_list = response.body();
                        if (serverData_shou_list.isDataSuccess()) {
                            // A successful reply with no items shows the empty state instead of
                            // handing the adapter an empty list.
                            if (serverData_shou_list.getData() == null || serverData_shou_list.getData().size() <= 0) {
                                rvList.showNoData();
                            } else {
                                // The adapter receives the whole response, which the item click
                                // later reads from.
                                ada_shou_list.setData(serverData_shou_list);
                            }
                        } else {
                            PopTipUtils.showToast(serverData_shou_list.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                        PopTipUtils.showToast("加载异常");
                    } finally {
                        // Hides the wait dialog after every handled response, including failures,
                        // even when no dialog was shown.
                        PopTipUtils.hideWaitIngDialog();
                    }
                }

                @Override
                public void specificHandleNetErr() {
                    super.specificHandleNetErr();
                    // The list is gone once the view was destroyed while the request was out.
                    if (rvList != null) rvList.handleLoadFailRetry();
                }
            });
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView, since the fragment can outlive its view.
        unbinder.unbind();
    }

    /**
     * Every chip in all four rows shares this handler.
     */
    @OnClick({R.id.txt_cp_jiaju, R.id.txt_cp_guwan, R.id.txt_cp_taoyi, R.id.txt_cp_diaoke, R.id.txt_cp_zhihuan, R.id.txt_cp_yuqi, R.id.txt_cp_qianbi, R.id.txt_cp_qiju,//藏品
            R.id.txt_gc_luqiao, R.id.txt_gc_shuili, R.id.txt_gc_tufang, R.id.txt_gc_qita, R.id.txt_gc_shizhen, R.id.txt_gc_fangjian,//工程
            R.id.txt_zj_500, R.id.txt_zj_1000, R.id.txt_zj_5000, R.id.txt_zj_1es, R.id.txt_zj_1e,
            R.id.txt_mm_kuangshan, R.id.txt_mm_gongsi, R.id.txt_mm_shengyi, R.id.txt_mm_fangchan, R.id.txt_mm_tudi, R.id.txt_mm_qita

    })
    public void onViewClicked(View view) {


        // Clears every sibling in the tapped chip's own row, then selects the tapped one. Each row
        // thus keeps one selected chip, and the other rows are left untouched.
        resetParentItemView(view);
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.txt_cp_jiaju:
            case R.id.txt_cp_guwan:
            case R.id.txt_cp_taoyi:
            case R.id.txt_cp_diaoke:
            case R.id.txt_cp_zhihuan:
            case R.id.txt_cp_yuqi:
            case R.id.txt_cp_qianbi:
            case R.id.txt_cp_qiju:

            case R.id.txt_gc_luqiao:
            case R.id.txt_gc_shuili:
            case R.id.txt_gc_tufang:
            case R.id.txt_gc_qita:
            case R.id.txt_gc_shizhen:
            case R.id.txt_gc_fangjian:

            case R.id.txt_mm_kuangshan:
            case R.id.txt_mm_gongsi:
            case R.id.txt_mm_shengyi:
            case R.id.txt_mm_fangchan:
            case R.id.txt_mm_tudi:
            case R.id.txt_mm_qita:
                // A sub-category chip sends its own label text as twoType, and the amount chips
                // leave twoType as it is.
                twoType = ((TextView) view).getText().toString();
                break;

            // Each amount chip sets a range that runs from the previous step to its own. For
            // example, the third chip sets 1000 to 5000, and the last one sets only a lower bound
            // of 10000 with max null.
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
            case R.id.txt_zj_1es:
                min = 10000;
                max = null;
                break;
        }
        // Any chip change reloads the list with the new filter.
        rvList.onNewLoadData.load();
    }

    /**
     * Precondition: the tapped view's parent must be a LinearLayout, or the cast throws
     * ClassCastException.
     */
    private void resetParentItemView(View view) { //含义是 重置 外层LinearLayout里面所有子元素的selected属性为false
        LinearLayout self_parent = (LinearLayout) view.getParent();
        for (int i = 0; i < self_parent.getChildCount(); i++) {
            View item = self_parent.getChildAt(i);
            item.setSelected(false);
        }
    }

    @OnClick(R.id.btn_upload)
    public void onViewClicked() {
        // Opens the web form for posting in the current category. Type 0, or any value outside 1
        // to 6, matches no case and does nothing.
        switch (type) {
            case 1:
                WebActivity.go("http://admin.app.example/h5/#/" + "newProject", false);
                break;
            case 2:
                WebActivity.go("http://admin.app.example/h5/#/" + "newFund", false);
                break;
            case 3:
                WebActivity.go("http://admin.app.example/h5/#/" + "newEngineering", false);
                break;
            case 4:
                WebActivity.go("http://admin.app.example/h5/#/" + "newInterpersonal", false);
                break;
            case 5:
                WebActivity.go("http://admin.app.example/h5/#/" + "newCommodity", false);
                break;
            case 6:
                WebActivity.go("http://admin.app.example/h5/#/" + "newCollect", false);
                break;
        }
    }
}
