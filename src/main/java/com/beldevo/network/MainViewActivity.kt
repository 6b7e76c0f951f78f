package com.beldevo.network

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.superliveplus.R

/**
 * The launcher activity: the app's main view.
 */
class MainViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_view)
        // AI search
        findViewById<View>(R.id.main_ai_search)!!.setOnClickListener {
            ARouter.getInstance().build("/ai/AISearchInputActivity").navigation(this)
        }
    }
}
