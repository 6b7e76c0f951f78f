package com.beldevo.network

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldevo.push.PushClient
import com.beldevo.superliveplus.R

/**
 * The launcher activity: the app's main view.
 */
class MainViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_view)
        PushClient.getInstance().start()
    }
}
