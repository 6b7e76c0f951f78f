/*
 * Checks that the analysis-mode switch in LogAnalysisActivity stores its state in
 * AnalysisModeStore and sets AppLogger.level: DEBUG when on, INFO when off. The level decides
 * whether debug lines reach AppLogger.logFile. The test switches the mode on and confirms a debug
 * line is written, then resets the level, reruns app.onCreate and reopens the screen. Each
 * modeSwitch call builds a new activity, so the switch shows the state the screen reads at
 * creation.
 */
package com.sdk.bugreport

import android.util.Log
import androidx.appcompat.widget.SwitchCompat
import com.beldevo.launch.LaunchApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AnalysisModeStore
import unnamed.AppLogger

/** Log analysis mode: the switch saves the mode and sets the log level, and a new start applies the stored mode. */
@RunWith(RobolectricTestRunner::class)
class LogAnalysisActivityTest {
    private val app = RuntimeEnvironment.getApplication() as LaunchApplication

    private fun modeSwitch() =
        Robolectric.buildActivity(LogAnalysisActivity::class.java).setup().get()
            .findViewById<SwitchCompat>(R.id.sw_analysis_mode)

    @Test
    fun switchSavesTheModeAndSetsTheLogLevel() {
        val switch = modeSwitch()
        assertFalse(switch.isChecked)
        // A click toggles the switch and saves at once, without confirmation.
        switch.performClick()
        assertTrue(AnalysisModeStore.load(app))
        assertEquals(Log.DEBUG, AppLogger.level)
        AppLogger.d("LogAnalysisActivityTest", "kept in analysis mode")
        assertTrue(AppLogger.logFile!!.readText().contains("D/LogAnalysisActivityTest: kept in analysis mode"))

        // the next start applies the stored mode, and the switch shows it
        AppLogger.level = Log.INFO
        app.onCreate()
        val shown = modeSwitch()
        assertTrue(shown.isChecked)
        shown.performClick()
        assertFalse(AnalysisModeStore.load(app))
        assertEquals(Log.INFO, AppLogger.level)
        AppLogger.d("LogAnalysisActivityTest", "dropped")
        // At INFO the debug line is dropped; the earlier line stays in the file, so only the new
        // text is checked.
        assertFalse(AppLogger.logFile!!.readText().contains("dropped"))
    }
}
