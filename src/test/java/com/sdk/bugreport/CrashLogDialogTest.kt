/*
 * Checks the crash-log prompt the launcher shows after a crash. Setup starts a test WorkManager
 * and a local LogServer, stores its address under DC_LogServerUrlKey, and crashes a background
 * thread until LogAnalytics.hasCrash is true. startAndPress opens MainViewActivity, takes the
 * prompt as the latest dialog and presses one of its buttons. Committing uploads the log and opens
 * LogQRCodeActivity with a type-2 LogInfo whose content is the log's URL. A failed upload keeps
 * the crash flag so the prompt returns; declining clears it.
 */
package com.sdk.bugreport

import android.os.Looper
import android.widget.TextView
import androidx.work.testing.WorkManagerTestInitHelper
import com.beldevo.launch.LaunchApplication
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.sdk.bugreport.db.LogInfo
import logserver.LogServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.LogAnalytics
import java.net.URL

/** The crash prompt: after a recorded crash the next start offers to upload the log, then shows its QR code. */
@RunWith(RobolectricTestRunner::class)
class CrashLogDialogTest {
    private val app = RuntimeEnvironment.getApplication() as LaunchApplication
    private val server = LogServer()

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // start(0) takes a free port and returns the address that is registered.
        GlobalUnit.serverConfig.setLogServerUrl("DC_LogServerUrlKey", server.start(0))
        val crashing = Thread { throw IllegalStateException("crash under test") }
        // The exception is left uncaught so the thread's uncaught-exception handling records it;
        // join makes sure that has run before hasCrash is checked.
        crashing.start()
        crashing.join()
        assertTrue(LogAnalytics.hasCrash())
    }

    @After
    fun tearDown() = server.stop()

    /** Starts the app's screen and presses a button of the crash prompt. */
    private fun startAndPress(button: Int): MainViewActivity {
        val activity = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        // The title text confirms this dialog is the crash prompt.
        assertTrue(prompt.findViewById<TextView>(R.id.tv_dialog_tip).text.contains(app.getString(R.string.bugreport_log_crash_remind_title)))
        prompt.findViewById<TextView>(button).performClick()
        // Runs work the button posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun uploadsTheCrashLogThenShowsItsQrCode() {
        val activity = startAndPress(R.id.btn_dialog_commit)
        val qr = shadowOf(activity).nextStartedActivity
        assertEquals(LogQRCodeActivity::class.java.name, qr.component!!.className)
        val record = qr.getParcelableExtra("logInfo", LogInfo::class.java)!!
        // Type 2 marks the crash log; UserLogActivityTest expects 1 for the user's log and 3 for a
        // device log.
        assertEquals(2, record.type)
        // The record's content is the server address of the uploaded log, which holds the crash
        // message.
        assertTrue(URL(record.content).readText().contains("crash under test"))
        assertFalse(LogAnalytics.hasCrash())
    }

    @Test
    fun declinedOrFailedUploads() {
        // With the server down, the upload fails.
        server.stop()
        val failed = startAndPress(R.id.btn_dialog_commit)
        assertEquals(app.getString(R.string.bugreport_upload_fail), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(failed).nextStartedActivity)
        assertTrue(LogAnalytics.hasCrash()) // offered again on the next start

        // A second start in the same test, which shows the prompt again because the crash is still
        // recorded.
        val declined = startAndPress(R.id.btn_dialog_cancel)
        assertNull(shadowOf(declined).nextStartedActivity)
        assertFalse(LogAnalytics.hasCrash())
    }
}
