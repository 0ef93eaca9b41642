/*
 * Search screen whose header title is an editable field. It hosts a SalonFragment seeded with
 * keywords from the starting bundle and sends later searches to that same fragment instead of
 * replacing it.
 */
package com.zalrevan.shanghui.other

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.common.BaseActivity

class SalonSearchActivity : BaseActivity() {

    private var fragment: SalonFragment? = null
    private var keywords: String? = null
    private var editSearch: EditText? = null

    override fun getLayoutId(): Int {
        return R.layout.v_search
    }

    override fun initView() {
        headerLeft.setOnClickListener(this)
        headerRight.setOnClickListener(this)

        // The cast assumes the layout's header title view is an EditText, and it throws otherwise.
        editSearch = headerTitle as EditText
        // Any editor action, whatever its id, runs the search and is reported as handled.
        editSearch?.setOnEditorActionListener(TextView.OnEditorActionListener { _, _, _ ->
            onRightClick()
            return@OnEditorActionListener true
        })
    }

    override fun initData() {
        keywords = bundle?.getString(ARG_DATA)
        editSearch?.setText(keywords)

        // Type 0 means no type filter.
        fragment = SalonFragment.newInstance(0, keywords)
        supportFragmentManager.beginTransaction()
                .add(R.id.base_flyMain, fragment!!).commit()
    }

    override fun onViewClick(v: View) {
    }

    override fun onRightClick() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editSearch!!.windowToken, 0)
        // Blank input only shows a toast, and the fragment keeps its previous results.
        if (editSearch!!.text.isNullOrBlank()) {
            showToast("请输入关键字")
            return
        }
        fragment?.search(editSearch!!.text.toString())
    }

    companion object {
        private const val ARG_DATA = "ARG_DATA"

        /**
         * Builds the bundle that initData reads under ARG_DATA.
         */
        fun newArguments(keywords: String): Bundle {
            val bd = Bundle()
            bd.putString(ARG_DATA, keywords)
            return bd
        }
    }
}
