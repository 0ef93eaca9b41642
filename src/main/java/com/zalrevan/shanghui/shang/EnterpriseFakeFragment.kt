/*
 * Shows a paged list of exchange meetings, optionally filtered by a type and keywords, and handles
 * their clicks. initData reads the arguments set by newInstance and calls requestData, whose
 * callback merges each page into datas, keeps the paging info in page, and then calls updateUI to
 * fill the adapter. Refresh, retry and search start again at page 1, while load-more asks for the
 * page after page.curPage. The first successful response also hands the type list to an
 * EnterpriseActivity host, and this happens only once.
 */
package com.zalrevan.shanghui.shang

import android.os.Bundle
import android.view.View

import com.hy.frame.adapter.IAdapterListener
import com.hy.frame.util.HyUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zalrevan.shanghui.MyApplication
import com.zalrevan.shanghui.adapter.EnterpriseFakeAdapter
import com.zalrevan.shanghui.bean.EnterpriseInfo
import com.zalrevan.shanghui.bean.EnterprisePage
import com.zalrevan.shanghui.bean.ServerDataEnterpriseList
import com.zalrevan.shanghui.common.BasePagerFragment
import com.zalrevan.shanghui.other.EnterpriseActivity
import com.zalrevan.shanghui.retrofit.BaseCallback
import com.zalrevan.shanghui.retrofit.HttpApi
import com.zalrevan.shanghui.wo.ServerData_user
import com.melritor.tioappshell.LogUtils
import com.melritor.tioappshell.WebActivity

import retrofit2.Call
import retrofit2.Response

/**
 *  企业交流会
 */
class EnterpriseFakeFragment : BasePagerFragment(), IAdapterListener<EnterpriseInfo>{

	/**
	 * Maps a type id to its name; it is built once from the first page's type info and reused
	 * after that.
	 */
	private var types: MutableMap<Int?, String>? = null
	/**
	 * Set after the first successful response so that the host activity gets the type list only
	 * once.
	 */
	private var passType: Boolean = false
	private var type: Int = 0
	private var keywords: String? = null

	companion object {

		private const val ARG_TYPE = "arg_type"
		private const val ARG_SEARCH = "arg_search"

		fun newInstance(type: Int = 0,
		                keywords: String? = null): EnterpriseFakeFragment {

			val fragment = EnterpriseFakeFragment()

			val args = Bundle()
			args.putInt(ARG_TYPE, type)
			// A null keyword is left out of the bundle, so getString later returns null.
			if (keywords != null) {
				args.putString(ARG_SEARCH, keywords)
			}
			fragment.arguments = args

			return fragment
		}
	}

	private var adapter: EnterpriseFakeAdapter? = null
	private var page: EnterprisePage? = null
	private var datas: MutableList<EnterpriseInfo>? = null

	override fun initData() {
		// A missing argument reads as 0, which means no type filter.
		this.type = arguments?.getInt(ARG_TYPE) ?: 0
		this.keywords = arguments?.getString(ARG_SEARCH)

		showLoading()
		requestData()
	}

	override fun updateUI() {
		if (HyUtil.isEmpty(datas)) {
			showNoData("暂无相关交流会")
			allowRetry()
			return
		}

		if (types == null) {
			types = HashMap<Int?, String>()
			// Types are read only when the map is first built, so type info from later pages is
			// ignored.
			for (item in page?.enterprise_type_info.orEmpty()) {
				types!!.put(item.pk_id, item.enterprise_name!!)
			}
		}
		for (item in datas!!) {
			item.typeName = types?.get(item.enterprise_type)
		}

		showCView()

		if (adapter == null) {
			adapter = EnterpriseFakeAdapter(context!!, datas, this)
			rcyList?.adapter = adapter
		} else {
			adapter?.refresh(datas)
		}

		refreshLayout?.setEnableRefresh(true)
		// Load-more stays on only while pages remain: on page 2 of 3 it is on, and on page 3 of 3
		// it is off.
		refreshLayout?.setEnableLoadMore(page != null && page!!.totalPage > page!!.curPage)
	}

	override fun onRetryRequest() {
		showLoading()
		requestData()
	}

	override fun onRefresh(refreshLayout: RefreshLayout) {
		requestData();
	}

	override fun onLoadMore(refreshLayout: RefreshLayout) {
		// page is never null here, because load-more is only enabled after a page has arrived.
		requestData(page!!.curPage + 1)
	}

	fun search(keywords: String?) {
		// A new search replaces the old keywords and reloads from page 1, keeping the type filter.
		this.keywords = keywords

		showLoading()
		requestData()
	}

	private fun requestData(p: Int = 1) {
		// Pages hold 10 items. A type of 0 sends no filter, and type 3 is sent as "3".
		HttpApi.getInstance().httpInterface
				.queryEnterpriseList(p, 10, keywords, if (type > 0) type.toString() else null)
				.enqueue(object : BaseCallback<ServerDataEnterpriseList>(null) {
					override fun onResponse(call: Call<ServerDataEnterpriseList>, response: Response<ServerDataEnterpriseList>) {
						super.onResponse(call, response)

						try {
							val data = response.body()

							if (data!!.isDataSuccess()) {
								this@EnterpriseFakeFragment.page = data.ext

								if (this@EnterpriseFakeFragment.datas == null) {
									this@EnterpriseFakeFragment
											.datas = arrayListOf()
								}

								// A first page replaces the list, and any later page is appended
								// to it.
								if (this@EnterpriseFakeFragment.page!!.curPage <= 1) {
									this@EnterpriseFakeFragment
											.datas?.clear()
									this@EnterpriseFakeFragment
											.refreshLayout?.finishRefresh()
								} else {
									this@EnterpriseFakeFragment
											.refreshLayout?.finishLoadMore()
								}

								if (data.data != null) {
									this@EnterpriseFakeFragment
											.datas?.addAll(data.data!!)
								}

								if (!this@EnterpriseFakeFragment.passType) {
									this@EnterpriseFakeFragment.passType = true

									if (this@EnterpriseFakeFragment.page!!.enterprise_type_info != null
											&& activity is EnterpriseActivity) {
										(activity as EnterpriseActivity)
												.updateType(this@EnterpriseFakeFragment.page!!.enterprise_type_info!!)
									}
								}

								updateUI()
							} else if (refreshLayout?.isShown != true) {
								showNoData("暂无相关交流会")
								allowRetry()
							} else {
								// A list is shown: it stays, and the running refresh or load-more ends.
								if (p <= 1) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadMore()
								showToast(data.msg)
							}
						} catch (e: Exception) {
							LogUtils.ex(e)

							// A null page means nothing has loaded yet, so the error takes the
							// whole view instead of a toast.
							if (this@EnterpriseFakeFragment.page == null) {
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


	override fun onViewClick(v: View, item: EnterpriseInfo, position: Int) {
		val userInfo: ServerData_user? =
				MyApplication.getInstance().serverData_user
		// The detail page opens only when user info and its user_msg are present; the item id and
		// the user type go in as query parameters.
		if (userInfo != null && userInfo.user_msg != null) {
			WebActivity.go(
					"http://admin.meeting.example/h5/#/exchange-meeting-detail" + "?id=" + item.pk_id
							+ "&usertype=" + userInfo.user_msg.user_type,
					false)
		}
	}


}
