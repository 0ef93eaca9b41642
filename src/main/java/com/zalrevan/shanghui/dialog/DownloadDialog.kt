/*
 * Dialog that downloads an APK through the system DownloadManager, shows percentage progress and
 * starts the package installer. initData enqueues the download and starts a Timer that polls its
 * status once a second on the timer thread. Progress text updates are posted to the progress bar's
 * thread. On success, install dismisses the dialog, which also cancels the timer. It then checks
 * the APK's package name and signatures against the installed app and launches ACTION_VIEW with
 * either a content URI or a file URI, depending on the API level. On failure the dialog shows a
 * toast and dismisses.
 */
package com.zalrevan.shanghui.dialog

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.hy.frame.app.BaseDialog
import com.zalrevan.shanghui.R
import com.melritor.tioappshell.PopTipUtils
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * 简述 下载进度显示
 */
class DownloadDialog(context: Context, val path: String) : BaseDialog(context) {
    internal var txtRight: TextView? = null
    private var timer: Timer? = null
    internal var task: TimerTask? = null
    internal var progressBar: ProgressBar? = null
    internal var query: DownloadManager.Query? = null
    /**
     * ID returned by enqueue, used to filter every status query; it stays 0 until enqueue runs.
     */
    internal var downloadId: Long = 0
    internal var downloadManager: DownloadManager? = null

    override fun getLayoutId(): Int {
        return R.layout.dlg_download
    }

    override fun initWindow() {
        windowDeploy(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
    }

    override fun initView() {
        progressBar = findViewById(R.id.download_progressBar)
        txtRight = findViewById(R.id.download_txtRight)
    }

    override fun initData() {
        progressBar?.progress = 0
        txtRight?.text = "0%"

        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        if (downloadManager == null) {
            PopTipUtils.showToast("更新失败，系统没有自带下载管理器")
            // Returning here leaves the dialog at 0% with no download and no timer.
            return
        }
        // path is appended to the fixed server base with no separator added.
        val appPath = "http://www.download-server.example" + path
        val request = DownloadManager.Request(Uri.parse(appPath))
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        request.setMimeType("application/vnd.android.package-archive")
        downloadId = downloadManager!!.enqueue(request)

        query = DownloadManager.Query()
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                // The same Query object is reused; setFilterById returns it with the ID set.
                val cursor = downloadManager!!.query(query!!.setFilterById(downloadId))
                if (cursor != null && cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        progressBar?.progress = 100
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val fileUriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            Log.v("Down", "OCAL_URI=$fileUriString")
                            val fileUri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                            install(fileUri, true)
                        } else {
                            val fileUriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
                            Log.v("Down", "LOCAL_FILENAME=$fileUriString")
                            val fileUri = Uri.fromFile(File(fileUriString))
                            install(fileUri, false)
                        }
                        // Stops further polling; install has already dismissed the dialog, which
                        // cancels the timer.
                        task?.cancel()
                    } else if (status == DownloadManager.STATUS_RUNNING) {

                        val currentBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val contentLength = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        // The total size is unknown (reported as -1) until the server gives a
                        // length, so this tick is skipped. The cursor is closed here because the
                        // return bypasses the close at the end.
                        if (contentLength <= 0) {
                            cursor.close()
                            return
                        }
                        // Example: 2,500,000 of 10,000,000 bytes gives 2.5e8 / 1e7 = 25.0, which
                        // becomes 25.
                        val progress = (currentBytes.toFloat() * 100 / contentLength).toInt()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Log.v("Down", "currentBytes=$currentBytes |contentLength=$contentLength")
                        } else {
                            Log.v("Down", "currentBytes=$currentBytes |contentLength=$contentLength")
                        }
                        // A progress of 0 changes nothing, so the text stays at "0%" until some
                        // bytes arrive.
                        progressBar?.post { 
                            if (progress > 0) {
                                progressBar?.progress = progress
                                txtRight?.text = progress.toString() + "%"
                            }
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        PopTipUtils.showToast("更新失败")
                        task?.cancel()
                        dismiss()
                    }
                }
                cursor.close()
            }
        }
        timer?.schedule(task, 0, 1000)
    }

    /**
     * useContentUri selects the content-URI path. Calling dismiss first also stops the polling
     * timer.
     */
    fun install(uri: Uri, useContentUri: Boolean) {
        // Dismissing first cancels the polling timer before any install checks run.
        dismiss()
        try {
            // uri.path is treated as a local file path; a signature mismatch aborts with a toast.
            if (!isSignedLikeThisApp(File(uri.path))) {
                PopTipUtils.showToast("更新失败")
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (useContentUri) {
                // The installer needs read permission on the content URI. getUriForFile throws if
                // the authority or the file location is not configured for the provider, and the
                // catch below handles that.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val contentUri = FileProvider.getUriForFile(context,
                        "com.zalrevan.shanghui.fileProvider", File(uri.path))
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * True only when the archive parses, has this app's package name, and has a non-empty
     * signature set equal to the installed one. For example, an APK with a different package name
     * returns false before any signatures are read.
     */
    private fun isSignedLikeThisApp(file: File): Boolean {
        val pm = context.packageManager
        val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val downloaded = archive.signatures ?: return false
        val current = installed.signatures ?: return false
        // Comparing sets ignores order and duplicate entries.
        return downloaded.isNotEmpty() && downloaded.toSet() == current.toSet()
    }

    override fun onViewClick(v: View) {

    }

    override fun dismiss() {
        super.dismiss()
        // Timer.cancel has no effect on a timer that is already cancelled, so dismissing twice
        // does no harm.
        timer?.cancel()
    }
}
