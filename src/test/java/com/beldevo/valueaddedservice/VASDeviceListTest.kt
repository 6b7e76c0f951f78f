/*
 * Drives the value-added service device list through the real screens under Robolectric, against a
 * local StandInCloud HTTP server seeded with account u1, service 7 "cloud.storage" and bound
 * devices. Setup points BaseReqType at that server and writes a signed-in session for u1 before
 * any screen opens. The open helper then starts MainViewActivity and waits until its background
 * sync has filled GlobalUnit.appState.vasItems and the devices' channel lists. It then clicks
 * through the more-entries dialog and ValueAddedServiceActivity to VASDeviceListActivity. Every
 * activity opened is kept in controllers and destroyed, newest first, before the server stops.
 */
package com.beldevo.valueaddedservice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.superliveplus.R
import com.beldevo.user.model.bean.UserInfoBeanNew
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInCloud
import unnamed.DeviceManager
import unnamed.JsonUtils
import unnamed.SPUtils

/**
 * A value-added service's devices, as the launcher's services entry opens them for the signed-in account
 * that the Mine tab synced, against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner::class)
class VASDeviceListTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Recreated for each test in start.
     */
    private lateinit var cloud: StandInCloud
    /**
     * Holds every activity built by the helpers, including the launcher, so stop can tear them
     * down.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun start() {
        cloud = StandInCloud()
        // start(0) lets the server take a free port and returns it; the base URL has to be set
        // before any screen sends a request.
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${cloud.start(0)}"
        BaseReqType.BaseImageHttpClient = BaseReqType.BaseHttpClient
        cloud.addAccount("u1", null)
        cloud.addVasService(7, "cloud.storage", "Cloud recording")
        // Both caches are process-wide and outlive a test, so they are emptied; otherwise waitFor
        // in open could pass on the previous test's data.
        GlobalUnit.appState.vasItems.clear()
        DeviceManager.resetDevices()
        // the session the phone keeps from the account's sign-in
        SPUtils.putBoolean("isLogin", true)
        SPUtils.saveUserId("u1")
        UserInfoBeanNew.userId = "u1"
        UserInfoBeanNew.saveUserInfo(JsonUtils.fromJson("{\"userId\":\"u1\",\"nickName\":\"Alice\"}", UserInfoBeanNew::class.java))
    }

    @After
    fun stop() {
        // Reversed so screens close before the screens that launched them; idling the looper then
        // runs any posted work before the server goes away.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        cloud.stop()
        // userId is static, so it is cleared for whatever runs next.
        UserInfoBeanNew.userId = ""
    }

    /**
     * Milliseconds from now; the 1000L makes the product a Long, so 400 days gives 34 560 000 000
     * without Int overflow.
     */
    private fun inDays(days: Int) = System.currentTimeMillis() + days * 24 * 3600 * 1000L

    /**
     * Uses the app's own formatter so expected row text matches what the screen prints.
     */
    private fun date(time: Long) = GlobalUnit.getDateFormat("yyyy-MM-dd").format(Date(time))

    /**
     * Polls up to 500 times, with about 10 s of sleep in total, and runs main-looper tasks before
     * each check so replies posted back from network threads are handled; the last assert fails
     * the test if the condition never held.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { controllers.add(it) }

    /** The launcher, once the Mine tab has the account's devices [sns] and services; its services entry, then the service. */
    private fun open(vararg sns: String): ActivityController<VASDeviceListActivity> {
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().also { controllers.add(it) }.get()
        // Waits until services are loaded and each named device has exactly two channels, because
        // the service screen and the list read these caches.
        waitFor { GlobalUnit.appState.vasItems.isNotEmpty() && sns.all { DeviceManager.findDeviceBySn(it, false)?.accountChannelList?.size == 2 } }
        main.findViewById<View>(R.id.main_more_entries).performClick()
        // Item 4 of the more-entries dialog starts ValueAddedServiceActivity, which the next line
        // reads back as the next started activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4)
        val services = open(ValueAddedServiceActivity::class.java, shadowOf(main).nextStartedActivity).get()
        // The service screen's rows are TextViews inside the first child of the content view;
        // index 0 is skipped, and single fails if the name is missing or repeated.
        val list = (services.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup
        (1 until list.childCount).map { list.getChildAt(it) as TextView }.single { it.text == "Cloud recording" }.performClick()
        return open(VASDeviceListActivity::class.java, shadowOf(services).nextStartedActivity)
    }

    /**
     * Measures and lays out the list at 1000×1000 px on every pass, because Robolectric lays
     * nothing out by itself. It returns the row texts once exactly count rows are bound. After 200
     * tries it fails, reporting the row count and the latest toast.
     */
    private fun rows(screen: VASDeviceListActivity, count: Int): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_vas_device_list)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(1000, 1000)
            list.layout(0, 0, 1000, 1000)
            if (list.childCount == count) return (0 until count).map { text(list.getChildAt(it)) }
            Thread.sleep(20)
        }
        throw AssertionError("rows: ${list.childCount}, toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /**
     * A device header is a plain TextView, such as "+ Shop". A channel row joins its name and end
     * time, such as "Channel 1 " followed by the formatted date.
     */
    private fun text(row: View): String =
        (row as? TextView)?.text?.toString() ?: row.findViewById<TextView>(R.id.tv_vas_channel_name).text.toString() + " " +
            row.findViewById<TextView>(R.id.tv_vas_end_time).text

    @Test
    fun devicesWithTheServiceAreGroupedAndFoldAndRefreshOnResume() {
        cloud.addBoundDevice("u1", "dA", "Shop", 0, 1)
        // Only dA is marked as supporting cloud storage; dB appears in no expected list.
        cloud.setSupportCloudStorage("u1", "dA")
        cloud.addBoundDevice("u1", "dB", "Home", 0, 1)
        cloud.addVasStatus("u1", "cloud.storage", "dA", 1, inDays(400))
        cloud.addVasStatus("u1", "cloud.storage", "dB", 0, inDays(400))
        val controller = open("dA", "dB")
        val screen = controller.get()
        // The header starts folded, "+"; a click unfolds it to "-" with its channel row beneath.
        assertEquals(listOf("+ Shop"), rows(screen, 1))
        screen.findViewById<RecyclerView>(R.id.rv_vas_device_list).getChildAt(0).performClick()
        assertEquals(listOf("- Shop", "Channel 1 ${date(inDays(400))}"), rows(screen, 2))

        // A second status for dA, made with 0 and ending in 300 days; pause and resume reload the
        // list, which comes back folded and then shows both channels.
        cloud.addVasStatus("u1", "cloud.storage", "dA", 0, inDays(300))
        controller.pause().resume()
        assertEquals(listOf("+ Shop"), rows(screen, 1))
        screen.findViewById<RecyclerView>(R.id.rv_vas_device_list).getChildAt(0).performClick()
        assertEquals(listOf("- Shop", "Channel 1 ${date(inDays(400))}", "Channel 0 ${date(inDays(300))}"), rows(screen, 3))
    }

    @Test
    fun noDeviceIsShownAndErrorsAreToasted() {
        cloud.addBoundDevice("u1", "dB", "Home", 0, 1)
        cloud.addVasStatus("u1", "cloud.storage", "dB", 0, inDays(400))
        val controller = open("dB")
        val screen = controller.get()
        // dB has a status but no cloud-storage support, so the list stays empty and the no-device
        // view shows.
        waitFor { screen.findViewById<View>(R.id.tv_no_device).visibility == View.VISIBLE }

        // the cloud no longer offers the service
        val unknown = StandInCloud()
        // The new server has the account but no services, so the reload on resume ends in the
        // not-exist toast.
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${unknown.start(0)}"
        unknown.addAccount("u1", null)
        try {
            controller.pause().resume()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(app.getString(R.string.ErrorCode_Device_Not_Exist), ShadowToast.getTextOfLatestToast())
        } finally {
            // BaseHttpClient still points here, but start sets it again before the next test.
            unknown.stop()
        }
    }
}
