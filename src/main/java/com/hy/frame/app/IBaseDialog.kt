package com.hy.frame.app

import android.view.View

/**********************************************************
 **@description: 基础Dialog
 */
interface IBaseDialog {
    /*布局名称*/
    fun getLayoutId(): Int

    /*初始化窗体*/
    fun initWindow()

    /*初始化View*/
    fun initView()

    /*初始化数据*/
    fun initData()

    /*事件检测*/
    fun onViewClick(v: View)


}
