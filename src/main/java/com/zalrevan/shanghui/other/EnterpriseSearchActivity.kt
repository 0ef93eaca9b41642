/*
 * Provides a search screen whose header title is an EditText, hosting an EnterpriseFragment
 * created with type 0 and the starting keywords. newArguments builds the Bundle that initData
 * reads back under ARG_DATA. Each later non-blank query is forwarded to the fragment's search,
 * which reloads the list from page 1.
 */
package com.zalrevan.shanghui.other

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.common.BaseActivity

class EnterpriseSearchActivity : BaseActivity() {
    private val ARG_DATA = "ARG_DATA"

    companion object {
        /**
         * 创建参数
         */
        fun newArguments(keywords:String): Bundle {
            val args = Bundle()
            // ARG_DATA is an instance field, so a separate instance is created only to read the
            // key.
            args.putString(EnterpriseSearchActivity().ARG_DATA, keywords)
            return args
        }
    }

    override fun getLayoutId(): Int = R.layout.v_search

    private var editSearch:EditText? = null
    private var keywords:String? = null
    private var fragment:EnterpriseFragment? = null

    override fun initView() {
        headerLeft.setOnClickListener(this)
        headerRight.setOnClickListener(this)
        // The layout's header title must be an EditText, or this cast throws.
        editSearch = headerTitle as EditText
        editSearch?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            // Any editor action, whatever its actionId, runs the search and is reported as
            // handled.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                onRightClick()
                return true
            }
        })
    }

    override fun initData() {
        keywords = bundle?.getString(ARG_DATA)
        editSearch?.setText(keywords)
        // If the starting keywords are null, the fragment loads the list without a keyword filter.
        fragment = EnterpriseFragment.newInstance(0,keywords)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.base_flyMain,fragment!!)
            .commit()
    }

    override fun onViewClick(v: View) {

    }

    /**
     * The keyboard is hidden first. Blank input shows a toast and leaves the current list as it
     * is.
     */
    override fun onRightClick() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(editSearch!!.windowToken, 0)
        if (editSearch!!.text.isNullOrBlank()){
            showToast("请输入关键字")
            return
        }
        if (fragment != null){
            fragment!!.search(editSearch!!.text.toString())
        }
    }
}
