/*
 * Shows a crash reminder through a TipDialog and, when the user confirms, queues a one-off
 * LogUploadWorker and watches its progress. The dialog is built in init, and TipDialog events are
 * routed to the optional CrashLogListener. On success the newest LogInfo is read from
 * LogInfoDatabase and handed to the listener, or shown in LogQRCodeActivity when no listener is
 * set. On failure a toast is shown and the listener is told.
 */
package com.sdk.bugreport.view

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.sdk.bugreport.LogQRCodeActivity
import com.sdk.bugreport.R
import com.sdk.bugreport.db.LogInfoDatabase
import com.sdk.bugreport.upload.LogUploadParams
import com.sdk.bugreport.upload.LogUploadWorker
import com.sdk.bugreport.db.LogInfo
import unnamed.LogAnalytics

// 问题记录异常弹窗
class CrashLogDialog(componentActivity: ComponentActivity) {

    private var activity: ComponentActivity = componentActivity
    /**
     * Assigned in initView during construction, so setCancelable and show can use it as soon as
     * the object exists.
     */
    private lateinit var dialog: TipDialog
    /**
     * Read when each event happens, not captured when the dialog is built, so a listener set after
     * construction still gets every event.
     */
    private var callback: CrashLogListener? = null

    init {
        initView()
    }

    interface CrashLogListener {
        fun onCancel()
        fun onCommit()
        fun onLogLoaded(logInfo: LogInfo)
        fun onUploadFailed()
        fun onWorkStateChanged(state: WorkInfo.State)
    }

    /**
     * Returns this wrapper so calls can be chained, e.g.
     * CrashLogDialog(a).setCancelable(false).setCallback(l).show().
     */
    fun setCancelable(cancelable: Boolean) = also { dialog.setCancelable(cancelable) }


    private fun initView() {
        dialog = TipDialog(activity)
            .setTip(activity.getString(R.string.bugreport_log_crash_remind_title) + "\n" + activity.getString(R.string.bugreport_log_crash_remind_detail))
            .setCallback(object : TipDialog.TipDialogCallback {
                override fun onCancel() {
                    LogAnalytics.report()
                    callback?.onCancel()
                }

                override fun onCommit() {
                    val logUploadParams = LogUploadParams.create(2)
                    val request =
                        OneTimeWorkRequest.Builder(LogUploadWorker::class.java).setInputData(logUploadParams.inputData)
                            .build()
                    val workManager = WorkManager.getInstance(activity)
                    workManager.enqueue(request)

                    // The observer is bound to the activity's lifecycle, so updates stop once the
                    // activity is destroyed; every state, including ENQUEUED and RUNNING, is
                    // forwarded before success or failure is handled.
                    workManager.getWorkInfoByIdLiveData(request.id)
                        .observe(
                            activity
                        ) { workInfo ->
                            if (workInfo != null) {
                                callback?.onWorkStateChanged(workInfo.state)
                                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                                    LogAnalytics.report()
                                    val latest =
                                        LogInfoDatabase.getInstance(activity).logInfoDao()
                                            .getLatest()
                                    // Copied to a local so the null check and the call below see
                                    // the same listener.
                                    val listener = callback
                                    if (listener == null) {
                                        LogQRCodeActivity.start(activity, latest)
                                    } else {
                                        listener.onLogLoaded(latest)
                                    }
                                } else if (workInfo.state == WorkInfo.State.FAILED) {
                                    Toast.makeText(
                                        activity,
                                        activity.resources.getString(R.string.bugreport_upload_fail),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    callback?.onUploadFailed()
                                }
                            }
                        }
                    // Runs right after enqueueing, so onCommit reaches the listener before any
                    // work state does.
                    callback?.onCommit()
                }

            })
    }

    fun setCallback(callback: CrashLogListener) = also { this.callback = callback }
    fun show() = dialog.show()
}
