package com.beldevo.network

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.beldevo.push.PushClient
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.superliveplus.R
import com.sdk.bugreport.UserLogActivity
import com.sdk.bugreport.view.CrashLogDialog
import unnamed.LogAnalytics

/**
 * The launcher activity: the app's main view.
 */
class MainViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
    }
}
