/*
 * Lists stored log entries and uploads logs through a WorkManager job, following each job with a
 * LiveData observer plus a delayed main-thread timeout message. onCreate fills logList before
 * initView wraps that same list in the adapter, so a later reload only needs notifyDataSetChanged.
 * Both upload paths enqueue a LogUploadWorker request, show the loading dialog, arm the timeout
 * and then watch the request's WorkInfo. SUCCEEDED cancels the timeout, reloads the rows and
 * re-enables the send button, while FAILED or an expired timeout goes through onUploadFailed.
 */
package com.sdk.bugreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.sdk.bugreport.adapter.UserLogAdapter
import com.sdk.bugreport.db.LogInfo
import com.sdk.bugreport.db.LogInfoDatabase
import com.sdk.bugreport.upload.LogUploadParams
import com.sdk.bugreport.upload.LogUploadWorker
import com.sdk.bugreport.view.CardStyleDecoration
import com.sdk.bugreport.view.LinearDivideDecoration

import unnamed.LoadingDialog
import unnamed.StatusBarUtils
import unnamed.ThemeHelper

class UserLogActivity : AppCompatActivity() {

    private lateinit var mLogLeftIv: ImageView
    private lateinit var mLogRightIv: ImageView
    private lateinit var mLogRV: RecyclerView
    private lateinit var mLogSendTv: TextView
    private lateinit var mLoadingView: LoadingDialog

    /**
     * The adapter holds this same list object, so loadLogs swaps its contents in place and the
     * screen updates only after notifyDataSetChanged.
     */
    private val logList = mutableListOf<LogInfo>()
    private lateinit var mUserLogAdapter: UserLogAdapter

    /**
     * One message code is used both to post and to cancel timeouts, so a single removeMessages
     * clears a pending timeout from either upload path.
     */
    private var timeoutMessageWhat = 0
    /**
     * 75 * 1000 gives 75,000 ms, which is 75 seconds.
     */
    private val timeoutMillis: Long = 75 * 1000

    // Treats an upload as failed when no result arrives before the timeout message fires.
    private val handler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == timeoutMessageWhat) {
            onUploadFailed()
        }
        true
    }

    private fun hideLoadingOnUiThread() {
        runOnUiThread {
            // The isShowing check makes repeated hide calls harmless, since success and failure
            // can both reach this.
            if (mLoadingView.isShowing) {
                mLoadingView.hide()
            }
        }
    }

    private fun showLoadingOnUiThread() {
        runOnUiThread {
            if (!mLoadingView.isShowing) {
                mLoadingView.show()
            }
        }
    }

    private fun initView() {
        mLogLeftIv = findViewById(R.id.iv_left_log)
        mLogRightIv = findViewById(R.id.iv_right_log)
        mLogRV = findViewById(R.id.rv_log)
        mLogSendTv = findViewById(R.id.tv_send_log)
        mLoadingView = LoadingDialog(this)

        val itemDecoration = LinearDivideDecoration(
            this,
            LinearLayoutManager.VERTICAL,
            R.drawable.bugreport_item_divider_gray,
            16f,
        )

        val cardStyleDecoration = CardStyleDecoration(
            this,
            R.drawable.bugreport_item_top_drawable,
            R.drawable.bugreport_item_mid_drawable,
            R.drawable.bugreport_item_bottom_drawable,
            R.drawable.bugreport_item_drawable,
        )

        mUserLogAdapter = UserLogAdapter(logList)
        mLogRV.layoutManager = LinearLayoutManager(this)
        mLogRV.adapter = mUserLogAdapter
        mLogRV.addItemDecoration(itemDecoration)
        mLogRV.addItemDecoration(cardStyleDecoration)

        // Tapping a row opens the QR code screen for that entry.
        mUserLogAdapter.setOnItemClickListener { logInfo ->
            LogQRCodeActivity.start(this@UserLogActivity, logInfo)
        }

        mLogLeftIv.setOnClickListener {
            finish()
        }
        mLogRightIv.setOnClickListener {
            LogAnalysisActivity.start(this)
        }

        mLogSendTv.setOnClickListener {
            val data = LogUploadParams.create(1)
            val request = OneTimeWorkRequest.Builder(LogUploadWorker::class.java)
                .setInputData(data.inputData)
                .build()

            val workManager = WorkManager.getInstance(this@UserLogActivity)
            workManager.enqueue(request)

            // Stays disabled while the upload runs, so another tap cannot enqueue a second
            // request, and is turned back on by the success branch or onUploadFailed.
            mLogSendTv.isEnabled = false
            showLoadingOnUiThread()

            // Armed after enqueueing, so if neither SUCCEEDED nor FAILED is observed within 75
            // seconds the handler reports a failure.
            handler.sendEmptyMessageDelayed(timeoutMessageWhat, timeoutMillis)

            // The observer is tied to this activity's lifecycle, a null WorkInfo is skipped, and
            // states other than SUCCEEDED and FAILED fall through the when with no effect.
            workManager.getWorkInfoByIdLiveData(request.id).observe(this@UserLogActivity) { workInfo ->
                workInfo ?: return@observe
                when {
                    workInfo.state == WorkInfo.State.SUCCEEDED -> {
                        handler.removeMessages(timeoutMessageWhat)
                        Toast.makeText(this@UserLogActivity, getString(R.string.bugreport_upload_success), Toast.LENGTH_SHORT).show()
                        // Rows are reloaded before notifyDataSetChanged so the redraw shows the
                        // refreshed list.
                        loadLogs()
                        mLogSendTv.isEnabled = true
                        hideLoadingOnUiThread()
                        mUserLogAdapter.notifyDataSetChanged()
                    }
                    workInfo.state == WorkInfo.State.FAILED -> {
                        onUploadFailed()
                    }
                }
            }
        }
    }

    /**
     * Reads every row synchronously from the DAO and replaces logList's contents, and does not
     * notify the adapter, so each caller does that itself.
     */
    fun loadLogs() {
        val logs = LogInfoDatabase.getInstance(this).logInfoDao().getAll()
        logList.clear()
        logList.addAll(logs)
    }

    /**
     * Follows the same enqueue, loading, timeout and observe steps as the send button, but builds
     * its parameters with a different argument.
     */
    fun sendDeviceLog() {
        val data = LogUploadParams.create(3)
        val request = OneTimeWorkRequest.Builder(LogUploadWorker::class.java)
            .setInputData(data.inputData)
            .build()

        val workManager = WorkManager.getInstance(this@UserLogActivity)
        workManager.enqueue(request)

        showLoadingOnUiThread()

        handler.sendEmptyMessageDelayed(timeoutMessageWhat, timeoutMillis)

        workManager.getWorkInfoByIdLiveData(request.id).observe(this@UserLogActivity) { workInfo ->
            workInfo ?: return@observe
            when {
                workInfo.state == WorkInfo.State.SUCCEEDED -> {
                    handler.removeMessages(timeoutMessageWhat)
                    Toast.makeText(this@UserLogActivity, getString(R.string.bugreport_upload_success), Toast.LENGTH_SHORT).show()
                    loadLogs()
                    mLogSendTv.isEnabled = true
                    hideLoadingOnUiThread()
                    mUserLogAdapter.notifyDataSetChanged()
                }
                workInfo.state == WorkInfo.State.FAILED -> {
                    onUploadFailed()
                }
            }
        }
    }

    fun onUploadFailed() {
        // Clearing the timeout here stops it from firing a second failure toast after a FAILED
        // result has already been handled.
        handler.removeMessages(timeoutMessageWhat)
        Toast.makeText(this@UserLogActivity, getString(R.string.bugreport_upload_fail), Toast.LENGTH_SHORT).show()
        mLogSendTv.isEnabled = true
        hideLoadingOnUiThread()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bugreport_activity_user_log)
        StatusBarUtils.setStatusBar(
            this,
            isDarkMode = ThemeHelper.isDarkMode()
        )

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.common_bar_blue_bg))
        StatusBarUtils.setNavigationBarColor(this, ContextCompat.getColor(this, R.color.common_bar_blue_bg))

        // Rows load first, then initView builds the adapter over them, and only then is the
        // adapter notified.
        loadLogs()
        initView()
        mUserLogAdapter.notifyDataSetChanged()

        // Setup must be done before this, because sendDeviceLog uses mLoadingView, mLogSendTv and
        // mUserLogAdapter.
        if (intent.getBooleanExtra("fromDeviceLog", false)) {
            sendDeviceLog()
        }
    }

    override fun onDestroy() {
        // A pending timeout would otherwise report a failure on this closed screen.
        handler.removeMessages(timeoutMessageWhat)
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            // No extras are added, so a screen opened this way never starts an upload on its own.
            val intent = Intent(context, UserLogActivity::class.java)
            context.startActivity(intent)
        }
    }
}
