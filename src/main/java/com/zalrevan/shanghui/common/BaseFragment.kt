package com.zalrevan.shanghui.common

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.hy.frame.bean.LoadCache
import com.hy.frame.util.HyUtil
import com.hy.frame.util.MyLog
import com.hy.frame.util.MyToast
import com.zalrevan.shanghui.R

/**
 * 基类Fragment: inflates getLayoutId(), then runs initView() and initData(). Like BaseActivity, it
 * draws the loading / no-data / retry state (in_loading) at the front of the layout's base_flyMain.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {
    private var mLayout: View? = null
    private var mFlyMain: FrameLayout? = null
    private var mLoadCache: LoadCache? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun initView() {}

    abstract fun initData()

    abstract fun onViewClick(v: View)

    /**
     * Called by the host when this page is shown again.
     */
    open fun onRestart() {}

    /**
     * 重试回调
     */
    open fun onRetryRequest() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mLayout = inflater.inflate(getLayoutId(), container, false)
        mFlyMain = mLayout!!.findViewById(R.id.base_flyMain)
        // a new layout (the view made again) gets its own loading panel
        mLoadCache = null
        return mLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    fun findViewById(@IdRes id: Int): View? = mLayout?.findViewById(id)

    private fun initLoadView(): Boolean {
        if (mFlyMain == null) {
            MyLog.e(javaClass, "Your layout must include 'FrameLayout',the ID must be 'base_flyMain'!")
            return false
        }
        if (null != mLoadCache)
            return true
        val loadView = View.inflate(context, R.layout.in_loading, null)
        mFlyMain!!.addView(loadView, 0)
        mLoadCache = LoadCache(loadView)
        return true
    }

    /**
     * Shows only the child at index (the loading view is child 0).
     */
    private fun showOnly(first: Boolean) {
        for (i in 0 until mFlyMain!!.childCount)
            mFlyMain!!.getChildAt(i).visibility = if ((i == 0) == first) View.VISIBLE else View.GONE
    }

    fun showLoading(msg: String = getString(R.string.loading)) {
        if (initLoadView()) {
            showOnly(true)
            mLoadCache!!.showLoading(msg)
        }
    }

    fun showNoData(msg: String, drawId: Int = R.mipmap.def_nodata) {
        if (initLoadView()) {
            showOnly(true)
            mLoadCache!!.showNoData(msg, drawId)
        }
    }

    /**
     * 允许点击重试
     */
    protected fun allowRetry() {
        mLoadCache?.llyLoad?.setOnClickListener(this)
    }

    /**
     * 显示视图
     */
    fun showCView() {
        if (initLoadView()) showOnly(false)
    }

    fun showToast(msg: String?) {
        MyToast.show(context!!, msg)
    }

    override fun onClick(v: View) {
        if (HyUtil.isFastClick()) return
        if (v.id == R.id.base_llyLoad) onRetryRequest() else onViewClick(v)
    }
}
