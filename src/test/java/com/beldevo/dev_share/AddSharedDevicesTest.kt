/*
 * Runs the share-code add flow under Robolectric: the launcher menu opens the scanner, the code
 * reaches AddDeviceActivity, every row is picked and the add button is pressed. Each test gets a
 * new StandInDevice with one admin user and a StandInCloud set as BaseReqType.BaseHttpClient.
 * Results are read from DeviceManager, the cloud's account list, toasts, dialogs and the screen's
 * result code. start must run first, since share() writes its port into every entry.
 */
package com.beldevo.dev_share

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.other.ConnectStatus
import com.beldevo.other.DeviceItem
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.superliveplus.R
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.view.activity.QrcodeActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInCloud
import standin.StandInDevice
import unnamed.DeviceManager
import unnamed.SPUtils

/** Shared devices added from a scanned share code, against the stand-in device and account cloud. */
@RunWith(RobolectricTestRunner::class)
class AddSharedDevicesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var device: StandInDevice
    private lateinit var cloud: StandInCloud
    private var port = 0

    @Before
    fun start() {
        device = StandInDevice("N1A2B3C4D5E6", "Stand-in NVR")
        device.addUser("admin", "pass1234")
        port = device.start(0)
        cloud = StandInCloud()
        // App HTTP calls reach the StandInCloud through this static base URL; stop leaves it as
        // is, and the next start overwrites it.
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${cloud.start(0)}"
    }

    @After
    fun stop() {
        // Handles are destroyed while both servers still run, so no device connection outlives the
        // test; devices without a handle are skipped by the ?. call.
        DeviceManager.getDeviceList().forEach { it.handle?.destroy() }
        device.stop()
        cloud.stop()
        // Single tests change these statics; they are put back here so they do not carry into
        // later tests.
        UserInfoBeanNew.userId = ""
        ConnectStatus.isConnectAutomatic = true
        GlobalUnit.maxConnectCount = 16
    }

    /**
     * Polls up to 500 times, 20 ms apart, running queued main-looper work before each check so
     * main-thread callbacks can land; if the condition never holds, the last assertTrue fails the
     * test.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun share(vararg devices: Pair<String, String>) = devices.joinToString(",", "[", "]") { (name, address) ->
        """{"AD":"$address","PT":$port,"DN":"$name","UN":"admin","PW":"pass1234","ETY":0}"""
    }

    /** The launcher's scan entry; the scanner hands the share code on to the shared devices screen. */
    private fun scan(code: String): AddDeviceActivity {
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_more_entries).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals(QrcodeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The code enters through QrcodeActivity's static callback instead of a camera; the
        // launcher then starts the share screen, which is built here from that intent.
        QrcodeActivity.callback!!.onResult(7, code)
        return Robolectric.buildActivity(AddDeviceActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun pickAll(screen: AddDeviceActivity) {
        val list = screen.mBinding.rvSelectDevice
        // The list is measured and laid out by hand so its view holders exist; without them
        // findViewHolderForAdapterPosition gives null and the !! throws.
        list.measure(1000, 1000)
        list.layout(0, 0, 1000, 1000)
        for (i in 0 until list.adapter!!.itemCount) list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    private fun listed(address: String): DeviceItem? = DeviceManager.getDeviceByAddress(address, false)

    @Test
    fun pickedDevicesAreAddedAndLoggedInWithoutAnAccount() {
        DeviceManager.addDevice(DeviceItem().apply { serverName = "Old"; serverAddress = "127.0.0.2:$port" }, 0)
        val screen = scan(share("Door" to "127.0.0.1", "Old copy" to "127.0.0.2"))
        assertEquals(app.getString(R.string.Configure_Account_UI_Add), screen.mBinding.tvOk.text)
        pickAll(screen)
        assertEquals(app.getString(R.string.Configure_Account_UI_Add) + "(2)", screen.mBinding.tvOk.text)
        screen.mBinding.tvOk.performClick()

        waitFor { listed("127.0.0.1:$port")?.isLoginState == true }
        assertEquals("Door", listed("127.0.0.1:$port")!!.serverName)
        assertEquals(2, DeviceManager.getDeviceCount())
        assertEquals(app.getString(R.string.Add_Sucess), ShadowToast.getTextOfLatestToast())
        assertEquals(100, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withAnAccountTheListPasswordIsAskedThenTheDevicesGoToTheAccountFirst() {
        // The user is signed in as u1 with an old list password, so the add waits on a password
        // prompt before the device reaches the account list.
        SPUtils.putBoolean("isLogin", true)
        UserInfoBeanNew.userId = "u1"
        cloud.addAccount("u1", "old-list")
        val screen = scan(share("Door" to "127.0.0.1"))
        pickAll(screen)
        screen.mBinding.tvOk.performClick()

        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).view is EditText } == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("old-list")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor { screen.isFinishing }
        val item = listed("127.0.0.1:$port")!!
        // The account list holds the new item's dataId, and the SPUtils flag keyed by the user id
        // is true afterwards.
        assertTrue(cloud.getDevices("u1").contains("\"dataId\":\"${item.dataId}\""))
        assertTrue(SPUtils.getBoolean("SyncUpgradeResult_u1", false))
        assertEquals(100, shadowOf(screen).resultCode)
    }

    @Test
    fun anAddressTheAccountListsAlreadyAddsNothing() {
        SPUtils.putBoolean("isLogin", true)
        UserInfoBeanNew.userId = "u1"
        // There is no old list password, and the account already lists this address, so nothing is
        // added on the phone and NO_Use_Tip4 is shown.
        cloud.addAccount("u1", null)
        cloud.addAccountDevice("u1", "d9", "Door", "127.0.0.1:$port")
        val screen = scan(share("Door" to "127.0.0.1"))
        pickAll(screen)
        screen.mBinding.tvOk.performClick()

        waitFor { screen.isFinishing }
        assertNull(listed("127.0.0.1:$port"))
        assertEquals(app.getString(R.string.NO_Use_Tip4), ShadowToast.getTextOfLatestToast())
        assertEquals(100, shadowOf(screen).resultCode)
    }

    @Test
    fun overTheConnectLimitTheUserMaySwitchToManualConnect() {
        // A limit of 0 is exceeded by a single device, so the Add_Device_Too_More prompt is up
        // right after the click, with no wait.
        GlobalUnit.maxConnectCount = 0
        val screen = scan(share("Door" to "127.0.0.1"))
        pickAll(screen)
        screen.mBinding.tvOk.performClick()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.Add_Device_Too_More), shadowOf(prompt).message)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor { screen.isFinishing }
        val item = listed("127.0.0.1:$port")!!
        assertFalse(ConnectStatus.isConnectAutomatic)
        assertFalse(item.isAutomaticConnectState)
        // After accepting, automatic connect is off both globally and for the item. The 300 ms
        // pause gives a login time to start, and isLoginState still being false shows none
        // happened.
        Thread.sleep(300)
        assertFalse(item.isLoginState)
    }
}
