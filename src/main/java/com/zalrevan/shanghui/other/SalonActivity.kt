/*
 * Shows salon categories as tabs, built once from the first non-empty type list passed to
 * updateType; each tab's fragment comes from SalonFragment. The header's right action hides the
 * keyboard and, given a non-blank keyword, opens SalonSearchActivity with it.
 */
package com.zalrevan.shanghui.other

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.IdName
import com.zalrevan.shanghui.bean.SalonType
import com.zalrevan.shanghui.common.BaseFragment
import com.zalrevan.shanghui.common.BaseTabPagerActivity

class SalonActivity : BaseTabPagerActivity() {

    private var datas:List<SalonType>?=null

    /**
     * Only the first non-empty list is accepted, so later calls cannot add duplicate tabs. An
     * empty list is ignored and leaves the tabs open to a later call.
     */
    fun updateType(datas:List<SalonType>){

        if(this.datas!=null){
            return
        }

        if(datas.isEmpty()){
            return
        }

        this.datas = datas
        for(data in datas){
            addFragment(IdName(data.pk_id,data.salon_name))
        }
        updateUI()
    }

    override fun getFragment(type: Int): BaseFragment {
        return SalonFragment.newInstance(type)
    }

    override fun onRightClick() {

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // editSearch!! throws if the base class has not set the search field.
        imm.hideSoftInputFromWindow(editSearch!!.windowToken,0)

        if( editSearch!!.text.isNullOrBlank()){
            showToast("请输入关键字")
            return
        }
        startAct(SalonSearchActivity::class.java, SalonSearchActivity.newArguments(editSearch!!.text.toString()))
        // The field is cleared after the search page starts, so returning shows an empty box.
        editSearch?.setText(R.string.empty)

    }

}
