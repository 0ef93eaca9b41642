/*
 * Shows a paged list of salons, filtered by an optional type id and search keywords. initData,
 * onRetryRequest, onRefresh and search all fetch page 1, and onLoadMore fetches the page after the
 * stored one. Each successful response replaces the stored page info, clears or extends datas, and
 * then calls updateUI. updateUI builds a type-id-to-name map once, labels every item and binds or
 * refreshes the adapter. On the first successful response, the salon types are also passed to a
 * hosting SalonActivity.
 */
package com.zalrevan.shanghui.other

import android.os.Bundle
import android.view.View
import com.hy.frame.adapter.IAdapterListener
import com.hy.frame.util.HyUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zalrevan.shanghui.adapter.SalonAdapter
import com.zalrevan.shanghui.bean.SalonInfo
import com.zalrevan.shanghui.bean.SalonPage
import com.zalrevan.shanghui.bean.ServerDataSalonList
import com.zalrevan.shanghui.common.BasePagerFragment
import com.zalrevan.shanghui.retrofit.BaseCallback
import com.zalrevan.shanghui.retrofit.HttpApi
import com.melritor.tioappshell.LogUtils
import com.melritor.tioappshell.WebActivity
import retrofit2.Call
import retrofit2.Response

class CarDatePickerFragment : BasePagerFragment(), IAdapterListener<SalonInfo> {
    private var adapter: SalonAdapter? = null
    /**
     * Accumulates items across pages and is cleared whenever a response reports curPage of 1 or
     * less.
     */
    private var datas: MutableList<SalonInfo>? = null

    private var type = 0
    private var keywords: String? = null
    private var passType = false
    /**
     * Maps a type's pk_id to its salon_name; it is built from the page info the first time
     * updateUI has data and is never rebuilt.
     */
    private var types: MutableMap<Int?, String>? = null
    /**
     * Page info from the latest successful response; onLoadMore and the error branch both depend
     * on it.
     */
    private var page: SalonPage? = null

    override fun initData() {
        // A type of 0 means no filter, so requestData sends null for it.
        type = arguments?.getInt(ARG_TYPE) ?: 0
        keywords = arguments?.getString(ARG_SEARCH)
        showLoading()
        requestData()
    }


    override fun updateUI() {
        // An empty list shows the no-data view with retry and skips the type lookup, which needs
        // page to be set.
        if (HyUtil.isEmpty(datas)){
            showNoData("")
            allowRetry()
            return
        }
        if (types == null) {
            types = HashMap<Int?, String>()
            page!!.salon_type!!.forEach {
                types!![it.pk_id] = it.salon_name!!
            }
        }
        datas?.forEach {
            // A salon whose type id is missing from the map gets a null typeName.
            it.typeName = types?.get(it.salon_type)
        }

        showCView()

        if (adapter == null){
            adapter = SalonAdapter(context!!, datas, this)
            rcyList?.adapter = adapter
        }else
            adapter?.refresh(datas)
        refreshLayout?.setEnableRefresh(true)
        // Load-more stays enabled only while pages remain: with totalPage 3, curPage 2 enables it,
        // and curPage 3 disables it.
        refreshLayout?.setEnableLoadMore(page?.let { it.totalPage > it.curPage } ?: false)
    }

    override fun onRetryRequest() {
        showLoading()
        requestData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData()
    }

    /**
     * 加载更多
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more is enabled only after updateUI has run on a response, so page is set by the
        // time this runs.
        requestData(page!!.curPage + 1)
    }

    override fun onViewClick(v: View, item: SalonInfo, position: Int) {
        WebActivity.go("http://admin.salon.example/h5/#/salon-detail?id=${item.pk_id}", false)
    }

    /**
     * Searching always restarts at page 1 through requestData's default argument.
     */
    fun search(keywords: String?) {
        this.keywords = keywords
        showLoading()
        requestData()
    }

    private fun requestData(p: Int = 1) {
        // Requests 10 items per page; the type is sent as text only when positive, so type 3
        // becomes "3" and type 0 becomes null.
        HttpApi.getInstance().httpInterface.querySalonList(p, 10, keywords, if (type > 0) type.toString() else null).enqueue(object : BaseCallback<ServerDataSalonList>(null) {
            override fun onResponse(call: Call<ServerDataSalonList>, response: Response<ServerDataSalonList>) {
                super.onResponse(call, response)
                try {
                    val data = response.body()
                    if (data!!.isDataSuccess) {
                        page = data.ext
                        if (datas == null)
                            datas = ArrayList()
                        // A first-page response replaces the list and stops the pull-to-refresh
                        // spinner; any later page is appended and stops the load-more spinner
                        // instead.
                        if (page!!.curPage <= 1) {
                            datas?.clear()
                            refreshLayout?.finishRefresh()
                        } else {
                            refreshLayout?.finishLoadMore()
                        }
                        data.data?.let { datas?.addAll(it) }

                        // Hand the salon types to the hosting activity only once
                        if (!passType){
                            // The flag is set before the null check, so a first response without
                            // salon types never triggers a later hand-off.
                            passType = true
                            page!!.salon_type?.let {
                                if (activity is SalonActivity)
                                    (activity as SalonActivity).updateType(page!!.salon_type!!)
                            }
                        }

                        updateUI()
                    }else{
                        showNoData("暂无相关沙龙")
                        allowRetry()
                    }
                }catch (e: Exception){
                    LogUtils.ex(e)
                    // If no page has been stored yet, the whole view becomes an error with retry;
                    // otherwise the current list stays, the spinner matching the stored page is
                    // stopped, and only a toast is shown.
                    if (page == null){
                        showNoData("加载异常")
                        allowRetry()
                    }else {
                        if (page!!.curPage <= 1) {
                            refreshLayout?.finishRefresh()
                        } else {
                            refreshLayout?.finishLoadMore()
                        }
                        showToast("加载异常")
                    }
                }

            }
        })
    }

    companion object {
        private const val ARG_TYPE = "arg_type"
        private const val ARG_SEARCH = "arg_search"

        /**
         * Keywords are stored only when non-null, so initData then reads null; type defaults to 0,
         * meaning no filter.
         */
        fun newInstance(type: Int = 0, keywords: String? = null): CarDatePickerFragment {
            val args = Bundle()
            args.putInt(ARG_TYPE, type)
            keywords?.let { args.putString(ARG_SEARCH, it) }

            val frag = CarDatePickerFragment()
            frag.arguments = args

            return frag
        }
    }
}
