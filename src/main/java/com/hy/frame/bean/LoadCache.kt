/*
 * Drives one loading or empty panel: the constructor finds its progress bar, image and text once,
 * and each show method makes the panel visible, then shows either the spinner or the picture with
 * the message.
 */
package com.hy.frame.bean

import android.support.annotation.DrawableRes
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.melritor.tioappshell.R

/**
 * The views of the loading / no-data panel (layout in_loading): llyLoad is the panel itself.
 */
class LoadCache(loadView: View) {
    var llyLoad: View? = loadView
    /**
     * Each lookup may be null if the layout lacks the id, so every use below goes through a
     * null-safe call.
     */
    private val pgbLoad: ProgressBar? = loadView.findViewById(R.id.load_pgbLoad)
    private val imgMessage: ImageView? = loadView.findViewById(R.id.load_imgMessage)
    private val txtMessage: TextView? = loadView.findViewById(R.id.load_txtMessage)

    fun showLoading(msg: String) {
        llyLoad?.visibility = View.VISIBLE
        pgbLoad?.visibility = View.VISIBLE
        imgMessage?.visibility = View.GONE
        txtMessage?.text = msg
    }

    fun showNoData(msg: String, @DrawableRes drawRes: Int) {
        llyLoad?.visibility = View.VISIBLE
        pgbLoad?.visibility = View.GONE
        imgMessage?.visibility = View.VISIBLE
        imgMessage?.setImageResource(drawRes)
        txtMessage?.text = msg
    }
}
