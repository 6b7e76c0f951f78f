/*
 * Tests DeviceLoginLayout as LocalDeviceActivity hosts it: adding from the device list, editing a
 * listed device, the guide (enter type 2), gesture password recovery (3) and remote edit (4). Each
 * test gets a StandInDevice with one admin user and four channels, which also serves as the
 * traversal server, plus a StandInCloud behind BaseReqType.BaseHttpClient; signIn adds an account.
 * Forms are filled through the layout's views, and scanned codes pass through a QR picture decoded
 * by QrcodeActivity. Results are read from DeviceManager, the host's rows, the cloud, toasts and
 * dialogs. Work ends on other threads, so checks go through waitFor, which runs the main looper
 * while polling.
 */
package com.beldevo.devicemanager

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.other.DeviceItem
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.push.PushClient
import com.beldevo.push.PushMessageHeader
import com.beldevo.superliveplus.R
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.view.activity.QrcodeActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.StandInCloud
import standin.StandInDevice
import standin.StandInPushServer
import unnamed.DeviceManager
import unnamed.SPUtils

/** The device add and edit layout as its host shows it, against the stand-in device and account cloud. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceLoginLayoutTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Serial of the StandInDevice; the serial tests type it, find the item by it and put it in
     * scanned codes.
     */
    private val sn = "N1A2B3C4D5E6"
    private lateinit var device: StandInDevice
    private lateinit var cloud: StandInCloud
    private var port = 0

    @Before
    fun start() {
        device = StandInDevice(sn, "Stand-in NVR")
        device.addUser("admin", "pass1234")
        // Four channels, which the preview test expects as CH1 to CH4 on the live screen.
        repeat(4) { device.addChannel("Channel ${it + 1}") }
        port = device.start(0)
        // the stand-in device is its own traversal server
        GlobalUnit.natServerAddress = "127.0.0.1"
        GlobalUnit.natServerPort = port
        cloud = StandInCloud()
        BaseReqType.BaseHttpClient = "http://127.0.0.1:${cloud.start(0)}"
        // Static push directory address, reset here and in stop because the push tests point it
        // elsewhere.
        PushMessageHeader.SDNS_ADDRESS = ""
    }

    @After
    fun stop() {
        // Destroys each listed device's handle while the servers still run. Then it resets the
        // statics the tests set: the user id, the scan result, the nat2 and push users, and the
        // push directory address and port.
        DeviceManager.getDeviceList().forEach { it.handle?.destroy() }
        device.stop()
        cloud.stop()
        UserInfoBeanNew.userId = ""
        GlobalUnit.qrcodeResult = ""
        GlobalUnit.nat2User = null
        GlobalUnit.pushUser = null
        PushMessageHeader.SDNS_ADDRESS = ""
        PushMessageHeader.SDNS_PORT = 80
    }

    /**
     * Marks the app signed in through SPUtils, sets the user id u1 and creates that account in
     * StandInCloud. A non-null oldListPassword leaves an old list whose password is asked for
     * before changes reach the account.
     */
    private fun signIn(oldListPassword: String? = null) {
        SPUtils.putBoolean("isLogin", true)
        UserInfoBeanNew.userId = "u1"
        cloud.addAccount("u1", oldListPassword)
    }

    /**
     * Polls up to 500 rounds, 20 ms apart, idling the main looper each round. With a non-zero
     * step, each round instead advances the looper clock by that step, so a post delayed by 2 s
     * runs without a real 2 s wait.
     */
    private fun waitFor(step: Duration = Duration.ZERO, condition: () -> Boolean) {
        repeat(500) {
            if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** The device list as the launcher's Devices entry opens it; with an enterType, the layout in that mode. */
    private fun open(enterType: Int = 0, deviceKey: String = ""): LocalDeviceActivity {
        // Mode 0 goes through the launcher's Devices entry, so the intent is the one
        // MainViewActivity builds; other modes start directly with the enter type and device key
        // extras.
        val intent = if (enterType == 0) {
            val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
            main.findViewById<View>(R.id.main_local_devices).performClick()
            shadowOf(main).nextStartedActivity
        } else {
            Intent(app, LocalDeviceActivity::class.java).putExtra(LocalDeviceActivity.EXTRA_ENTER_TYPE, enterType)
                .putExtra(LocalDeviceActivity.EXTRA_DEVICE_KEY, deviceKey)
        }
        return Robolectric.buildActivity(LocalDeviceActivity::class.java, intent).setup().get()
    }

    private fun addForm(host: LocalDeviceActivity): DeviceLoginLayout {
        // The list's add button builds the form and the host keeps it as loginLayout. The field
        // turns null when the form closes, which many tests wait for.
        host.findViewById<View>(R.id.tv_local_add).performClick()
        return host.loginLayout!!
    }

    private fun chooseType(layout: DeviceLoginLayout, option: Int) {
        layout.deviceTypeLayout.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val adapter = dialog.listView.adapter
        // The option is found by its text, not its position, so the test does not rest on where
        // the option sits in the list.
        shadowOf(dialog).clickOnItem((0 until adapter.count).first { adapter.getItem(it) == app.getString(option) })
    }

    private fun fill(layout: DeviceLoginLayout, address: String, name: String, user: String, password: String) {
        layout.addressEdit.setText(address)
        // The port always comes from the StandInDevice; tests that need another port set portEdit
        // after fill.
        layout.portEdit.setText(port.toString())
        layout.nameEdit.setText(name)
        layout.userEdit.setText(user)
        layout.passwordEdit.setText(password)
    }

    private fun listed(address: String): DeviceItem? = DeviceManager.getDeviceByAddress(address, false)

    private fun rows(host: LocalDeviceActivity): List<String> {
        val list = host.findViewById<LinearLayout>(R.id.ll_local_devices)
        // Each row is a TextView reading "name · host:port", as the assertions below compare.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        // Idles the main looper after the press so the button's handler, and any toast or dialog
        // it posts, have run before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list password dialog, once it shows. */
    private fun passwordDialog(): AlertDialog? =
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && shadowOf(it).view is EditText }

    /** The scanner that the layout opened reads the code from a picture. */
    private fun scan(host: Activity, text: String) {
        val scanner = Robolectric.buildActivity(QrcodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Encodes the text into a 300x300 QR matrix and paints it pixel by pixel, black for set
        // modules and white otherwise, into a PNG that the album path reads.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        // nanoTime keeps file names apart when one test scans several codes.
        val picture = File(app.cacheDir, "qr${System.nanoTime()}.png")
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        scanner.findViewById<View>(R.id.tv_qrcode_album).performClick()
        val pick = shadowOf(scanner).nextStartedActivityForResult.intent
        // Robolectric records the picker both as started for result and as started. Reading it
        // from the second queue too keeps a later nextStartedActivity from returning it.
        assertEquals(pick, shadowOf(scanner).nextStartedActivity)
        // Returns the picture's file URI as the picker result; the scanner decodes it and
        // finishes, and the text lands in GlobalUnit.qrcodeResult.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(scanner.isFinishing)
        assertEquals(text, GlobalUnit.qrcodeResult)
    }

    @Test
    fun addByAddressIsSavedOnThePhone() {
        val host = open()
        val layout = addForm(host)
        chooseType(layout, R.string.Add_device_Hold_IP_Or_DDNS)
        fill(layout, "127.0.0.1", "Door", "admin", "pass1234")
        layout.saveButton.performClick()

        waitFor { host.loginLayout == null }
        val item = listed("127.0.0.1:$port")!!
        assertEquals("Door", item.serverName)
        assertEquals(listOf("Door · 127.0.0.1:$port"), rows(host))
        // After DeviceManager.init runs again, the item is still found with its name.
        DeviceManager.init(app)
        assertEquals("Door", listed("127.0.0.1:$port")!!.serverName)
    }

    @Test
    fun emptyAddressIsRefusedAndAHostNameIsResolved() {
        val host = open()
        val layout = addForm(host)
        chooseType(layout, R.string.Add_device_Hold_IP_Or_DDNS)
        fill(layout, "", "Door", "admin", "pass1234")
        layout.saveButton.performClick()
        // An empty address gives the LoginLayout_IP_Empty toast, and nothing is added.
        waitFor { toast() == app.getString(R.string.LoginLayout_IP_Empty) }
        assertTrue(DeviceManager.getDeviceList().isEmpty())

        // neither an IP address nor a name with a dot: accepted when DNS resolves it
        layout.addressEdit.setText("localhost")
        layout.saveButton.performClick()
        // The device is listed under the typed name, "localhost:port", not under a resolved
        // address.
        waitFor { listed("localhost:$port") != null }
    }

    @Test
    fun addBySerialWithAnAccountGoesToTheAccountListFirst() {
        signIn(oldListPassword = "old-list")
        val host = open()
        val layout = addForm(host)
        chooseType(layout, R.string.IPC_Network_Serail_NO)
        // The serial is typed in lower case; the cloud list's address check below expects sn as
        // given, in upper case.
        fill(layout, sn.lowercase(), "Yard", "admin", "pass1234")
        layout.saveButton.performClick()

        // the account's old list awaits its upgrade: its password is asked for
        waitFor { passwordDialog() != null }
        val dialog = passwordDialog()!!
        (shadowOf(dialog).view as EditText).setText("old-list")
        click(dialog, DialogInterface.BUTTON_POSITIVE)

        waitFor { host.loginLayout == null }
        val item = listed(sn)!!
        assertTrue(cloud.getDevices("u1").contains("\"dataId\":\"${item.dataId}\""))
        assertTrue(cloud.getDevices("u1").contains("\"address\":\"$sn\""))
    }

    @Test
    fun securityCodeBindIsPolledUntilTheDeviceConfirms() {
        signIn()
        // A bindable cloud device whose security code is SAFE99, offline at first (false).
        cloud.addBindableDevice(sn, "SAFE99", false)
        val host = open()
        val layout = addForm(host)
        // With an account, the form opens on the security code type, whose label is the type row's
        // first child.
        assertEquals(app.getString(R.string.Security_Code), (layout.deviceTypeLayout.getChildAt(0) as TextView).text)
        layout.addressEdit.setText(sn)
        layout.nameEdit.setText("Gate")
        layout.passwordEdit.setText("WRONG1")
        layout.saveButton.performClick()
        waitFor { toast() == app.getString(R.string.Security_Code_Error) }
        // A wrong code gives Security_Code_Error and leaves bindingDeviceSn unset, so no bind
        // check starts.
        assertEquals("", GlobalUnit.bindingDeviceSn)

        layout.passwordEdit.setText("SAFE99")
        layout.saveButton.performClick()
        // This is set during the click itself, before any wait, so bindingDeviceSn marks the bind
        // as under way.
        assertEquals(sn, GlobalUnit.bindingDeviceSn)
        // offline, the device does not confirm: the check is asked again every 2 s
        waitFor(Duration.ofSeconds(2)) { layout.bindCount >= 2 }
        // The form stays open while the device is unconfirmed; bindCount counts the checks made so
        // far.
        assertTrue(host.loginLayout != null)
        cloud.setOnline(sn, true)
        // Once the device is online, the next 2 s check confirms, binds to u1, closes the form and
        // clears bindingDeviceSn.
        waitFor(Duration.ofSeconds(2)) { host.loginLayout == null }
        assertEquals("u1", cloud.getBoundAccount(sn))
        assertEquals("", GlobalUnit.bindingDeviceSn)
    }

    @Test
    fun previewLogsInAddsAndPlaysTheChannels() {
        val host = open()
        val layout = addForm(host)
        chooseType(layout, R.string.Add_device_Hold_IP_Or_DDNS)
        fill(layout, "127.0.0.1", "Hall", "admin", "pass1234")
        layout.previewButton.performClick()

        // peek leaves the intent queued, so nextStartedActivity below still returns it.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val live = shadowOf(host).nextStartedActivity
        // Preview passes enterlivetype 1; the guide's skip passes 3.
        assertEquals(1, live.getIntExtra("enterlivetype", 0))
        val item = listed("127.0.0.1:$port")!!
        assertTrue(item.isLoginState)
        assertNull(host.loginLayout)
        val main = Robolectric.buildActivity(MainViewActivity::class.java, live).setup().get()
        val channels = main.findViewById<TextView>(R.id.main_live_channels)
        assertEquals(View.VISIBLE, channels.visibility)
        assertEquals((1..4).joinToString("\n") { "127.0.0.1:$port · CH$it" }, channels.text.toString())
    }

    @Test
    fun previewedDeviceGetsItsAlarmPushes() {
        // The push directory points at a StandInPushServer for this test only; finally stops the
        // client and the server even when an assertion fails.
        val push = StandInPushServer()
        PushMessageHeader.SDNS_ADDRESS = "127.0.0.1"
        PushMessageHeader.SDNS_PORT = push.start(0)
        try {
            val layout = addForm(open())
            chooseType(layout, R.string.Add_device_Hold_IP_Or_DDNS)
            fill(layout, "127.0.0.1", "Hall", "admin", "pass1234")
            layout.previewButton.performClick()
            val token = GlobalUnit.getPushToken(app)
            // Preview registers the device's serial under this phone's push token.
            waitFor { push.devices(token) == listOf(sn) }
            // pushAlarm returns ids; the first must be acknowledged within the 5000 limit.
            assertTrue(push.waitAcknowledged(push.pushAlarm(sn, "Motion", 0)[0], 5000))
        } finally {
            PushClient.getInstance().stop()
            push.stop()
        }
    }

    @Test
    fun listedDeviceIsModifiedOnThePhone() {
        val item = DeviceItem().apply {
            serverName = "Old"
            serverAddress = "127.0.0.1:$port"
            userName = "admin"
            password = "pass1234"
        }
        DeviceManager.addDevice(item, 0)
        val host = open()
        host.findViewById<LinearLayout>(R.id.ll_local_devices).getChildAt(0).performClick()
        val layout = host.loginLayout!!
        assertEquals("Old", layout.nameEdit.text.toString())
        assertEquals("127.0.0.1", layout.addressEdit.text.toString())
        assertEquals(port.toString(), layout.portEdit.text.toString())

        layout.nameEdit.setText("Porch")
        layout.saveButton.performClick()
        waitFor { host.loginLayout == null }
        // The listed DeviceItem itself is renamed, so the item variable sees the change.
        assertEquals("Porch", item.serverName)
        assertEquals(listOf("Porch · 127.0.0.1:$port"), rows(host))
    }

    @Test
    fun hiddenLongPasswordIsKeptWhenTheUserChanges() {
        val item = DeviceItem().apply {
            serverName = "Old"
            serverAddress = "127.0.0.1:$port"
            userName = "admin"
            password = "p".repeat(32)
        }
        DeviceManager.addDevice(item, 0)
        val host = open()
        host.findViewById<LinearLayout>(R.id.ll_local_devices).getChildAt(0).performClick()
        host.loginLayout!!.userEdit.setText("guest")
        host.loginLayout!!.saveButton.performClick()
        waitFor { host.loginLayout == null }
        assertEquals("guest", item.userName)
        // Only the user name changed, and the 32-character password stays as stored.
        assertEquals("p".repeat(32), item.password)
    }

    @Test
    fun changedAddressMovesTheDeviceOnThePhoneAndTheAccount() {
        val item = DeviceItem().apply {
            serverName = "Porch"
            serverAddress = "127.0.0.1:$port"
            userName = "admin"
            password = "pass1234"
        }
        DeviceManager.addDevice(item, 0)
        val host = open()
        // without an account, then with one (which lists the device at its new address)
        for (address in listOf("localhost", "127.0.0.1")) {
            if (address == "127.0.0.1") {
                signIn()
                // The account lists the device by its dataId at localhost, where the first round
                // moved it; the second round moves it back, and the cloud entry follows.
                cloud.addAccountDevice("u1", item.dataId, "Porch", "localhost:$port")
            }
            host.findViewById<LinearLayout>(R.id.ll_local_devices).getChildAt(0).performClick()
            host.loginLayout!!.addressEdit.setText(address)
            host.loginLayout!!.saveButton.performClick()
            waitFor { host.loginLayout == null }
            assertEquals("$address:$port", item.serverAddress)
            assertEquals(listOf("Porch · $address:$port"), rows(host))
        }
        assertTrue(cloud.getDevices("u1").contains("\"dataId\":\"${item.dataId}\",\"name\":\"Porch\",\"address\":\"127.0.0.1:$port\""))
    }

    @Test
    fun accountModifyAsksTheListPasswordOrCancelsTheUpgrade() {
        signIn(oldListPassword = "old-list")
        val item = DeviceItem().apply {
            serverName = "Old"
            serverAddress = sn
            userName = "admin"
            password = "pass1234"
        }
        DeviceManager.addDevice(item, 0)
        // The account already lists the device, so the rename goes to the account and first needs
        // the old list password.
        cloud.addAccountDevice("u1", item.dataId, "Old", sn)
        val host = open()
        host.findViewById<LinearLayout>(R.id.ll_local_devices).getChildAt(0).performClick()
        val layout = host.loginLayout!!
        layout.nameEdit.setText("Attic")
        layout.saveButton.performClick()

        waitFor { passwordDialog() != null }
        val first = passwordDialog()!!
        (shadowOf(first).view as EditText).setText("guess")
        click(first, DialogInterface.BUTTON_POSITIVE)
        waitFor { toast() == app.getString(R.string.Sync_Password_Failed_Tip1) }
        // A wrong password gives Sync_Password_Failed_Tip1 and then a new prompt, which is a
        // different dialog from the first.
        waitFor { passwordDialog().let { it != null && it !== first } }
        // no password: the upgrade is cancelled after a confirmation, and the change goes through
        click(passwordDialog()!!, DialogInterface.BUTTON_NEGATIVE)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        // Declining asks for confirmation with Token_Cancel_Sync_Tip; accepting drops the upgrade,
        // and the rename reaches both the phone and the account.
        assertEquals(app.getString(R.string.Token_Cancel_Sync_Tip), shadowOf(confirm).message.toString())
        click(confirm, DialogInterface.BUTTON_POSITIVE)

        waitFor { host.loginLayout == null }
        assertEquals("Attic", item.serverName)
        assertTrue(cloud.getDevices("u1").contains("\"name\":\"Attic\""))
    }

    @Test
    fun guideOffersPreviewOnlyAndSkip() {
        val host = open(enterType = 2)
        val layout = host.loginLayout!!
        // Guide mode hides save and leaves only preview.
        assertEquals(View.GONE, layout.saveButton.visibility)
        assertEquals(View.VISIBLE, layout.previewButton.visibility)
        // The title bar's third child is the skip, which opens MainViewActivity with enterlivetype
        // 3.
        layout.titleBar.getChildAt(2).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(MainViewActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("enterlivetype", 0))
    }

    @Test
    fun gesturePasswordRecoveryLogsInToAListedDevice() {
        DeviceManager.addDevice(DeviceItem().apply {
            serverName = "Hall"
            serverAddress = "127.0.0.1:$port"
            userName = "admin"
            password = "pass1234"
        }, 0)
        GlobalUnit.serverConfig.setGesturePassword("2580")
        // A gesture password and the fingerprint flag are set so the recovery can be seen clearing
        // both.
        SPUtils.putBoolean("FingerPrintKey", true)
        val host = open(enterType = 3)
        val layout = host.loginLayout!!
        fill(layout, "127.0.0.1", "", "admin", "wrong")
        layout.previewButton.performClick()
        // A wrong password against a listed address gives Login_Failed_AndCount with 4, and the
        // fingerprint flag stays on.
        waitFor { toast() == app.getString(R.string.Login_Failed_AndCount, 4) }
        assertTrue(SPUtils.getBoolean("FingerPrintKey", false))

        layout.passwordEdit.setText("pass1234")
        layout.previewButton.performClick()
        // A good login clears the address field and turns the flag off. GesturePassword in
        // server_config is emptied, and the listed device is not added twice, so the count stays
        // 1.
        waitFor { layout.addressEdit.text.isEmpty() }
        assertFalse(SPUtils.getBoolean("FingerPrintKey", true))
        assertEquals("", app.getSharedPreferences("server_config", Context.MODE_PRIVATE).getString("GesturePassword", null))
        assertEquals(1, DeviceManager.getDeviceCount())
    }

    @Test
    fun gesturePasswordRecoveryTakesThePortFromTheAddress() {
        DeviceManager.addDevice(DeviceItem().apply {
            serverName = "Hall"
            serverAddress = "127.0.0.1:$port"
            userName = "admin"
            password = "pass1234"
        }, 0)
        GlobalUnit.serverConfig.setGesturePassword("2580")
        val layout = open(enterType = 3).loginLayout!!
        fill(layout, "127.0.0.1:$port", "", "admin", "pass1234")
        // With the port field empty, the port is taken from the address text, and recovery still
        // succeeds.
        layout.portEdit.setText("")
        layout.previewButton.performClick()
        waitFor { layout.addressEdit.text.isEmpty() }
        assertEquals("", app.getSharedPreferences("server_config", Context.MODE_PRIVATE).getString("GesturePassword", null))
    }

    @Test
    fun remoteEditRenamesWithoutTheUserRow() {
        val item = DeviceItem().apply {
            serverName = "Old"
            serverAddress = sn
            deviceSn = sn
            password = "a".repeat(32)
        }
        DeviceManager.addDevice(item, 0)
        // Mode 4 opens the item named by its dataId in EXTRA_DEVICE_KEY, with the serial in the
        // address field.
        val host = open(enterType = 4, deviceKey = item.dataId)
        val layout = host.loginLayout!!
        assertEquals(sn, layout.addressEdit.text.toString())
        // The password field is disabled; saving changes only the name, keeps the 32-character
        // password and finishes the host.
        assertFalse(layout.passwordEdit.isEnabled)
        layout.nameEdit.setText("Garage")
        layout.saveButton.performClick()
        waitFor { host.isFinishing }
        assertEquals("Garage", item.serverName)
        assertEquals("a".repeat(32), item.password)
    }

    @Test
    fun scannedShareCodeLogsInWithTheTypedVerificationCode() {
        // The StandInDevice accepts user guest with token TOKEN1 once the code 4711 is given.
        device.addShare("guest", "TOKEN1", "4711")
        val host = open()
        host.findViewById<View>(R.id.tv_local_scan).performClick()
        // Expiry ten minutes ahead, in seconds since the epoch.
        val expiry = System.currentTimeMillis() / 1000 + 600
        scan(host, "<sn>$sn</sn><user>guest</user><en>1</en><time>$expiry</time><info>TOKEN1</info>")
        val layout = host.loginLayout!!
        assertEquals(sn, layout.addressEdit.text.toString())
        // A share code hides the form's content rows; typing the code alone starts the login, with
        // no button press.
        assertEquals(View.GONE, layout.contentLayout.visibility)

        layout.verifyCodeView.setText("4711")
        waitFor { host.loginLayout == null }
        val item = listed(sn)!!
        assertEquals("guest", item.userName)
        assertTrue(item.isLoginState)
    }

    @Test
    fun scannedCodesFillTheFormByTheirKind() {
        signIn()
        val host = open()
        host.findViewById<View>(R.id.tv_local_scan).performClick()
        // The security code travels Base64-encoded; the form shows it decoded as SAFE99 and sets
        // deviceType 1.
        val code = Base64.encodeToString("SAFE99".toByteArray(), Base64.NO_WRAP)
        scan(host, "<SN>$sn</SN><securityCode>$code</securityCode><user>owner</user>")
        val layout = host.loginLayout!!
        assertEquals(sn, layout.addressEdit.text.toString())
        assertEquals("SAFE99", layout.passwordEdit.text.toString())
        assertEquals(1, layout.deviceType)

        layout.openQrcodeScanner()
        // A JSON code with sn and scode fills the address and password the same way.
        scan(host, "{\"sn\":\"N9B8C7D6\",\"scode\":\"WIFI42\"}")
        assertEquals("N9B8C7D6", layout.addressEdit.text.toString())
        assertEquals("WIFI42", layout.passwordEdit.text.toString())

        layout.openQrcodeScanner()
        // A bare serial sets deviceType 2 and fills the user name with admin.
        scan(host, "N5T6U7V8W9")
        assertEquals(2, layout.deviceType)
        assertEquals("N5T6U7V8W9", layout.addressEdit.text.toString())
        assertEquals("admin", layout.userEdit.text.toString())

        layout.openQrcodeScanner()
        scan(host, "https://example.invalid/manual")
        // A URL asks first; confirming opens it with ACTION_VIEW.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        val browser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.invalid/manual", browser.dataString)

        // back in the scanner leaves the form
        layout.openQrcodeScanner()
        val scanner = Robolectric.buildActivity(QrcodeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // leftView is the back control on the scanner's title bar; leaving this way finishes the
        // scanner and closes the form.
        scanner.findViewById<com.beldevo.view.CommonTitleBarView>(R.id.title_bar_qrcode).leftView.performClick()
        assertTrue(scanner.isFinishing)
        assertNull(host.loginLayout)
    }

    @Test
    fun scannedCodeWithAWordForPortOrTimeIsInvalid() {
        val host = open()
        host.findViewById<View>(R.id.tv_local_scan).performClick()
        scan(host, "<sn>$sn</sn><ip>127.0.0.1</ip><port>http</port>")
        // A non-numeric port, here "http", makes the whole code invalid.
        assertEquals(app.getString(R.string.QRCode_Invalid), toast())

        // Clears the recorded toast so the next check cannot pass on the first one.
        ShadowToast.reset()
        host.loginLayout!!.openQrcodeScanner()
        // A non-numeric time is refused the same way, and neither code adds a device.
        scan(host, "<sn>$sn</sn><user>guest</user><en>0</en><time>soon</time><info>TOKEN1</info>")
        assertEquals(app.getString(R.string.QRCode_Invalid), toast())
        assertTrue(DeviceManager.getDeviceList().isEmpty())
    }

    @Test
    fun localSearchResultFillsTheForm() {
        signIn()
        GlobalUnit.localSearchAddress = "127.0.0.1"
        // The local search is sent to a search responder that the StandInDevice starts on
        // 127.0.0.1.
        GlobalUnit.localSearchPort = device.startSearchResponder(0)
        val host = open()
        val layout = addForm(host)
        // The title bar's third child opens the local search for a result.
        layout.titleBar.getChildAt(2).performClick()
        val started = shadowOf(host).nextStartedActivityForResult
        val search = Robolectric.buildActivity(DeviceManagerSearchLocalActivity::class.java, started.intent).setup().get()
        val list = search.window.decorView.findViewById<View>(android.R.id.content) as android.view.ViewGroup
        val rows = list.getChildAt(0) as LinearLayout
        // Waits for two rows in the search screen's content list, then picks the second.
        waitFor { rows.childCount == 2 }
        rows.getChildAt(1).performClick()
        assertTrue(search.isFinishing)
        // The search's result is fed back to the host by hand; the form then shows type 3 with the
        // device's address and port.
        shadowOf(host).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        assertEquals(3, layout.deviceType)
        assertEquals("127.0.0.1", layout.addressEdit.text.toString())
        assertEquals(port.toString(), layout.portEdit.text.toString())
    }

    @Test
    fun safetyCodeHelpOpensItsRoute() {
        signIn()
        // ARouter keeps the application of its first init in this process; Robolectric makes one per test
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
        val layout = addForm(open())
        // With an account, the help icon shows; tapping it starts SafeCodeTipActivity from the
        // application.
        assertEquals(View.VISIBLE, layout.safeCodeTipIcon.visibility)
        layout.safeCodeTipIcon.performClick()
        assertEquals(SafeCodeTipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun debugPairsOpenTheServerSettings() {
        GlobalUnit.nat2User = "nat2"
        GlobalUnit.nat2Password = "nat2pw"
        GlobalUnit.pushUser = "push"
        // Typing one of these user and password pairs with an empty address opens a settings
        // dialog instead of adding a device.
        GlobalUnit.pushPassword = "pushpw"
        val layout = addForm(open())
        fill(layout, "", "", "nat2", "nat2pw")
        layout.saveButton.performClick()
        waitFor { passwordDialog() != null }
        var dialog = passwordDialog()!!
        (shadowOf(dialog).view as EditText).setText("127.0.0.1:9100")
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        // The nat2 dialog takes one "host:port" text and stores it whole as nat2ServerAddress; no
        // device is added.
        assertEquals("127.0.0.1:9100", GlobalUnit.nat2ServerAddress)
        assertTrue(DeviceManager.getDeviceList().isEmpty())

        fill(layout, "", "", "push", "pushpw")
        layout.saveButton.performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() !== dialog }
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        ((shadowOf(dialog).view as LinearLayout).getChildAt(0) as EditText).setText("127.0.0.1:9200")
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        PushClient.getInstance().stop()
        // the push client takes the directory from the settings at its start
        PushMessageHeader.SDNS_ADDRESS = ""
        PushClient.getInstance().start()
        PushClient.getInstance().stop()
        assertEquals("127.0.0.1", PushMessageHeader.SDNS_ADDRESS)
        assertEquals(9200, PushMessageHeader.SDNS_PORT)
    }
}
