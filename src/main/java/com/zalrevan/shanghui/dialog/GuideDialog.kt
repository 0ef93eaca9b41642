/*
 * Shows a non-cancelable dialog that steps through eight guide images. Each tap on the image
 * advances to the next one, and the dialog dismisses itself after the last image.
 */
package com.zalrevan.shanghui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.hy.frame.app.BaseDialog
import com.zalrevan.shanghui.R

class GuideDialog(context: Context) : BaseDialog(context){

    private var imgGuide: ImageView ? = null

    /**
     * Index into DATA_GUIDE of the image currently shown, starting at the first.
     */
    private var position = 0
    companion object{
        private val DATA_GUIDE = arrayOf(R.mipmap.guide_action_01,R.mipmap.guide_action_02,
            R.mipmap.guide_action_03,R.mipmap.guide_action_04, R.mipmap.guide_action_05,R.mipmap.guide_action_06,
            R.mipmap.guide_action_07,R.mipmap.guide_action_08)
    }

    override fun getLayoutId(): Int {
        return R.layout.dlg_guide
    }

    override fun initWindow() {
        windowDeploy( -1f, -1f, Gravity.LEFT)
        setCancelable(false)
    }

    override fun initView() {
        imgGuide = setOnClickListener(R.id.guide_imgGuide) as ImageView?
    }

    override fun initData() {
        imgGuide?.setImageResource(DATA_GUIDE[position])
    }

    override fun onViewClick(v: View) {
        position ++
        if(position >= DATA_GUIDE.size){
            dismiss()
            return
        }
        imgGuide?.setImageResource(DATA_GUIDE[position])
    }
}
