package com.beldevo.network

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beldevo.push.PushClient
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.devicemanager.LocalDeviceActivity
import com.beldevo.superliveplus.R
import com.sdk.bugreport.UserLogActivity
import com.sdk.bugreport.view.CrashLogDialog
import unnamed.LogAnalytics

/**
 * The launcher activity: the app's main view.
 */
class MainViewActivity : AppCompatActivity() {
    companion object {
        /** The running main view; null before it starts. */
        @JvmField
        var mainActivity: MainViewActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity = this
        setContentView(R.layout.activity_main_view)
        // bugreport: the log list, and the offer to upload the log after a recorded crash
        findViewById<View>(R.id.tv_main_user_log).setOnClickListener { UserLogActivity.start(this) }
        if (LogAnalytics.hasCrash()) {
            CrashLogDialog(this).show()
        }
        PushClient.getInstance().start()
        // Alarm panels (tyco)
        findViewById<android.view.View>(R.id.btn_tyco_panels)!!.setOnClickListener {
            startActivity(android.content.Intent(this, com.beldevo.tyco.ui.activity.login.LoginActivity::class.java))
        }
        // AI search
        findViewById<View>(R.id.main_ai_search)!!.setOnClickListener {
            ARouter.getInstance().build("/ai/AISearchInputActivity").navigation(this)
        }
        // Devices: add, edit and log in (DeviceLoginLayout)
        findViewById<View>(R.id.main_local_devices).setOnClickListener {
            startActivity(Intent(this, LocalDeviceActivity::class.java))
        }
        // Shared devices, value-added services and the debug settings: their routes, from one list
        findViewById<View>(R.id.main_more_entries).setOnClickListener {
            android.app.AlertDialog.Builder(this).setItems(R.array.main_more_entries) { _, which ->
                when (which) {
                    0 -> {
                        com.beldevo.user.view.activity.QrcodeActivity.callback = shareScanCallback
                        ARouter.getInstance().build("/home/HomeQrcodeActivity").navigation(this)
                    }
                    1 -> ARouter.getInstance().build("/share/VASPayActivity")
                        .withString("VASPayWebUrl", com.beldevo.protocol_sdk.BaseReqType.BaseHttpClient + "/vas/pay").navigation(this)
                    2 -> ARouter.getInstance().build("/about/DebugConfigActivity").navigation(this)
                    3 -> ARouter.getInstance().build("/about/DebugConfigActivity2").navigation(this)
                    4 -> ARouter.getInstance().build("/share/VASDeviceListActivity")
                        .withString("VASServiceName", resources.getStringArray(R.array.main_more_entries)[4]).navigation(this)
                }
            }.show()
        }
        showLiveChannels(intent)
    }

    /** A scanned share code opens the devices it shares. */
    private val shareScanCallback = object : unnamed.QrcodeResultCallback {
        override fun onResult(requestType: Int, result: String) {
            ARouter.getInstance().build("/share/AddDeviceActivity").withString("shareDevInfo", result).navigation(this@MainViewActivity)
        }

        override fun onBack() {}

        override fun onRescan() {}
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showLiveChannels(intent)
    }

    /** enterlivetype 1: the channels handed over to play (GlobalUnit.setPlayChannels), listed; no video is rendered here. */
    private fun showLiveChannels(intent: Intent) {
        val view = findViewById<TextView>(R.id.main_live_channels)
        if (intent.getIntExtra("enterlivetype", 0) != 1) {
            view.visibility = View.GONE
            return
        }
        view.text = GlobalUnit.getPlayChannels().joinToString("\n") {
            getString(R.string.Live_Channel_Row, it.m_strServerAddress, it.m_iChannel)
        }
        view.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        if (mainActivity === this) {
            mainActivity = null
        }
        super.onDestroy()
    }
}
