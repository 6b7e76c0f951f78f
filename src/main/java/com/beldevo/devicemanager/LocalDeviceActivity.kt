/*
 * Switches one activity between two content views: the inflated device list, kept in listRoot so
 * it can be shown again, and a fresh DeviceLoginLayout built by showLoginLayout. While a layout is
 * shown, it receives back presses, activity results and bus events. Its return callback releases
 * it and either refreshes the list or, when the screen was started with enterType, closes the
 * screen. The static instance points at the latest created screen until that screen is destroyed.
 */
package com.beldevo.devicemanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.R
import com.beldevo.view.CommonTitleBarView
import unnamed.BaseEvent
import unnamed.BaseLayout
import unnamed.DeviceManager
import unnamed.OnReturnListener

/**
 * The devices on this phone: add one (by the form, or from a scanned QR code) or modify a listed one, on the
 * add and edit layout ([DeviceLoginLayout]). Started with the extra enterType, it opens the layout at once in
 * that mode (2 guide, 3 device login after a forgotten gesture password, 4 remote edit of the device deviceKey)
 * and closes with it.
 */
class LocalDeviceActivity : BaseActivity(), OnReturnListener {
    companion object {
        var instance: LocalDeviceActivity? = null
        const val EXTRA_ENTER_TYPE = "enterType"
        const val EXTRA_DEVICE_KEY = "deviceKey"
    }

    var loginLayout: DeviceLoginLayout? = null
    private lateinit var listRoot: View
    private lateinit var deviceList: LinearLayout
    /**
     * The dataId of the row shown as activated; empty marks none.
     */
    private var pendingDeviceId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        listRoot = layoutInflater.inflate(R.layout.activity_local_device, null)
        setContentView(listRoot)
        deviceList = findViewById(R.id.ll_local_devices)
        findViewById<CommonTitleBarView>(R.id.title_bar_local_device).setOnBackClickListener { finish() }
        findViewById<View>(R.id.tv_local_add).setOnClickListener { showLoginLayout(1, false, "") }
        findViewById<View>(R.id.tv_local_scan).setOnClickListener { showLoginLayout(1, false, "").openQrcodeScanner() }
        val enterType = intent.getIntExtra(EXTRA_ENTER_TYPE, 0)
        if (enterType != 0) {
            showLoginLayout(enterType, enterType == 4, intent.getStringExtra(EXTRA_DEVICE_KEY).orEmpty())
        } else {
            refreshList()
        }
    }

    /**
     * Every call builds a new layout and replaces the content view. Only add (enterType 1) and
     * modify call setEditDevice, so add passes an empty key, while the guide and login types open
     * without one. Tapping a list row, for example, gives showLoginLayout(1, true, dataId).
     */
    fun showLoginLayout(enterType: Int, modify: Boolean, deviceKey: String): DeviceLoginLayout {
        val layout = DeviceLoginLayout(this, this, enterType)
        layout.initLayout(modify)
        if (modify || enterType == 1) {
            layout.setEditDevice(deviceKey)
        }
        layout.setOnClickReturnListener(this)
        loginLayout = layout
        setContentView(layout)
        return layout
    }

    /** Marks the device being edited in the list; open also opens it for editing. */
    fun selectPendingDevice(dataId: String, open: Boolean) {
        pendingDeviceId = dataId
        if (open) {
            showLoginLayout(1, true, dataId)
        }
    }

    override fun onReturn(layout: BaseLayout) {
        loginLayout?.release()
        loginLayout = null
        // Started for one purpose, the screen ends with its layout instead of showing the list.
        if (intent.getIntExtra(EXTRA_ENTER_TYPE, 0) != 0) {
            finish()
            return
        }
        // The list view was kept, so returning to it needs no new inflation.
        setContentView(listRoot)
        refreshList()
    }

    override fun onRefresh(force: Boolean) {
        refreshList()
    }

    private fun refreshList() {
        deviceList.removeAllViews()
        for (item in DeviceManager.getDeviceList()) {
            val row = layoutInflater.inflate(R.layout.item_local_device, deviceList, false) as TextView
            row.text = getString(R.string.Local_Device_Row, item.serverName, item.serverAddress)
            // Activated marks the row whose dataId matches pendingDeviceId, which is set when a
            // row is tapped.
            row.isActivated = item.dataId == pendingDeviceId
            row.setOnClickListener { selectPendingDevice(item.dataId, true) }
            deviceList.addView(row)
        }
    }

    override fun onKeyReturn(): Boolean {
        // Without a layout, false leaves the back press to the base activity.
        val layout = loginLayout ?: return false
        layout.handleBackAction()
        return true
    }

    @Deprecated("forwards the local search's result to the layout")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the current layout only through this forward; none reach it while the list
        // is shown.
        loginLayout?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRxBusEvent(event: BaseEvent) {
        loginLayout?.onEventMessage(event)
        // The list is rebuilt for this event type only while no layout covers it.
        if (event.type == 65582 && loginLayout == null) {
            refreshList()
        }
    }

    override fun onDestroy() {
        loginLayout?.release()
        // A newer screen may have replaced instance already, so only this screen's own reference
        // is cleared.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }
}
