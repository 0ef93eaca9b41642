/*
 * Shows enterprise categories as tabs with a search box. updateType builds one tab per
 * EnterpriseType, each backed by an EnterpriseFragment from getFragment, using the first non-empty
 * list it receives. The right header action hides the keyboard, rejects blank input and opens the
 * search screen with the keyword.
 */
package com.zalrevan.shanghui.other

import android.view.inputmethod.InputMethodManager
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.EnterpriseType
import com.zalrevan.shanghui.bean.IdName
import com.zalrevan.shanghui.common.BaseFragment
import com.zalrevan.shanghui.common.BaseTabPagerActivity

class EnterpriseActivity : BaseTabPagerActivity() {
    fun updateType(datas: List<EnterpriseType>) {
        // Tabs are built once: later lists, or an empty first list, are ignored.
        if (this.datas != null || datas.isEmpty()) return
        this.datas = datas
        datas.forEach {
            // Each tab gets the type's pk_id and enterprise_name.
            addFragment(IdName(it.pk_id, it.enterprise_name))
        }
        updateUI()
    }

    override fun getFragment(type: Int): BaseFragment {
        return EnterpriseFragment.newInstance(type)
    }

    private var datas: List<EnterpriseType>? = null

    override fun onRightClick() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //// 强制隐藏键盘
        imm.hideSoftInputFromWindow(editSearch!!.windowToken, 0)
        // Null text counts as blank, so the search screen opens only with a real keyword.
        if (editSearch!!.text?.isBlank() ?: true) {
            showToast("请输入关键字")
            return
        }
        startAct(EnterpriseSearchActivity::class.java, EnterpriseSearchActivity.newArguments(editSearch!!.text.toString()))
        // The box is cleared after the search screen is started.
        editSearch?.setText(R.string.empty)
    }

}
