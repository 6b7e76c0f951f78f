/*
 * Robolectric tests of the two debug configuration screens, opened through the main screen's
 * more-entries dialog. They check three things. A preset environment's addresses are copied into
 * the fields and saved to globals and preferences. An empty NAT 2 or HTTP address is refused after
 * the NAT address is already stored. The local device list is cleared only for a logged-in
 * account. A last test checks that the server backup sync's outcome is reported by toast. After
 * each test, the HTTP base address, the NAT addresses and the user id are put back.
 */
package com.beldevo.about

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.beldevo.file_sdk.bean.AccountDevListBean
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.superliveplus.R
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.view.CommonTitleBarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInCloud
import unnamed.DeviceManager
import unnamed.SPUtils
import unnamed.ServerListSyncManager

/** The debug screens as the launcher's list opens them. */
@RunWith(RobolectricTestRunner::class)
class DebugConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read afresh on each access from the preferences file that the screens write.
     */
    private val prefs get() = app.getSharedPreferences("server_config", Context.MODE_PRIVATE)
    /**
     * The HTTP base address before the test, restored in reset because tests change this global.
     */
    private val httpAddress = BaseReqType.BaseHttpClient

    /**
     * These globals outlive a test, so each is put back for the next one.
     */
    @After
    fun reset() {
        BaseReqType.BaseHttpClient = httpAddress
        GlobalUnit.natServerAddress = ""
        GlobalUnit.nat2ServerAddress = ""
        UserInfoBeanNew.userId = ""
    }

    /**
     * Opens the main screen, clicks the more-entries button and the entry-th item of the dialog it
     * shows, then builds the screen from the intent the main screen started. Entry 2 opens the
     * first debug screen and entry 3 the second.
     */
    private fun <T> open(entry: Int, screen: Class<T>): T where T : android.app.Activity {
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_more_entries).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry)
        return Robolectric.buildActivity(screen, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun anEnvironmentsAddressesAreCopiedAndSaved() {
        GlobalUnit.natServerAddress = "nat.vendor.example"
        // The NAT field is filled from the global. The test button then copies the displayed NAT 2
        // address into its field.
        val screen = open(2, DebugConfigActivity::class.java)
        assertEquals("nat.vendor.example", screen.findViewById<EditText>(R.id.tvConfigNat).text.toString())
        screen.findViewById<View>(R.id.ivHKTestBtn).performClick()
        assertEquals(screen.findViewById<TextView>(R.id.tvHkTestNat2Addr).text.toString(),
            screen.findViewById<EditText>(R.id.tvConfigNat2).text.toString())
        screen.findViewById<Switch>(R.id.csH5Url).isChecked = true
        screen.findViewById<EditText>(R.id.etH5Url).setText("https://h5.vendor.example")
        // OK saves the preset's NAT 2 and HTTP addresses to the globals, also writes the HTTP
        // address to preferences, sets the log server URL, and stores the H5 URL because its
        // switch is on.
        screen.findViewById<View>(R.id.tvOk).performClick()

        assertEquals("nat2-hk-test.vendor.example:8989", GlobalUnit.nat2ServerAddress)
        assertEquals("https://app-hk-test.vendor.example", BaseReqType.BaseHttpClient)
        assertEquals("https://app-hk-test.vendor.example", prefs.getString("HttpAddress", ""))
        assertEquals("https://glbsit-hk-app-log20.vendor.example", GlobalUnit.serverConfig.getLogServerUrl("DC_LogServerUrlKey"))
        assertEquals("https://h5.vendor.example", SPUtils.getString("H5Url"))

        // the title bar's "crash" throws on purpose
        val bar = screen.findViewById<CommonTitleBarView>(R.id.titleBarDebug)
        assertThrows(IndexOutOfBoundsException::class.java) { bar.getChildAt(2).performClick() }
    }

    @Test
    fun anEmptyNat2AddressIsRefusedAfterNatIsSaved() {
        // The NAT address reaches preferences before the refusal, while the HTTP address is
        // neither stored nor applied to the global.
        val screen = open(2, DebugConfigActivity::class.java)
        screen.findViewById<EditText>(R.id.tvConfigNat).setText("nat.vendor.example")
        screen.findViewById<EditText>(R.id.tvConfigNat2).setText("")
        screen.findViewById<EditText>(R.id.tvConfigHttp).setText("https://app.vendor.example")
        screen.findViewById<View>(R.id.tvOk).performClick()

        assertEquals("nat2.0或http地址不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals("nat.vendor.example", prefs.getString("NatAddress", ""))
        assertEquals("", prefs.getString("HttpAddress", ""))
        assertEquals(httpAddress, BaseReqType.BaseHttpClient)
    }

    @Test
    fun theLocalAccountListIsClearedOnlyForASignedInAccount() {
        // Without a login the clear button only shows a toast. Once logged in with a saved device
        // list, the click deletes the saved file in filesDir and shows a different toast.
        val screen = open(3, DebugConfigActivity2::class.java)
        val clear = screen.findViewById<View>(R.id.ivClearLocalAccountBtn)
        clear.performClick()
        assertEquals("\u672a\u767b\u5f55\u8d26\u6237", ShadowToast.getTextOfLatestToast())

        SPUtils.putBoolean("isLogin", true)
        UserInfoBeanNew.userId = "u1"
        DeviceManager.saveAccountDevList(AccountDevListBean().apply { devList.add(AccountDevListBean.Device()) })
        val kept = java.io.File(app.filesDir, "account_devices.json")
        assertTrue(kept.exists())
        clear.performClick()
        assertEquals("\u6e05\u9664\u5f53\u524d\u8d26\u6237\u7684\u672c\u5730\u8bbe\u5907\u5217\u8868\u6570\u636e\u6210\u529f",
            ShadowToast.getTextOfLatestToast())
        assertTrue(!kept.exists())
    }

    @Test
    fun aSyncFinishedElsewhereIsReported() {
        // StandInCloud listens on the port start(0) returns and serves the backup requests. The
        // second debug screen is opened first so it is alive when the sync reports.
        val cloud = StandInCloud()
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${cloud.start(0)}"
        try {
            open(3, DebugConfigActivity2::class.java)
            UserInfoBeanNew.userId = "u1"
            cloud.addAccount("u1", null)
            val sync = ServerListSyncManager()
            // For the account the cloud knows, the sync ends with the success toast.
            sync.addDevices("""{"devList":[{"dataId":"d1","name":"Door","address":"127.0.0.9:6036"}]}""")
            waitForToast("\u6e05\u9664\u5f53\u524d\u8d26\u6237\u7684\u670d\u52a1\u5668\u5907\u4efd\u8bbe\u5907\u5217\u8868\u6570\u636e\u6210\u529f")
            // For an account the cloud does not know, the toast is the failure text followed by
            // the code 1006.
            UserInfoBeanNew.userId = "nobody"
            sync.addDevices("""{"devList":[]}""")
            waitForToast("\u6e05\u9664\u5f53\u524d\u8d26\u6237\u7684\u670d\u52a1\u5668\u5907\u4efd\u8bbe\u5907\u5217\u8868\u6570\u636e\u5931\u8d25" + 1006)
        } finally {
            cloud.stop()
        }
    }

    /**
     * Polls up to 200 times, running the main looper and sleeping 20 ms each time, about 4 s in
     * all. It then asserts, so a missing toast fails with both texts shown.
     */
    private fun waitForToast(text: String) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowToast.getTextOfLatestToast() == text) return
            Thread.sleep(20)
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }
}
