/*
 * Runs the airport VIP booking screen. On start it asks the server for airport privilege data and
 * shows the content view only when the reply reports success; otherwise it shows a no-data message
 * with retry. Every click first checks the cached user, and a user_type of 0 gets the join-VIP
 * dialog instead of the action. Submitting checks the form fields in a fixed order, posts them as
 * a map, and on success opens AirportPrivilegeSateActivity with a text summary, then finishes with
 * RESULT_OK. The customer-service link fetches a counselor list and opens the URL of the first
 * entry whose service_type matches.
 */
package com.zalrevan.shanghui.other

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonElement
import com.hy.frame.util.HyUtil
import com.zalrevan.shanghui.MyApplication
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.ServerDataAirportPrivilege
import com.zalrevan.shanghui.common.BaseActivity
import com.zalrevan.shanghui.dialog.ConfirmDialog
import com.zalrevan.shanghui.retrofit.BaseCallback
import com.zalrevan.shanghui.retrofit.HttpApi
import com.zalrevan.shanghui.shou.ServerData_common
import com.zalrevan.shanghui.util.ComUtil
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie
import com.melritor.tioappshell.LogUtils
import com.melritor.tioappshell.PopTipUtils
import com.melritor.tioappshell.WebActivity
import java.util.Calendar
import retrofit2.Call
import retrofit2.Response

/**
 * 机场贵宾服务
 */
class AirportPrivilegeActivity : BaseActivity() {

    /**
     * The form views are bound in initView and read with !! in submit and submitSuccess, so those
     * methods must not run before initView.
     */
    private var editName: EditText? = null
    private var editPhone: EditText? = null
    private var txtSubscribeDate: TextView? = null
    private var editFlightNumber: EditText? = null
    private var editPlaceStart: EditText? = null
    private var editPlaceEnd: EditText? = null
    private var editRemark: EditText? = null
    private var btnSubmit: Button? = null

    override fun getLayoutId(): Int {
        return R.layout.v_airport_privilege
    }

    override fun initView() {

        // The header's left view reports its clicks to this activity as the listener.
        headerLeft.setOnClickListener(this)

        editName = this.findViewById(R.id.airport_privilege_editName)
        editPhone = this.findViewById(R.id.airport_privilege_editPhone)
        // The date field is registered for clicks, and the same call returns the view. Its text is
        // set only by the date picker in showSubscribeDateDlg.
        this.txtSubscribeDate = this.setOnClickListener(R.id.airport_privilege_txtSubscribeDate) as TextView?
        this.editFlightNumber = this.findViewById(R.id.airport_privilege_editFlightNumber)
        this.editPlaceStart = this.findViewById(R.id.airport_privilege_editPlaceStart)
        this.editPlaceEnd = this.findViewById(R.id.airport_privilege_editPlaceEnd)
        this.editRemark = this.findViewById(R.id.airport_privilege_editRemark)

        // The submit button reaches submit through onViewClick, so it is subject to the same
        // user-type gate as the other actions.
        this.btnSubmit = this.setOnClickListener(R.id.airport_privilege_btnSubmit) as Button?

        this.setOnClickListener(R.id.airport_privilege_txtService)
    }

    //初始化数据
    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        // The first load and a retry share one path, so the loading state is shown before every
        // request.
        this.onRetryRequest()
    }

    override fun onRetryRequest() {
        this.showLoading()
        this.requestData()
    }

    private fun requestData() {
        // Only the success flag of this reply is used. Its data is never read, and it only decides
        // whether the content view or the no-data view appears.
        val call = HttpApi.getInstance().httpInterface.queryAirportPrivilege(0)
        call.enqueue(object : BaseCallback<ServerDataAirportPrivilege>(null) {


            override fun onResponse(call: Call<ServerDataAirportPrivilege>, response: Response<ServerDataAirportPrivilege>) {
                try {
                    super.onResponse(call, response)
                    // A null body returns here without switching to either view.
                    val result = response.body() ?: return

                    // For a failure the server reports, its msg is shown if present, or a default
                    // text if not, and retry is enabled.
                    if (!result.isDataSuccess) {
                        showNoData(result.msg
                                ?: "加载失败，请检查网络后再进行重试..")
                        allowRetry()
                        return
                    }

                    this@AirportPrivilegeActivity.showCView()
                } catch (e: Exception) {
                    LogUtils.ex(e)
                    onFailure(null, null)
                }

            }

            override fun onFailure(call: Call<ServerDataAirportPrivilege>?, t: Throwable?) {
                showNoData("加载失败，请检查网络后再进行重试..")
                allowRetry()
            }
        })

    }

    //按钮点击监听
    override fun onViewClick(v: View) {
        // If there is no user or user_msg is null, no click does anything.
        val data = MyApplication.getInstance().serverData_user
        if (data != null && data.user_msg != null) {
            if (data.user_msg.user_type == 0) {
                ComUtil.showJoinVipDlg(com.melritor.tioappshell.BaseActivity.currAct)
                return
            }

            when (v.id) {

                // The argument 2 does not change the request. It only picks which counselor
                // entry's URL gets opened.
                R.id.airport_privilege_txtService -> toServiceByType(2)

                R.id.airport_privilege_txtSubscribeDate -> this.showSubscribeDateDlg()

                R.id.airport_privilege_btnSubmit -> this.submit()
            }
        }
    }

    //显示预约日期选择框
    private fun showSubscribeDateDlg() {

        // The picker starts on today's date.
        val cal = Calendar.getInstance()
        val dlg = DatePickerDialog(curContext, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

                val curCal = Calendar.getInstance()
                // clear() resets the time fields, so the stored millis are local midnight of the
                // picked day. Calendar months start at zero, so month 0 is formatted as "01".
                curCal.clear()
                curCal.set(year, month, dayOfMonth)

                this@AirportPrivilegeActivity.txtSubscribeDate?.text = HyUtil.getDateTime(curCal.timeInMillis, "yyyy-MM-dd")
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH))

        // The picker only allows days from now to 30 days ahead.
        dlg.datePicker.minDate = System.currentTimeMillis()
        // 3600*24*30 is 2,592,000, which fits in an Int. Multiplying by 1000L makes the result the
        // Long 2,592,000,000, which is larger than Int.MAX_VALUE (2,147,483,647).
        dlg.datePicker.maxDate = System.currentTimeMillis() + 3600 * 24 * 30 * 1000.toLong()
        dlg.show()
    }

    //提交
    private fun submit() {
        // Fields are checked in this order: name, phone, phone format, date, flight, departure,
        // arrival. The first one that fails shows its own hint as a toast and stops the submit.
        // The remark is optional.
        if (this@AirportPrivilegeActivity.editName!!.text.isNullOrEmpty()){
            this@AirportPrivilegeActivity.showToast(this@AirportPrivilegeActivity.editName!!.hint.toString())
            return
        }

        if (this@AirportPrivilegeActivity.editPhone!!.text.isNullOrEmpty()){
            this@AirportPrivilegeActivity.showToast(this@AirportPrivilegeActivity.editPhone!!.hint.toString())
            return
        }

        // The phone text must pass HyUtil.isMobile, or a fixed format-error toast is shown.
        if (!HyUtil.isMobile(this@AirportPrivilegeActivity.editPhone!!.text.toString())){
            this@AirportPrivilegeActivity.showToast("手机号码格式错误")
            return
        }

        if (this@AirportPrivilegeActivity.txtSubscribeDate!!.text.isNullOrEmpty()){
            this@AirportPrivilegeActivity.showToast(this@AirportPrivilegeActivity.txtSubscribeDate!!.hint.toString())
            return
        }

        if (this@AirportPrivilegeActivity.editFlightNumber!!.text.isNullOrEmpty()){
            this@AirportPrivilegeActivity.showToast(this@AirportPrivilegeActivity.editFlightNumber!!.hint.toString())
            return
        }

        if (this@AirportPrivilegeActivity.editPlaceStart!!.text.isNullOrEmpty()){
            this@AirportPrivilegeActivity.showToast(this@AirportPrivilegeActivity.editPlaceStart!!.hint.toString())
            return
        }

        if (this@AirportPrivilegeActivity.editPlaceEnd!!.text.isNullOrEmpty()){
            this@AirportPrivilegeActivity.showToast(this@AirportPrivilegeActivity.editPlaceEnd!!.hint.toString())
            return
        }

        // These keys are the server's parameter names. a_remark is sent even when it is empty.
        val params = HashMap<String, String>()
        params["a_name"] = this@AirportPrivilegeActivity.editName!!.text.toString()
        params["a_phone"] = this@AirportPrivilegeActivity.editPhone!!.text.toString()
        params["a_time"] = this@AirportPrivilegeActivity.txtSubscribeDate!!.text.toString()
        params["a_number"] = this@AirportPrivilegeActivity.editFlightNumber!!.text.toString()
        params["a_fromAirport"] = this@AirportPrivilegeActivity.editPlaceStart!!.text.toString()
        params["a_toAirport"] = this@AirportPrivilegeActivity.editPlaceEnd!!.text.toString()
        params["a_remark"] = this@AirportPrivilegeActivity.editRemark!!.text.toString()


        // The loading dialog is hidden first in both onResponse and onFailure, so it closes
        // whatever the outcome, even if a later line throws.
        this@AirportPrivilegeActivity.showLoadingDialog()
        val call = HttpApi.getInstance().httpInterface.submitAirportPrivilege(params)
        call.enqueue(object : BaseCallback<ServerData_common>(null) {
            override fun onResponse(call: Call<ServerData_common>, response: Response<ServerData_common>) {
                this@AirportPrivilegeActivity.hideLoadingDialog()
                try {
                    super.onResponse(call, response)

                    val result = response.body() ?: return
                    // submitSuccess reads the views again, so the summary shows the field values
                    // at the moment the reply arrives.
                    if (result.isDataSuccess()) {
                        submitSuccess()
                        return
                    }

                    // Code 201 shows the server message in a centered dialog. Any other failure
                    // shows it as a toast.
                    if (result.code==201){
                        ConfirmDialog(this@AirportPrivilegeActivity.curContext,"提示",result.msg,"确定",null,true).apply {
                            setTextGravity(Gravity.CENTER)
                            show()
                        }
                        return
                    }

                    PopTipUtils.showToast(result.msg)
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }

            }

            // A network failure only closes the dialog and shows no message.
            override fun onFailure(call: Call<ServerData_common>?, t: Throwable?) {
                this@AirportPrivilegeActivity.hideLoadingDialog()
            }
        })
    }

    //提交成功
    private fun submitSuccess(){
        // Each summary line is a label followed by its value and a line break. The remark line
        // appears even when the remark is empty.
        val msg = StringBuilder().apply {
            this.append("姓名：").append(this@AirportPrivilegeActivity.editName!!.text).appendln()
            this.append("手机号：").append(this@AirportPrivilegeActivity.editPhone!!.text).appendln()
            this.append("预约日期：").append(this@AirportPrivilegeActivity.txtSubscribeDate!!.text).appendln()
            this.append("航班号：").append(this@AirportPrivilegeActivity.editFlightNumber!!.text).appendln()
            this.append("出发机场：").append(this@AirportPrivilegeActivity.editPlaceStart!!.text).appendln()
            this.append("到达机场：").append(this@AirportPrivilegeActivity.editPlaceEnd!!.text).appendln()
            this.append("备注：").append(this@AirportPrivilegeActivity.editRemark!!.text).appendln()
        }.toString()
        this@AirportPrivilegeActivity.startAct(AirportPrivilegeSateActivity::class.java, AirportPrivilegeSateActivity.newArguments(msg))
        // The result is set before finish() so the calling screen receives RESULT_OK.
        this@AirportPrivilegeActivity.setResult(Activity.RESULT_OK)
        this@AirportPrivilegeActivity.finish()
    }

    //进行跳转到状态页面
    private fun toState(data: JsonElement?){
        // Anything that is not a JSON object is ignored.
        if (data == null || !data.isJsonObject) {
            return
        }

        val jObj = data.asJsonObject

        val msg = StringBuilder().apply {
            // Every key read here must be present and hold a primitive, or the read throws. The
            // name line has no label, unlike the one in submitSuccess.
            this.append(jObj["a_name"].asString).appendln()
            this.append("手机号：").append(jObj["a_phone"].asString).appendln()
            this.append("预约日期：").append(jObj["a_time"].asString.let {
                // The time is cut to 10 characters, so "2000-01-01 08:00:00" becomes "2000-01-01".
                // Shorter values are kept unchanged.
                if (it.length>10){
                    it.substring(0,10)
                }else{
                    it
                }
            }).appendln()
            this.append("航班号：").append(jObj["a_number"].asString).appendln()
            this.append("出发机场：").append(jObj["a_fromAirport"].asString).appendln()
            this.append("到达机场：").append(jObj["a_toAirport"].asString).appendln()
            this.append("备注：").append(jObj["a_remark"].asString).appendln()
        }.toString()

        this@AirportPrivilegeActivity.startAct(AirportPrivilegeSateActivity::class.java, AirportPrivilegeSateActivity.newArguments(msg))
        this@AirportPrivilegeActivity.setResult(Activity.RESULT_OK)
        this@AirportPrivilegeActivity.finish()
    }


    //根据客服类型进入客服
    private fun toServiceByType(type:Int){
        // The request arguments are fixed, and the type parameter only filters the list that comes
        // back.
        val call = HttpApi.getInstance().httpInterface.getCounselor(2, 1, null, 0, 0)
        call.enqueue(object : BaseCallback<ServerData_kefu_lianjie>(null) {
            override fun onResponse(call: Call<ServerData_kefu_lianjie>, response: Response<ServerData_kefu_lianjie>) {
                try {
                    super.onResponse(call, response)
                    val result = response.body() ?: return
                    if (result.isDataSuccess()) {

                        // A null data list returns without any message. The loop opens the first
                        // entry that matches, and if nothing matches it does nothing.
                        for (item in result.data?: return) {
                            if (item.service_type==type){
                                WebActivity.go(item.url, false)
                                return
                            }
                        }

                        return
                    }
                    // A non-success reply shows the server's msg as a toast.
                    PopTipUtils.showToast(result.msg)
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }

            }
        })
    }
}
