/*
 * Abstract Activity base whose onCreate stores the context, sets the subclass layout, sets up the
 * optional toolbar, then calls initView and initData in that order. Page content lives in a
 * FrameLayout with id base_flyMain. A loading/no-data view, wrapped by LoadCache and created
 * lazily, is put at its index 0 when inflated here, and showLoading, showNoData and showCView
 * switch visibility between that child and the rest. Toolbar helpers look up the title, left and
 * right views inside the toolbar first, then the whole window. Clicks registered through this
 * class reach onClick, which debounces and routes by id to onLeftClick, onRightClick,
 * onRetryRequest or the subclass's onViewClick.
 */
package com.zalrevan.shanghui.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.hy.frame.bean.LoadCache
import com.hy.frame.ui.LoadingDialog
import com.hy.frame.util.HyUtil
import com.hy.frame.util.MyLog
import com.hy.frame.util.MyToast
import com.zalrevan.shanghui.R

/**
 * 基类Activity
 */
abstract class BaseActivity : MyBaseActivity(), View.OnClickListener {
    /**
     * Set to this in init before anything else runs; the !! in curContext, showToast and
     * showLoadingDialog assume onCreate has already run.
     */
    protected var mContext: Context? = null
    /**
     * Stays null until the first showLoading, showNoData or showCView call runs initLoadView, so
     * allowRetry does nothing before then.
     */
    protected var mLoadCache: LoadCache? = null
    /**
     * Built once, on the first showLoadingDialog, and reused afterwards; a msg passed to later
     * calls is not applied to the existing dialog.
     */
    protected var mLoadingDialog: LoadingDialog? = null
    /**
     * 获取当前Activity的实例
     */
    val curContext: Context
        get() = mContext!!
    //----------------------   私有成员    ----------------------
    private var mToolbar: Toolbar? = null
    //跟布局
    private var mFlyMain: FrameLayout? = null
    private var retry: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView in initLayout must run before initView so subclass view lookups resolve,
        // and initData runs only after the views exist.
        init()
        initLayout()
        initView()
        initData()
    }

    /**
     * 初始化组件
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * The layout may omit head_toolBar, but every show* helper needs a FrameLayout with id
     * base_flyMain.
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 实例化变量
     */
    private fun init() {
        mContext = this
    }

    /**
     * 初始化界面布局
     */
    private fun initLayout() {
        setContentView(getLayoutId())
        // Either lookup may return null; without a toolbar, initToolbar returns early and the
        // header helpers do nothing.
        mToolbar = findViewById<Toolbar>(R.id.head_toolBar)
        mFlyMain = findViewById<FrameLayout>(R.id.base_flyMain)
        initToolbar()
    }

    /**
     * 初始化标题栏
     */
    private fun initToolbar() {
        if (mToolbar == null)
            return
        //隐藏toolBar标题
        mToolbar!!.setTitle(R.string.empty)
        //替换标题显示
        setSupportActionBar(mToolbar)
    }

    /**
     * 加载视图
     */
    protected open fun initLoadView(): Boolean {
        // Without base_flyMain this returns false, so showLoading, showNoData and showCView
        // silently do nothing; once mLoadCache exists it returns true at once.
        if (mFlyMain == null) {
            MyLog.e(javaClass, "Your layout must include 'FrameLayout',the ID must be 'base_flyMain'!")
            return false
        }
        if (null != mLoadCache)
            return true
        // A base_llyLoad view already in the layout is reused. Otherwise in_loading is inflated;
        // when the frame already has content, it is inserted at index 0 ahead of the existing
        // children.
        var loadView: View? = findViewById<View>(R.id.base_llyLoad)
        if (loadView == null) {
            if (mFlyMain!!.childCount > 0) {
                loadView = View.inflate(mContext, R.layout.in_loading, null)
                mFlyMain!!.addView(loadView, 0)
            } else {
                loadView = View.inflate(mContext, R.layout.in_loading, mFlyMain)
            }
        }
        mLoadCache = LoadCache(loadView!!)
        return true
    }

    /*******************************************************************************
     * 显示自定义样式Toast
     * *
     *
     * @param msg 提示信息
     */
    fun showToast(msg: String?) {
        MyToast.show(mContext!!, msg)
    }

    /*******************************************************************************
     * 成员方法：显示加载状态
     */
    fun showLoading(resId: Int = R.string.loading) {
        // Resolves the string resource, by default R.string.loading, and delegates to the String
        // overload.
        showLoading(getString(resId))
    }

    fun showLoading(msg: String) {
        if (initLoadView()) {
            // Hides every child after index 0 and leaves the visibility of child 0 to LoadCache.
            // For example, a frame [load, content] ends with content GONE.
            val count = mFlyMain!!.childCount
            for (i in 0 until count) {
                val v = mFlyMain!!.getChildAt(i)
                if (i > 0) v.visibility = View.GONE
            }
            mLoadCache!!.showLoading(msg)
        }
    }

    //--------------------------------------LoadingDialog--------------------------------------
    fun showLoadingDialog(resId: Int = R.string.loading) {
        showLoadingDialog(getString(resId))
    }

    fun showLoadingDialog(msg: String) {
        if (null == mLoadingDialog)
            mLoadingDialog = LoadingDialog(mContext!!, msg)
        mLoadingDialog?.show()
    }

    fun hideLoadingDialog() {
        // Does nothing if no dialog has been created yet.
        if (null != mLoadingDialog) mLoadingDialog?.dismiss()
    }

    //------------------------------------NoData------------------------------------
    fun showNoData(resId: Int, drawId: Int = R.mipmap.def_nodata) {
        showNoData(getString(resId), drawId)
    }

    fun showNoData(msg: String, drawId: Int = R.mipmap.def_nodata) {
        // Same hiding pass as showLoading; LoadCache then shows msg with drawId, which defaults to
        // def_nodata.
        if (initLoadView()) {
            val count = mFlyMain!!.childCount
            for (i in 0 until count) {
                val v = mFlyMain!!.getChildAt(i)
                if (i > 0) v.visibility = View.GONE
            }
            mLoadCache!!.showNoData(msg, drawId)
        }
    }

    /**
     * 允许点击重试
     */
    protected fun allowRetry() {
        // Takes effect only after a show* call has created mLoadCache. Clicks on the load view
        // then go to onClick, which calls onRetryRequest when that view's id is base_llyLoad.
        if (null != mLoadCache) {
            retry = true
            mLoadCache!!.llyLoad!!.setOnClickListener(this)
        }
    }

    /**
     * 重试回调
     */
    protected open fun onRetryRequest() {

    }

    /**
     * 显示视图
     */
    fun showCView() {
        // Reverses the loading state: child 0 goes GONE and every later child goes VISIBLE. For
        // example, after showLoading on [load, content], this leaves load GONE and content
        // VISIBLE.
        if (initLoadView()) {
            val count = mFlyMain!!.childCount
            for (i in 0 until count) {
                val v = mFlyMain!!.getChildAt(i)
                if (i == 0)
                    v.visibility = View.GONE
                else
                    v.visibility = View.VISIBLE
            }
        }
    }

    //------------------------------------toolBar操作------------------------------------

    override fun setTitle(@StringRes titleId: Int) {
        // Sends the resource variant through the CharSequence overload, so neither variant calls
        // the framework's setTitle.
        this.setTitle(getString(titleId))
    }

    override fun setTitle(title: CharSequence?) {
        // With no toolbar the title is dropped; otherwise head_vTitle is looked up in the toolbar
        // first, then in the window.
        if (mToolbar != null && findViewById<View>(R.id.head_vTitle, mToolbar) != null)
            findViewById<TextView>(R.id.head_vTitle, mToolbar)?.setText(title)
    }

    protected fun hideHeader() {
        if (mToolbar != null) mToolbar!!.visibility = View.GONE
    }

    @SuppressLint("ResourceType")
    protected fun setHeaderLeft(@DrawableRes left: Int) {
        // left > 0 skips 0 and negative ids. Registering the click lets a tap reach onLeftClick
        // through onClick.
        if (mToolbar != null && left > 0 && findViewById<View>(R.id.head_vLeft, mToolbar) != null) {
            val img = findViewById<ImageView>(R.id.head_vLeft, mToolbar)
            img?.setOnClickListener(this)
            img?.setImageResource(left)
        }
    }

    @SuppressLint("ResourceType")
    protected fun setHeaderRight(@DrawableRes right: Int) {
        // Same guards as setHeaderLeft; a tap on head_vRight reaches onRightClick.
        if (mToolbar != null && right > 0 && findViewById<View>(R.id.head_vRight, mToolbar) != null) {
            val img = findViewById<ImageView>(R.id.head_vRight, mToolbar)
            img?.setOnClickListener(this)
            img?.setImageResource(right)
        }
    }

    @SuppressLint("ResourceType")
    protected fun setHeaderRightTxt(@StringRes right: Int) {
        // Text variant of setHeaderRight: same id and guards, and its clicks also reach
        // onRightClick.
        if (mToolbar != null && right > 0 && findViewById<View>(R.id.head_vRight, mToolbar) != null) {
            val txt = findViewById<TextView>(R.id.head_vRight, mToolbar)
            txt?.setOnClickListener(this)
            txt?.setText(getString(right))
        }
    }

    /**
     * Throws when the layout has no toolbar, whereas headerHeight reports 0 in that case.
     */
    protected val header: View
        get() = mToolbar!!

    val headerHeight: Int
        get() = if (mToolbar != null) mToolbar!!.height else 0

    /**
     * These getters throw when the id is found neither in the toolbar nor in the window.
     */
    protected val headerTitle: View
        get() = findViewById<View>(R.id.head_vTitle, mToolbar)!!

    protected val headerLeft: View
        get() = findViewById<View>(R.id.head_vLeft, mToolbar)!!

    protected val headerRight: View
        get() = findViewById<View>(R.id.head_vRight, mToolbar)!!

    /**
     * 获取主要内容视图
     */
    protected val mainView: View
        get() = mFlyMain!!

    //-----------------------------Activity跳转-----------------------------

    /**
     * Activity跳转
     */
    fun startAct(cls: Class<*>, bundle: Bundle? = null, intent: Intent? = null) {
        // A caller-supplied intent is reused and changed in place: the extras are added and its
        // target is replaced by cls. LAST_ACT passes this Activity's simple class name to the
        // target.
        val i = intent ?: Intent()
        if (bundle != null)
            i.putExtra(BUNDLE, bundle)
        i.putExtra(LAST_ACT, javaClass.simpleName)
        i.setClass(this, cls)
        startActivity(i)
    }

    /**
     * Activity 携带参数跳转
     */
    fun startActForResult(cls: Class<*>, requestCode: Int, bundle: Bundle? = null, intent: Intent? = null) {
        // Same intent setup as startAct; the result comes back through onActivityResult with
        // requestCode.
        val i = intent ?: Intent()
        if (bundle != null)
            i.putExtra(BUNDLE, bundle)
        i.putExtra(LAST_ACT, javaClass.simpleName)
        i.setClass(this, cls)
        startActivityForResult(i, requestCode)
    }

    /**
     * 获取上一个Activity来的Bundle
     */
    protected val bundle: Bundle?
        get() {
            // Reads the Bundle that startAct or startActForResult stored under BUNDLE, or null
            // when the Activity was opened without one.
            if (intent.hasExtra(BUNDLE))
                return intent.getBundleExtra(BUNDLE)
            return null
        }

    override fun finish() {
        super.finish()
    }

    protected fun getStrings(vararg ids: Int): String {
        // Joins the strings with no separator; for example, ids resolving to "A" and "B" give
        // "AB".
        val sb = StringBuilder()
        for (id in ids)
            sb.append(getString(id))

        return sb.toString()
    }

    //-----------------------------点击事件-----------------------------

    override fun onClick(v: View) {
        // Clicks that HyUtil.isFastClick reports as too fast are dropped before any routing.
        if (HyUtil.isFastClick()) return
        when (v.id) {
            R.id.head_vLeft -> onLeftClick()

            R.id.head_vRight -> onRightClick()

            // Any id that is not a header or load id falls through to the subclass's onViewClick.
            R.id.base_llyLoad -> onRetryRequest()
            else -> onViewClick(v)
        }
    }

    /**
     * 获取控件，先在parent中查找，找不到再在整个界面中查找
     *
     */
    fun <T : View> findViewById(@IdRes id: Int, parent: View?): T? {
        if (parent != null) {
            // Searching the parent first means an id that also appears in the content resolves to
            // the copy inside the parent. The cast to T is not checked here.
            val view = parent.findViewById<View>(id) as T?
            if (view != null) return view
        }
        return findViewById<View>(id) as T?
    }

    /**
     * 获取控件并设置点击监听
     *
     */
    protected fun setOnClickListener(@IdRes id: Int, parent: View? = null): View? {
        // Returns null without registering when the id is not found. A found view's clicks go
        // through onClick and end in onViewClick unless its id is a header or load id.
        val view = this.findViewById<View>(id, parent)
        if (view != null) {
            view.setOnClickListener(this)
            return view
        }
        return null
    }

    /**
     * 点击自定义控件

     */
    abstract fun onViewClick(v: View)

    /**
     * 点击左侧按钮
     */
    open fun onLeftClick() {
        // By default the left button acts like back, which here just finishes.
        onBackPressed()
    }

    /**
     * 点击右侧按钮
     */
    open fun onRightClick() {

    }

    override fun onBackPressed() {
        // Calls finish directly, so the framework's own back handling in super.onBackPressed is
        // not run.
        this.finish()
    }

    companion object {
        /**
         * Extra keys written by startAct and startActForResult: BUNDLE holds the caller's Bundle
         * and LAST_ACT holds the sender's simple class name.
         */
        const val BUNDLE = "TAG_BUNDLE"
        const val LAST_ACT = "LAST_ACT"
    }
}
