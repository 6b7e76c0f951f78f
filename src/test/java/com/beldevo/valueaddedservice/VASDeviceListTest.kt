package com.beldevo.valueaddedservice

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.other.DeviceItem
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.superliveplus.R
import com.beldevo.user.model.bean.UserInfoBeanNew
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
import unnamed.ChannelInfo
import unnamed.DeviceManager

/** A value-added service's devices as the launcher opens the list (service 0), against the stand-in cloud. */
@RunWith(RobolectricTestRunner::class)
class VASDeviceListTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var cloud: StandInCloud

    @Before
    fun start() {
        cloud = StandInCloud()
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${cloud.start(0)}"
        cloud.addAccount("u1", null)
        cloud.addVasService(0, "0", "Cloud storage")
        UserInfoBeanNew.userId = "u1"
        (DeviceManager.getDeviceList() as MutableList).clear()
    }

    private fun day(text: String) = GlobalUnit.getDateFormat("yyyy-MM-dd").parse(text)!!.time

    @After
    fun stop() {
        cloud.stop()
        UserInfoBeanNew.userId = ""
    }

    private fun device(id: String, name: String, cloudStorage: Boolean) = DeviceManager.addDevice(DeviceItem().apply {
        dataId = id
        serverName = name
        serverAddress = "$id.vendor.example:6036"
        isSupportCloudStorage = cloudStorage
        addAccountChannels(listOf("Front", "Back").mapIndexed { i, channel -> ChannelInfo().apply { this.name = channel; channelIndex = i } })
    }, 2)

    private fun open(): ActivityController<VASDeviceListActivity> {
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_more_entries).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4)
        return Robolectric.buildActivity(VASDeviceListActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    private fun rows(screen: VASDeviceListActivity, count: Int): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_vas_device_list)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(1000, 1000)
            list.layout(0, 0, 1000, 1000)
            if (list.childCount == count) return (0 until count).map { text(list.getChildAt(it)) }
            Thread.sleep(20)
        }
        throw AssertionError("rows: ${list.childCount}")
    }

    private fun text(row: View): String =
        (row as? TextView)?.text?.toString() ?: row.findViewById<TextView>(R.id.tv_vas_channel_name).text.toString() + " " +
            row.findViewById<TextView>(R.id.tv_vas_end_time).text

    @Test
    fun devicesWithTheServiceAreGroupedAndFoldAndRefreshOnResume() {
        device("dA", "Shop", true)
        device("dB", "Home", false)
        cloud.addVasStatus("u1", "0", "dA", 1, day("2027-01-31"))
        cloud.addVasStatus("u1", "0", "dB", 0, day("2027-01-31"))
        val controller = open()
        val screen = controller.get()
        assertEquals(listOf("+ Shop"), rows(screen, 1))
        screen.findViewById<RecyclerView>(R.id.rv_vas_device_list).getChildAt(0).performClick()
        assertEquals(listOf("- Shop", "Back 2027-01-31"), rows(screen, 2))

        cloud.addVasStatus("u1", "0", "dA", 0, day("2026-12-31"))
        controller.pause().resume()
        assertEquals(listOf("+ Shop"), rows(screen, 1))
        screen.findViewById<RecyclerView>(R.id.rv_vas_device_list).getChildAt(0).performClick()
        assertEquals(listOf("- Shop", "Back 2027-01-31", "Front 2026-12-31"), rows(screen, 3))
    }

    @Test
    fun noDeviceIsShownAndErrorsAreToasted() {
        device("dB", "Home", false)
        cloud.addVasStatus("u1", "0", "dB", 0, day("2027-01-31"))
        val screen = open().get()
        repeat(200) { if (screen.findViewById<View>(R.id.tv_no_device).visibility != View.VISIBLE) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_no_device).visibility)

        // a service the cloud doesn't offer
        val unknown = StandInCloud()
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${unknown.start(0)}"
        unknown.addAccount("u1", null)
        try {
            open()
            repeat(200) { if (ShadowToast.getTextOfLatestToast() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            assertEquals(app.getString(R.string.ErrorCode_Device_Not_Exist), ShadowToast.getTextOfLatestToast())
        } finally {
            unknown.stop()
        }
    }
}
