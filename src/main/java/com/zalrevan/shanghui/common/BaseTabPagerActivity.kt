/*
 * Base activity that shows a search field in the header above a tab bar and a ViewPager of
 * fragments, one page per IdName entry. initData starts with one hidden default tab whose page
 * comes from getFragment(). A subclass calls addFragment for each extra entry and then updateUI,
 * which rebuilds the adapter with titles taken from datas and shows the tabs. datas and fragments
 * are parallel lists, so the title at index i names the fragment at index i. Selecting a page, or
 * returning to the activity, calls onRestart on the current fragment if it is attached.
 */
package com.zalrevan.shanghui.common

import android.support.design.widget.TabLayout
import android.widget.EditText
import android.support.v4.view.ViewPager
import android.view.View
import com.hy.frame.adapter.FragPagerAdapter
import com.hy.frame.util.HyUtil
import com.hy.frame.util.MyLog
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.IdName

/**
 * 简述 v_tab_pager.xml布局的Activity基类
 */
abstract class BaseTabPagerActivity : BaseActivity(), ViewPager.OnPageChangeListener{
    private var tabLayout: TabLayout? = null
    private var vPager: ViewPager? = null
    protected var editSearch: EditText? = null
    private var fragments: MutableList<BaseFragment>? = null
    private var datas: MutableList<IdName>? = null

    override fun getLayoutId(): Int = R.layout.v_tab_pager

    override fun initView() {
        // headerTitle must be an EditText, or this cast throws; returning true consumes the editor
        // action after onRightClick runs.
        editSearch = headerTitle as EditText
        editSearch?.setOnEditorActionListener { _, _, _ ->
            onRightClick()
            true
        }
        tabLayout = findViewById(R.id.tab_pager_tabLayout)
        vPager = findViewById(R.id.tab_pager_vPager)
    }

    override fun initData() {
        headerLeft.setOnClickListener(this)
        headerRight.setOnClickListener(this)

        datas = mutableListOf()
        // The default entry has id 0, and the tab bar stays hidden while it is the only page.
        datas?.add(IdName(0, TYPE_ALL))
        tabLayout?.visibility = View.GONE

        fragments = mutableListOf()
        fragments?.add(getFragment())
        if (vPager != null) {
            val titles = arrayOf(TYPE_ALL)
            vPager!!.adapter = FragPagerAdapter(supportFragmentManager,
                    fragments, titles)
        }
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabLayout?.setupWithViewPager(vPager)
    }

    /**
     * Needs initData to have run, because these fields are dereferenced with !!; call it after the
     * addFragment calls.
     */
    protected fun updateUI(){
        tabLayout?.visibility = View.VISIBLE
        // 只有超过5项切换才用SCROLLABLE
        tabLayout!!.setTabMode(if (datas!!.size > 5) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED)

        val titles = arrayOfNulls<String>(datas!!.size)
        var i = 0
        for(bean in datas!!){
            titles[i] = bean.name
            i++
        }
        // A new adapter replaces every page, not just the added ones.
        val adapter = FragPagerAdapter(supportFragmentManager,
                fragments, titles)
        vPager!!.adapter = adapter
        // Removing first keeps repeated updateUI calls from registering this listener twice, which
        // would run onPageSelected twice per change.
        vPager!!.removeOnPageChangeListener(this)
        vPager!!.addOnPageChangeListener(this)
    }

    // 添加项目
    protected fun addFragment(item: IdName){
        // Both lists grow together so their indexes stay aligned; nothing appears until updateUI.
        datas?.add(item)
        fragments?.add(getFragment(item.id))
    }

    abstract fun getFragment(type: Int = 0): BaseFragment

    override fun onViewClick(v: View) {}

    /**
     * OnPageChangeListener关联
     * */
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        if (HyUtil.isNoEmpty(fragments)) {
            try {
                // Reads currentItem rather than the position argument; any exception, such as an
                // index outside fragments, is caught and printed.
                val bf = fragments!![vPager!!.currentItem]
                if (bf.isAdded) {
                    MyLog.d(bf.javaClass, "onRestart | onStartData")
                    bf.onRestart()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        onPageSelected(vPager!!.currentItem)
    }

    companion object {
        private val TYPE_ALL = "全部"
    }
}
