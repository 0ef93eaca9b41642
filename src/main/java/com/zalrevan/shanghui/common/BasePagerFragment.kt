/*
 * Base for fragments that show a list inside a pull-to-refresh container. initView gets both views
 * from the shared layout, gives the list a linear layout manager and registers this fragment for
 * refresh and load-more, so subclasses supply onRefresh, onLoadMore and updateUI.
 */
package com.zalrevan.shanghui.common

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zalrevan.shanghui.R

abstract class BasePagerFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    protected var refreshLayout: SmartRefreshLayout? = null
    protected var rcyList: RecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.v_fragment_recycler
    }

    override fun initView() {
        // A missing view casts to null, so the let blocks below skip its setup.
        refreshLayout = findViewById(R.id.recycler_refreshLayout) as SmartRefreshLayout?
        rcyList = findViewById(R.id.recycler_rcyList) as RecyclerView?

        rcyList?.let {
            // context!! throws if initView runs while the fragment is detached.
            it.layoutManager = LinearLayoutManager(context!!)
        }

        // Refresh and load-more are disabled by default; subclasses enable them as needed
        refreshLayout?.let {
            it.setOnRefreshListener(this)
            it.setOnLoadMoreListener(this)
            it.setEnableRefresh(false)
            it.setEnableLoadMore(false)
        }
    }

    override fun onViewClick(v: View) {

    }

    override fun onRestart() {

    }

    protected abstract fun updateUI()


}
