package com.hy.frame.app

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.IdRes
import android.view.View
import android.view.ViewGroup
import com.melritor.tioappshell.R

/**
 * 基础Dialog: on first show it sets the layout, then initWindow, initView and initData. Views
 * registered with setOnClickListener report to onViewClick.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialog), IBaseDialog, View.OnClickListener {

    interface IConfirmListener {
        fun onDlgConfirm(dialog: BaseDialog)
    }

    @JvmField
    protected var listener: IConfirmListener? = null

    fun setListener(listener: IConfirmListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initWindow()
        initView()
        initData()
    }

    /**
     * Window size and place. A width or height in (0, 1] is that share of the screen; a layout
     * constant (MATCH_PARENT, WRAP_CONTENT) is used as such; 0 wraps the content; above 1 is pixels.
     */
    protected fun windowDeploy(w: Float, h: Float, gravity: Int) {
        val window = window ?: return
        val metrics = context.resources.displayMetrics
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(size(w, metrics.widthPixels), size(h, metrics.heightPixels))
        window.setGravity(gravity)
    }

    protected fun windowDeploy(w: Float, h: Int, gravity: Int) = windowDeploy(w, h.toFloat(), gravity)

    private fun size(value: Float, screen: Int): Int = when {
        value > 0 && value <= 1 -> (screen * value).toInt()
        value == 0f -> ViewGroup.LayoutParams.WRAP_CONTENT
        else -> value.toInt()
    }

    /**
     * The view with id, whose clicks go to onViewClick; null when the layout has none.
     */
    fun setOnClickListener(@IdRes id: Int): View? {
        val view = findViewById<View>(id)
        view?.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        onViewClick(v)
    }
}
