package com.beldevo.network

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldevo.superliveplus.R

/**
 * The launcher activity: the app's main view.
 */
class MainViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_view)
        // Alarm panels (tyco)
        findViewById<android.view.View>(R.id.btn_tyco_panels)!!.setOnClickListener {
            startActivity(android.content.Intent(this, com.beldevo.tyco.ui.activity.login.LoginActivity::class.java))
        }
    }
}
