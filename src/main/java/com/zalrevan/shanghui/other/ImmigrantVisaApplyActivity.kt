/*
 * Collects an applicant's name, phone and remark, plus either a destination country (immigration)
 * or a visa kind (visa), posts them to the server and, on success, opens the status screen with a
 * text summary. initView binds the views, initData puts the form in immigration mode, and
 * onViewClick switches modes or calls submit once the current user passes a membership check. The
 * isSelected flag of rbImmigrant decides which fields are validated, which parameters are sent and
 * which lines the summary holds. In the same way, rbVisaOriginal's flag decides the visa kind.
 * submit sends asynchronously, and submitSuccess runs only from its response callback.
 */
package com.zalrevan.shanghui.other

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.hy.frame.util.HyUtil
import com.zalrevan.shanghui.MyApplication
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.common.BaseActivity
import com.zalrevan.shanghui.retrofit.BaseCallback
import com.zalrevan.shanghui.retrofit.HttpApi
import com.zalrevan.shanghui.shou.ServerData_common
import com.zalrevan.shanghui.util.ComUtil
import com.melritor.tioappshell.LogUtils
import com.melritor.tioappshell.PopTipUtils
import java.util.HashMap
import retrofit2.Call
import retrofit2.Response

class ImmigrantVisaApplyActivity : BaseActivity() {
    private var editName: EditText? = null
    private var editPhone: EditText? = null
    private var editCountry: EditText? = null
    private var editRemark: EditText? = null

    /**
     * These two act as a radio pair: onViewClick keeps their isSelected flags mutually exclusive,
     * and rbImmigrant.isSelected is later read as the business type.
     */
    private var rbImmigrant: TextView? = null
    private var rbVisa: TextView? = null

    private var txtCountry: TextView? = null
    /**
     * Holds the visa-kind choice and is visible only in visa mode, together with txtVisaKey.
     */
    private var rgVisaVal: LinearLayout? = null
    private var rbVisaOriginal: TextView? = null
    private var rbVisaAgain: TextView? = null
    private var txtVisaKey: TextView? = null
    private var btnSubmit: Button? = null


    override fun getLayoutId(): Int = R.layout.v_immigrant_visa_apply

    /**
     * The casts are non-null, so a missing id throws here. The views registered through
     * setOnClickListener are the ones whose ids onViewClick handles.
     */
    override fun initView() {
        headerLeft.setOnClickListener(this)
        editName = findViewById<View>(R.id.immigrant_visa_apply_editName) as EditText
        editPhone = findViewById<View>(R.id.immigrant_visa_apply_editPhone) as EditText
        editCountry = findViewById<View>(R.id.immigrant_visa_apply_editCountry) as EditText
        editRemark = findViewById<View>(R.id.immigrant_visa_apply_editRemark) as EditText

        rbImmigrant = setOnClickListener(R.id.immigrant_visa_apply_rbImmigrant) as TextView
        rbVisa = setOnClickListener(R.id.immigrant_visa_apply_rbVisa) as TextView

        txtCountry = findViewById<View>(R.id.immigrant_visa_apply_txtCountry) as TextView
        rgVisaVal = findViewById<View>(R.id.immigrant_visa_apply_rgVisaVal) as LinearLayout
        rbVisaOriginal =
            setOnClickListener(R.id.immigrant_visa_apply_rbVisaOriginal) as TextView
        rbVisaAgain =
            setOnClickListener(R.id.immigrant_visa_apply_rbVisaAgain) as TextView
        txtVisaKey = findViewById<View>(R.id.immigrant_visa_apply_txtVisaKey) as TextView
        btnSubmit = setOnClickListener(R.id.immigrant_visa_apply_btnSubmit) as Button


    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        // This initial state mirrors the immigration branch of onViewClick, so the country is
        // required by default and the visa kind defaults to the original option.
        rbImmigrant?.isSelected = true
        rbVisa?.isSelected = false

        txtCountry?.visibility = View.VISIBLE
        editCountry?.visibility = View.VISIBLE
        txtVisaKey?.visibility = View.GONE
        rgVisaVal?.visibility = View.GONE
        rbVisaOriginal?.isSelected = true
        rbVisaAgain?.isSelected = false
    }

    override fun onViewClick(v: View) {
        // Every click, including a mode switch, is ignored while no user data or user_msg is
        // loaded.
        val userData = MyApplication.getInstance().serverData_user
        if (userData == null || userData.user_msg == null)
            return
        val um = userData.user_msg

        // A user_type of 0 gets the join dialog instead of any action, so that user can neither
        // switch modes nor submit.
        if (um.user_type == 0) {
            ComUtil.showJoinVipDlg(com.melritor.tioappshell.BaseActivity.currAct)
            return
        }else {
            when (v.id) {
                R.id.immigrant_visa_apply_rbImmigrant -> {
                    rbImmigrant?.isSelected = true
                    rbVisa?.isSelected = false

                    txtCountry?.visibility = View.VISIBLE
                    editCountry?.visibility = View.VISIBLE
                    txtVisaKey?.visibility = View.GONE
                    rgVisaVal?.visibility = View.GONE
                }
                R.id.immigrant_visa_apply_rbVisa -> {
                    rbImmigrant?.isSelected = false
                    rbVisa?.isSelected = true

                    // Hiding editCountry does not clear it. Its text is simply neither validated
                    // nor sent while rbVisa is selected.
                    txtCountry?.visibility = View.GONE
                    editCountry?.visibility = View.GONE
                    txtVisaKey?.visibility = View.VISIBLE
                    rgVisaVal?.visibility = View.VISIBLE
                }
                R.id.immigrant_visa_apply_rbVisaOriginal -> {
                    rbVisaOriginal?.isSelected = true
                    rbVisaAgain?.isSelected = false
                }
                R.id.immigrant_visa_apply_rbVisaAgain -> {
                    rbVisaOriginal?.isSelected = false
                    rbVisaAgain?.isSelected = true
                }
                R.id.immigrant_visa_apply_btnSubmit -> submit()
                else -> {}
            }
        }
    }

    private fun submit(){
        // The checks run in order and stop at the first failure, showing that field's hint as the
        // message. For example, an empty name together with a bad phone shows only the name hint.
        if (editName!!.text == null || editName!!.text.length == 0) {
            showToast(editName!!.hint.toString())
            return
        }
        if (editPhone!!.text == null || editPhone!!.text.length == 0) {
            showToast(editPhone!!.hint.toString())
            return
        }
        // HyUtil.isMobile decides whether the phone format is valid. On failure, a fixed message
        // is shown.
        if (!HyUtil.isMobile(editPhone!!.text.toString())) {
            showToast("手机号码格式错误")
            return
        }
        // A country is required only in immigration mode.
        if (rbImmigrant!!.isSelected){
            if (editCountry!!.text == null || editCountry!!.text.length == 0) {
                showToast(editCountry!!.hint.toString())
                return
            }
        }
        // v_type is "0" for immigration and carries v_country, or "1" for visa and carries
        // v_visatype. v_visatype is the visible label of the chosen option, so the server receives
        // the displayed text rather than a code.
        val params = HashMap<String, String>()
        params["v_name"] = editName!!.text.toString()
        params["v_phone"] = editPhone!!.text.toString()
        if (rbImmigrant!!.isSelected){
            params["v_type"] = "0"
            params["v_country"] = editCountry!!.text.toString()
        }else{
            params["v_type"] = "1"
            // Falls back to rbVisaAgain whenever rbVisaOriginal is not selected.
            val rbVisaVal = if (rbVisaOriginal!!.isSelected) rbVisaOriginal else rbVisaAgain
            params["v_visatype"] = rbVisaVal!!.text.toString()
        }

        // The remark is optional and is always sent, possibly empty.
        params["v_reamark"] = editRemark!!.text.toString()
        // The loading dialog is hidden again in both callbacks.
        showLoadingDialog()
        val call =
            HttpApi.getInstance().httpInterface.submitImmigrantVisa(params)
        call.enqueue(object : BaseCallback<ServerData_common?>(null) {
            override fun onResponse(
                call: Call<ServerData_common?>,
                response: Response<ServerData_common?>
            ) {
                hideLoadingDialog()
                try {
                    // A null body ends quietly after the base handling has run. A body that is not
                    // a success shows its msg as a toast. Exceptions are logged, not rethrown.
                    super.onResponse(call, response)
                    val serverData = response.body() ?: return
                    if (serverData.isDataSuccess) {
                        submitSuccess()
                    } else {
                        PopTipUtils.showToast(serverData.msg)
                    }
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }
            }

            // This override does not call super and shows no message itself. It only hides the
            // dialog, so the form stays filled in for another try.
            override fun onFailure(call: Call<ServerData_common?>?, t: Throwable?) {
                hideLoadingDialog()
            }
        })
    }

    private fun submitSuccess(){
        // The summary is rebuilt from the current field values, one item per line: name, phone,
        // type label, then the country or the visa label, then the remark. Only the fields of the
        // selected mode are included.
        val preOrderInfo = StringBuilder()
        preOrderInfo.append("姓名：").append(editName!!.text).appendLine()
        preOrderInfo.append("手机号：").append(editPhone!!.text).appendLine()
        preOrderInfo.append("业务类型：")
        if (rbImmigrant!!.isSelected){
            preOrderInfo.append(rbImmigrant!!.text).appendLine()
            preOrderInfo.append("国家：").append(editCountry!!.text)
        }else{
            preOrderInfo.append(rbVisa!!.text).appendLine()
            preOrderInfo.append("签证：")
            val rbVisaVal = if (rbVisaOriginal!!.isSelected) rbVisaOriginal else rbVisaAgain
            preOrderInfo.append(rbVisaVal!!.text)
        }
        preOrderInfo.appendLine().append("备注：").append(editRemark!!.text).appendLine()

        // The summary travels as the Bundle built by newArguments. RESULT_OK is set before finish,
        // so the launching screen learns that the submission succeeded.
        startAct(
            ImmigrantVisaSateActivity::class.java,
            ImmigrantVisaSateActivity.Companion.newArguments(preOrderInfo.toString())
        )
        setResult(RESULT_OK)
        finish()
    }

}
