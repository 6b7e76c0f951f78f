package com.beldevo.network

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.beldevo.push.PushClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.devicemanager.LocalDeviceActivity
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.superliveplus.R
import com.beldevo.tyco.ui.activity.login.LoginActivity
import com.beldevo.user.view.activity.QrcodeActivity
import com.beldevo.user.view.activity.UserFragment
import com.sdk.bugreport.UserLogActivity
import com.sdk.bugreport.view.CrashLogDialog
import unnamed.BaseEvent
import unnamed.DeviceManager
import unnamed.EventDispatcher
import unnamed.LogAnalytics
import unnamed.MainTabs
import unnamed.QrcodeResultCallback

/**
 * The launcher activity: the app's main view, with the home tab (devices and tools) and the Mine tab
 * (the account: [UserFragment], which also runs the account's startup sync).
 */
@Route(path = "/main/MainViewActivity")
class MainViewActivity : BaseActivity() {
    companion object {
        /** The running main view; null before it starts. */
        @JvmField
        var mainActivity: MainViewActivity? = null

        /** The result that the screens opened from the Mine tab give back. */
        const val RESULT_CODE = 3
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
        findViewById<View>(R.id.btn_tyco_panels)!!.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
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
            AlertDialog.Builder(this).setItems(R.array.main_more_entries) { _, which ->
                when (which) {
                    0 -> {
                        QrcodeActivity.callback = shareScanCallback
                        ARouter.getInstance().build("/home/HomeQrcodeActivity").navigation(this)
                    }
                    1 -> ARouter.getInstance().build("/share/VASPayActivity")
                        .withString("VASPayWebUrl", BaseReqType.BaseHttpClient + "/vas/pay").navigation(this)
                    2 -> ARouter.getInstance().build("/about/DebugConfigActivity").navigation(this)
                    3 -> ARouter.getInstance().build("/about/DebugConfigActivity2").navigation(this)
                    4 -> ARouter.getInstance().build("/share/ValueAddedServiceActivity").navigation(this)
                }
            }.show()
        }
        showLiveChannels(intent)
        // Mine tab
        findViewById<View>(R.id.main_tab_home).setOnClickListener { switchTab("", MainTabs.HOME) }
        findViewById<View>(R.id.main_tab_mine).setOnClickListener { switchTab("", MainTabs.MINE) }
        if (supportFragmentManager.findFragmentById(R.id.main_mine) == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_mine, UserFragment()).commit()
        }
        switchTab("", intent.getIntExtra("switch2MainViewIndex", MainTabs.HOME))
    }

    /** A scanned share code opens the devices it shares. */
    private val shareScanCallback = object : QrcodeResultCallback {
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
        if (intent.hasExtra("switch2MainViewIndex")) {
            switchTab("", intent.getIntExtra("switch2MainViewIndex", MainTabs.HOME))
        }
    }

    /** Shows the tab with this index ([MainTabs]); name is not used to choose it. */
    fun switchTab(name: String, index: Int) {
        val mine = index == MainTabs.MINE
        findViewById<View>(R.id.main_home).visibility = if (mine) View.GONE else View.VISIBLE
        findViewById<View>(R.id.main_mine).visibility = if (mine) View.VISIBLE else View.GONE
        val on = getColor(R.color.common_button_high_text)
        val off = getColor(R.color.common_text_black)
        findViewById<TextView>(R.id.main_tab_home).setTextColor(if (mine) off else on)
        findViewById<TextView>(R.id.main_tab_mine).setTextColor(if (mine) on else off)
    }

    /** The account's device lists are synced: the Devices entry shows how many devices there are. */
    fun onDevListSyncFinished() {
        runOnUiThread {
            findViewById<TextView>(R.id.main_local_devices).text =
                getString(R.string.Main_Device_Count, getString(R.string.Local_Devices), DeviceManager.getDeviceList().size)
        }
    }

    /** Logout (65560): the account's own and shared devices leave the list, then 65635 returns to the main view. */
    override fun onRxBusEvent(event: BaseEvent?) {
        if (event?.type == 65560) {
            DeviceManager.replaceDevices(2, emptyList())
            DeviceManager.replaceDevices(3, emptyList())
            DeviceManager.save()
            GlobalUnit.appState.resetAccountState()
            EventDispatcher.getInstance().post(BaseEvent().setType(65635))
        }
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
