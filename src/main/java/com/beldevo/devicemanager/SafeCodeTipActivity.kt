/*
 * Shows the safety code help as the screen's only view: a padded text view built in code from one
 * string resource, with no layout file.
 */
package com.beldevo.devicemanager

import android.os.Bundle
import android.widget.TextView
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.R

/**
 * Help: where a device's safety code is found.
 */
class SafeCodeTipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.Safe_Code_Tip)
            setPadding(32, 32, 32, 32)
        })
    }
}
