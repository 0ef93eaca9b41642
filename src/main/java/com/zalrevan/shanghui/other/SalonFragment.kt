/*
 * Shows a paged, searchable list of salons loaded from the server, optionally filtered by a type
 * id and keywords. initData reads the arguments and fires the first request. Each response from
 * requestData merges its rows into datas, replacing them on page 1 and appending otherwise, stores
 * the page info, then calls updateUI. updateUI labels each item with its type name and binds or
 * refreshes the adapter. Refresh, retry and search restart at page 1, while load-more asks for the
 * page after curPage.
 */
package com.zalrevan.shanghui.other

import android.os.Bundle
import android.view.View

import com.hy.frame.adapter.IAdapterListener
import com.hy.frame.util.HyUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zalrevan.shanghui.MyApplication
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

class SalonFragment : BasePagerFragment(), IAdapterListener<SalonInfo> {

    private var adapter: SalonAdapter? = null
    private var keywords: String? = null
    /**
     * Holds the last successful page info. totalPage > curPage turns load-more on. It stays null
     * until the first success, which the error handler uses to choose a full-screen error over a
     * toast.
     */
    private var page: SalonPage? = null
    private var datas: MutableList<SalonInfo>? = null
    /**
     * Built once from the first salon_type list seen and reused after that, so types that arrive
     * in later responses are never added.
     */
    private var types: MutableMap<Int, String>? = null
    private var passType = false //是否传递过类型
    /**
     * 0 means no filter, and requestData then sends null instead of "0".
     */
    private var type = 0

    companion object {
        private const val ARG_TYPE = "arg_type"
        private const val ARG_SEARCH = "arg_search"

        /**
         * Keywords are stored only when non-null, so a missing keyword reads back as null and the
         * request goes unfiltered.
         */
        fun newInstance(type: Int = 0, keywords: String? = null): SalonFragment {
            val fg = SalonFragment()
            val bd = Bundle()
            bd.putInt(ARG_TYPE, type)
            if (keywords != null) {
                bd.putString(ARG_SEARCH, keywords)
            }
            fg.arguments = bd
            return fg
        }
    }

    override fun initData() {
        type = arguments?.getInt(ARG_TYPE) ?: 0
        keywords = arguments?.getString(ARG_SEARCH)
        showLoading()
        requestData()
    }

    override fun updateUI() {
        // An empty result shows the no-data view with retry and leaves the adapter and refresh
        // flags unchanged.
        if (HyUtil.isEmpty(datas)) {
            showNoData("暂无相关沙龙")
            allowRetry()
            return
        }
        if (types == null) {
            types = HashMap()
            // Maps each type's pk_id to its name. For example, a type with pk_id 3 labels every
            // item whose salon_type is 3.
            page?.salon_type?.forEach { types!![it.pk_id] = it.salon_name!! }
        }
        // Items whose salon_type has no entry in the map get a null typeName.
        datas!!.forEach { it.typeName = types?.get(it.salon_type) }
        showCView()

        if (adapter == null) {
            adapter = SalonAdapter(context!!, datas, this)
            rcyList?.adapter = adapter
        } else {
            adapter?.refresh(datas)
        }
        refreshLayout?.setEnableRefresh(true)
        // For example, curPage 2 of totalPage 3 enables load-more, and curPage 3 of 3 disables it.
        refreshLayout?.setEnableLoadMore(page != null && page!!.totalPage > page!!.curPage)
    }

    override fun onRetryRequest() {
        showLoading()
        requestData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page is non-null here because load-more is enabled only after a response has set it.
        requestData(page!!.curPage + 1)
    }

    fun search(keywords: String?) {
        this.keywords = keywords
        showLoading()
        requestData()
    }

    /**
     * p defaults to 1, so every caller except load-more reloads from the start. The page size is
     * fixed at 10.
     */
    private fun requestData(p: Int = 1) {
        HttpApi.getInstance().httpInterface.querySalonList(p, 10, keywords, if (type > 0) type.toString() else null)
                .enqueue(object : BaseCallback<ServerDataSalonList>(null) {

                    override fun onResponse(call: Call<ServerDataSalonList>, response: Response<ServerDataSalonList>) {
                        super.onResponse(call, response)
                        try {
                            val data = response.body()!!
                            if (data.isDataSuccess) {
                                page = data.ext
                                if (datas == null) {
                                    datas = ArrayList()
                                }
                                // Replace-or-append is decided by the server's curPage, not by the
                                // requested p.
                                if (page!!.curPage <= 1) {
                                    datas?.clear()
                                    refreshLayout?.finishRefresh()
                                } else {
                                    refreshLayout?.finishLoadMore()
                                }
                                if (data.data != null) {
                                    datas?.addAll(data.data!!)
                                }
                                // passType is set before the checks, so if the type list is null
                                // or the host is not SalonActivity, it is never sent later.
                                if (!passType) {
                                    passType = true
                                    if (page!!.salon_type != null && activity is SalonActivity) {
                                        (activity as SalonActivity).updateType(page!!.salon_type!!)
                                    }
                                }
                                updateUI()
                            } else if (refreshLayout?.isShown != true) {
                                showNoData("暂无相关沙龙")
                                allowRetry()
                            } else {
                                // A list is shown: it stays, and the running refresh or load-more ends.
                                if (p <= 1) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadMore()
                                showToast(data.msg)
                            }
                        } catch (e: Exception) {
                            LogUtils.ex(e)
                            // A null page means nothing has loaded yet, so the error takes the
                            // whole screen with retry. Later failures only end the spinner and
                            // show a toast.
                            if (page == null) {
                                showNoData("加载异常")
                                allowRetry()
                            } else {
                                if (p <= 1) {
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


    /**
     * Opens the detail web page only when the current user has user_msg, passing the item id and
     * the user type as query parameters.
     */
    override fun onViewClick(v: View, item: SalonInfo, position: Int) {
        val user = MyApplication.getInstance().serverData_user
        if (user != null && user.user_msg != null) {
            WebActivity.go("http://admin.portal.example/h5/#/salon-detail?id=" + item.pk_id + "&usertype=" +user.user_msg!!.user_type, false)
        }
    }
}
