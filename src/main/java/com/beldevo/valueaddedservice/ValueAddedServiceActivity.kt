/*
 * Builds the screen in code: a vertical list holding a title bar and one text row per service in
 * GlobalUnit.appState.vasItems, read once in onCreate. Tapping a row routes to the device-list
 * screen with the service's id and name as extras. The VASDeviceListActivity injector in this
 * package reads those extras back.
 */
package com.beldevo.valueaddedservice

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.network.BaseActivity
import com.beldevo.network.GlobalUnit
import com.beldevo.superliveplus.R
import com.beldevo.view.CommonTitleBarView

/**
 * The value-added services that the account cloud offers the account (as the Mine tab loaded them); a
 * service opens the list of the devices that have it.
 */
@Route(path = "/share/ValueAddedServiceActivity")
class ValueAddedServiceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(CommonTitleBarView(this, null).apply {
            setTitle(getString(R.string.Value_Added_Service))
            setOnBackClickListener { finish() }
        })
        // With an empty list, only the title bar shows; items added later do not appear until the
        // screen is created again.
        for (item in GlobalUnit.appState.vasItems) {
            list.addView(TextView(this).apply {
                text = item.name
                textSize = 16f
                // The padding is in pixels, so its on-screen size varies with screen density.
                setPadding(48, 40, 48, 40)
                setOnClickListener {
                    ARouter.getInstance().build("/share/VASDeviceListActivity")
                        .withInt("VASServiceId", item.id)
                        .withString("VASServiceName", item.name)
                        .navigation(this@ValueAddedServiceActivity)
                }
            })
        }
        setContentView(list)
    }
}
