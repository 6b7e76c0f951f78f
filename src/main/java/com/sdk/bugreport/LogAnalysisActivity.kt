/*
 * Shows a screen with a back button and an analysis-mode switch. onCreate sets the layout, colours
 * the status and navigation bars, and then wires the views. Tapping the switch saves its new state
 * and sets the logger level from it, while AppLogger's observer can also set the switch.
 */
package com.sdk.bugreport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.sdk.logsdk.TLogLevel
import unnamed.AnalysisModeStore
import unnamed.AppLogger
import unnamed.StatusBarUtils
import unnamed.ThemeConfig

class LogAnalysisActivity : AppCompatActivity() {
    private lateinit var mLogLeftIv: ImageView
    private lateinit var mAnalysisModeSw: SwitchCompat

    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen needs no arguments.
         */
        fun start(context: Context) {
            val intent = Intent(context, LogAnalysisActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bugreport_activity_log_analysis)
        setStatusBar()
        // Must run after setContentView, because initView looks up views in the inflated layout.
        initView()
    }

    private fun setStatusBar() {
        StatusBarUtils.setStatusBarStyle(
            this,
            isDarkStatusBarText = ThemeConfig.useDarkStatusBarText()
        )
        StatusBarUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.common_bar_blue_bg)
        )
        StatusBarUtils.setNavigationBarColor(this, ContextCompat.getColor(this, R.color.common_bar_blue_bg))
    }

    private fun initView() {
        mLogLeftIv = findViewById(R.id.iv_left_log)
        mAnalysisModeSw = findViewById(R.id.sw_analysis_mode)
        mLogLeftIv.setOnClickListener(this::onBackClick)
        // Keep the switch in sync with the logger's analysis mode
        AppLogger.observeAnalysisMode { mAnalysisModeSw.isChecked = it }
        // A click listener fires only on user taps, so when the observer sets isChecked it does
        // not save the state or change the level.
        mAnalysisModeSw.setOnClickListener(this::onAnalysisModeClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }
    private fun onAnalysisModeClick(view: View) {
        // The switch has already toggled when this runs, so isChecked is the new state.
        val mode = mAnalysisModeSw.isChecked
        AnalysisModeStore.save(this, mode)
        // Checked selects TLogLevel.D and unchecked selects TLogLevel.I, after the state is saved.
        if (mode) {
            AppLogger.setLogLevel(TLogLevel.D)
        } else {
            AppLogger.setLogLevel(TLogLevel.I)
        }
    }
}
