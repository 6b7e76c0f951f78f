/*
 * Opens VASPayActivity from the launcher's more-entries dialog and checks the result dialog it
 * shows. The screen loads BaseHttpClient + "/vas/pay" into a WebView inside fl_web. Robolectric's
 * WebView runs no script, so pay() fetches that page itself and passes the HTML to
 * JsBridge().showSource. StandInCloud's setPayResult decides the page's content, and without it
 * the page reports failure. A failure closes the screen once confirmed, while a second result
 * after a success changes nothing.
 */
package com.beldevo.valueaddedservice

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.beldevo.network.MainViewActivity
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.superliveplus.R
import java.net.URL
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
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInCloud

/** The payment page as the launcher opens it; the stand-in's page gives the result that the page's script hands over. */
@RunWith(RobolectricTestRunner::class)
class VASPayTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var cloud: StandInCloud

    @Before
    fun start() {
        cloud = StandInCloud()
        // Set before the launcher opens, so the pay URL is built on this server.
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${cloud.start(0)}"
    }

    @After
    fun stop() {
        cloud.stop()
    }

    /** Opens the pay screen and hands it the page it loaded, as its script would. */
    private fun pay(): Pair<VASPayActivity, WebView> {
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_more_entries).performClick()
        // Item 1 of the dialog starts the pay screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val screen = Robolectric.buildActivity(VASPayActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val web = screen.findViewById<FrameLayout>(R.id.fl_web).getChildAt(0) as WebView
        // Robolectric's WebView only records the URL it was asked to load.
        val url = shadowOf(web).lastLoadedUrl
        assertEquals(BaseReqType.BaseHttpClient + "/vas/pay", url)
        // readText fetches the page over HTTP on the test thread.
        screen.JsBridge().showSource(URL(url).readText())
        return screen to web
    }

    /**
     * Polls up to 200 times for a showing AlertDialog, idling the main looper between checks, in
     * case the result is posted to the main thread.
     */
    private fun resultDialog(): AlertDialog {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no result")
    }

    @Test
    fun anUnpaidPageShowsFailureAndTheScreenCloses() {
        val (screen, web) = pay()
        val dialog = resultDialog()
        assertEquals(app.getString(R.string.Pay_Failed), shadowOf(dialog).message)
        // The WebView has been removed from its container by the time the result shows.
        assertEquals(null, web.parent)
        // Confirming a failure finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPaidPageShowsSuccessOnceThoughTheResultComesTwice() {
        cloud.setPayResult("success")
        val (screen, _) = pay()
        val dialog = resultDialog()
        // A "cancel" result arrives after success; the sleep and idle give it time to act, yet the
        // same dialog keeps the success message and the screen stays open.
        screen.JsBridge().showSource("<body><pre>\"cancel\"</pre></body>")
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.Pay_Success), shadowOf(dialog).message)
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(screen.isFinishing)
    }
}
