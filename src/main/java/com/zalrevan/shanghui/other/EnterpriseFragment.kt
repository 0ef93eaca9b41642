/*
 * Shows a paged list of enterprise entries fetched from the server, optionally filtered by a type
 * id and by search keywords, and opens a detail web page when an item is clicked. initData reads
 * the arguments and starts the first request. requestData fetches a page of 10, stores the
 * returned page info, merges the rows into datas (clearing them on page 1) and calls updateUI.
 * updateUI labels each row with its type name, creates or refreshes the adapter, and decides
 * whether more pages can be loaded. Refresh, retry and search restart at page 1, while load-more
 * asks for the page after page.curPage.
 */
package com.zalrevan.shanghui.other

import android.os.Bundle
import android.view.View
import com.hy.frame.adapter.IAdapterListener
import com.hy.frame.util.HyUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zalrevan.shanghui.MyApplication
import com.zalrevan.shanghui.adapter.EnterpriseAdapter
import com.zalrevan.shanghui.bean.EnterpriseInfo
import com.zalrevan.shanghui.bean.EnterprisePage
import com.zalrevan.shanghui.bean.ServerDataEnterpriseList
import com.zalrevan.shanghui.common.BasePagerFragment
import com.zalrevan.shanghui.retrofit.BaseCallback
import com.zalrevan.shanghui.retrofit.HttpApi
import com.melritor.tioappshell.LogUtils
import com.melritor.tioappshell.WebActivity
import retrofit2.Call
import retrofit2.Response

class EnterpriseFragment : BasePagerFragment(),IAdapterListener<EnterpriseInfo>{
    /**
     * These keys are instance fields, so newInstance reads them through the fragment it has just
     * built.
     */
    private val ARG_TYPE = "arg_type"
    private val ARG_SEARCH = "arg_search"

    companion object {
        /**
         * A type of 0 means no type filter, because requestData sends null for any type that is
         * not positive. A null keywords leaves the key out of the Bundle, so initData reads null.
         */
        fun newInstance(type:Int = 0, keywords:String? = null): EnterpriseFragment {
            val fragment = EnterpriseFragment()
            val args = Bundle()
            args.putInt(fragment.ARG_TYPE, type)
            if (keywords != null){
                args.putString(fragment.ARG_SEARCH, keywords)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var type:Int = 0
    private var keywords:String? = null
    private var adapter: EnterpriseAdapter? = null
    private var datas:MutableList<EnterpriseInfo>? = null
    private var page:EnterprisePage? = null
    private var types:MutableMap<Int,String>? = null
    /**
     * This is set by the first successful response, so updateType on the host activity runs at
     * most once per fragment instance, even after later searches.
     */
    private var passType:Boolean = false
    override fun initData() {
        // Missing arguments fall back to type 0 and null keywords.
        type = arguments?.getInt(ARG_TYPE) ?: 0
        keywords = arguments?.getString(ARG_SEARCH)
        showLoading()
        requestData()
    }

    override fun updateUI() {
        if (HyUtil.isEmpty(datas)){
            showNoData("暂无相关交流会")
            allowRetry()
            return
        }
        // The type-name map is built once, from the first page that reaches here, and is reused
        // for later pages. Without enterprise_type_info it stays empty.
        if (types == null){
            types = hashMapOf()
            page?.enterprise_type_info?.forEach {
                types!![it.pk_id] = it.enterprise_name!!
            }
        }
        // Every row is relabelled on each call, including rows from earlier pages. A row whose
        // enterprise_type is not in the map gets a null typeName.
        datas!!.forEach {
            it.typeName = types?.get(it.enterprise_type)
        }
        showCView()
        // The adapter is built once around the same datas list. Later calls pass that list to
        // refresh.
        if (adapter == null){
            adapter = EnterpriseAdapter(context!!,datas,this@EnterpriseFragment)
            rcyList?.adapter = adapter
        }else{
            adapter?.refresh(datas)
        }
        refreshLayout?.setEnableRefresh(true)
        // For example, curPage 2 of totalPage 3 enables load-more, while 3 of 3 disables it.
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
        // This relies on page having been set by an earlier success. Load-more is only enabled
        // when page is non-null.
        requestData(page!!.curPage + 1)
    }

    /**
     * The type filter is kept. The new page 1 response clears the old rows before the results are
     * added.
     */
    fun search(keywords:String?){
        this.keywords = keywords
        showLoading()
        requestData()
    }

    /**
     * p is the 1-based page number, and the page size is fixed at 10.
     */
    private fun requestData(p:Int = 1){
        HttpApi.getInstance()
            .httpInterface
            .queryEnterpriseList(p, 10,keywords
                ,if (type > 0) type.toString() else null)
            .enqueue(object : BaseCallback<ServerDataEnterpriseList>(null){
                override fun onResponse(call: Call<ServerDataEnterpriseList>, response: Response<ServerDataEnterpriseList>) {
                    super.onResponse(call, response)
                    try {
                        // A null body throws here and is handled by the catch branch.
                        val data = response.body()!!
                        if (data.isDataSuccess){
                            page = data.ext
                            if (datas == null) datas = mutableListOf()
                            // Whether to clear is decided by the server's curPage, not by the
                            // requested p.
                            if (page!!.curPage <= 1) {
                                datas!!.clear()
                                refreshLayout?.finishRefresh()
                            }else{
                                refreshLayout?.finishLoadMore()
                            }

                            if (data.data != null) datas?.addAll(data.data!!)
                            if (!passType){
                                passType = true
                                if (page!!.enterprise_type_info != null
                                    && activity is EnterpriseActivity){
                                    (activity as EnterpriseActivity).updateType(page!!.enterprise_type_info!!)
                                }
                            }
                            updateUI()
                        }else if (refreshLayout?.isShown != true){
                            showNoData("暂无相关交流会")
                            allowRetry()
                        }else{
                            // A list is shown: it stays, and the running refresh or load-more ends.
                            if (p <= 1) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadMore()
                            showToast(data.msg)
                        }
                    } catch (e: Exception) {
                        LogUtils.ex(e)
                        // With no page known, the empty view with retry is shown. Otherwise the
                        // current list stays, and the indicator of the requested page is stopped.
                        if (page == null) {
                            showNoData("加载异常")
                            allowRetry()
                        } else if (p <= 1) {
                            refreshLayout?.finishRefresh()
                            showToast("加载异常")
                        } else {
                            refreshLayout?.finishLoadMore()
                            showToast("加载异常")
                        }
                    }
                }
            })
    }

    /**
     * Only a logged-in user with user_msg opens the detail page, with the item's pk_id and the
     * user's type in the query. Otherwise the click does nothing.
     */
    override fun onViewClick(v: View, item: EnterpriseInfo, position: Int) {
        val serverData_user = MyApplication.getInstance().serverData_user
        if (serverData_user?.user_msg != null){
            WebActivity.go(
                "http://admin.app.example/h5/#/exchange-meeting-detail?id=${item.pk_id}&usertype=${serverData_user?.user_msg!!.user_type}"
                , false)
        }
    }
}
