/*
 * Covers UserLogActivity, which lists LogInfo records from LogInfoDatabase and uploads logs to the
 * LogServer that setUp registers under DC_LogServerUrlKey. Uploads go through WorkManager:
 * syncWork installs the test WorkManager, whose work runs synchronously, while the timeout test
 * installs one whose executor drops the work. A completed upload toasts success and adds a record,
 * type 1 for the user's log or 3 for a device log. A failure toasts and adds nothing. In both
 * cases tv_send_log is enabled again and the progress dialog hides. The first test also checks the
 * launcher entry, the drawn cards, and where a row and the right icon lead.
 */
package com.sdk.bugreport

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.beldevo.launch.LaunchApplication
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.sdk.bugreport.db.LogInfo
import com.sdk.bugreport.db.LogInfoDatabase
import logserver.LogServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppLogger
import java.net.URL
import java.time.Duration

/** The log list: reached from the launcher, its uploads to the log server, and where its rows and icon lead. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserLogActivityTest {
    private val app = RuntimeEnvironment.getApplication() as LaunchApplication
    private val server = LogServer()

    @Before
    fun setUp() {
        GlobalUnit.serverConfig.setLogServerUrl("DC_LogServerUrlKey", server.start(0))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Called first by each test that needs the upload worker to actually run.
     */
    private fun syncWork() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    private fun open(intent: Intent = Intent(app, UserLogActivity::class.java)) =
        Robolectric.buildActivity(UserLogActivity::class.java, intent).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Newest record, used to check the type and content of what was just uploaded.
     */
    private fun latest() = LogInfoDatabase.getInstance(app).logInfoDao().latest

    @Test
    fun sendUploadsTheUsersLogAndListsItsRecord() {
        syncWork()
        // Writes a known line so the uploaded file can be checked for it.
        AppLogger.i("UserLogActivityTest", "a line to upload")
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        // The launcher's ids are in the superliveplus R; the bare R here resolves to this
        // package's resources.
        main.findViewById<TextView>(com.beldevo.superliveplus.R.id.tv_main_user_log).performClick()
        assertEquals(UserLogActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.rv_log)
        val before = list.adapter!!.itemCount
        val send = activity.findViewById<TextView>(R.id.tv_send_log)
        send.performClick()
        idle()

        assertEquals(app.getString(R.string.bugreport_upload_success), ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, list.adapter!!.itemCount)
        assertTrue(send.isEnabled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val record = latest()
        assertEquals(1, record.type)
        // the record's content is where the server keeps the log: it holds the line logged above
        assertTrue(URL(record.content).readText().contains("I/UserLogActivityTest: a line to upload"))

        // measure(0, 0) passes UNSPECIFIED specs; the layout at 1080×1920 creates the child views
        // to draw and click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // the rows are drawn as cards: the card colour behind a row, nothing below the last one
        val shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        list.draw(Canvas(shot))
        val row = list.getChildAt(0)
        // Sampled 4 px inside the row's right edge at its vertical middle.
        assertEquals(app.getColor(R.color.bugreport_card_bg), shot.getPixel(row.right - 4, (row.top + row.bottom) / 2))
        // 8 px below the last row at mid-width the pixel is fully transparent, so no card is drawn
        // past the items.
        assertEquals(0, shot.getPixel(540, list.getChildAt(list.childCount - 1).bottom + 8))
        row.performClick()
        val qr = shadowOf(activity).nextStartedActivity
        assertEquals(LogQRCodeActivity::class.java.name, qr.component!!.className)
        assertEquals(record.content, qr.getParcelableExtra("logInfo", LogInfo::class.java)!!.content)
        activity.findViewById<android.view.View>(R.id.iv_right_log).performClick()
        assertEquals(LogAnalysisActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun fromDeviceLogSendsADeviceLogAtOnce() {
        syncWork()
        // With this extra the screen uploads a device log on creation, with no click.
        val activity = open(Intent(app, UserLogActivity::class.java).putExtra("fromDeviceLog", true))
        idle()
        assertEquals(app.getString(R.string.bugreport_upload_success), ShadowToast.getTextOfLatestToast())
        assertEquals(3, latest().type)
        val list = activity.findViewById<RecyclerView>(R.id.rv_log)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The first child is a plain TextView whose text ends in "-device".
        assertTrue((list.getChildAt(0) as TextView).text.endsWith("-device"))
    }

    @Test
    fun uploadFailsWhenTheLogServerIsDown() {
        syncWork()
        server.stop()
        val activity = open()
        // Counted before the click, so a failed upload must leave the table unchanged.
        val before = LogInfoDatabase.getInstance(app).logInfoDao().all.size
        val send = activity.findViewById<TextView>(R.id.tv_send_log)
        send.performClick()
        idle()
        assertEquals(app.getString(R.string.bugreport_upload_fail), ShadowToast.getTextOfLatestToast())
        assertEquals(before, LogInfoDatabase.getInstance(app).logInfoDao().all.size)
        assertTrue(send.isEnabled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun anUploadWithNoResultFailsAfterTheTimeout() {
        // the worker's executor never runs it, so no result arrives
        val config = Configuration.Builder().setExecutor {}.setTaskExecutor(SynchronousExecutor()).build()
        // PRESERVE_EXECUTORS keeps the config's executors instead of replacing them with
        // synchronous ones.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, config, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
        val activity = open()
        val send = activity.findViewById<TextView>(R.id.tv_send_log)
        send.performClick()
        // At 74 s the upload is still pending, with the button disabled and the dialog shown; one
        // more second, 75 s in all, makes the screen give up and report failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(74))
        assertFalse(send.isEnabled)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(app.getString(R.string.bugreport_upload_fail), ShadowToast.getTextOfLatestToast())
        assertTrue(send.isEnabled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
