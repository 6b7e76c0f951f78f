package com.beldevo.user.view.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.beldevo.login.view.activity.IT20WebLoginActivity
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.superliveplus.R
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.valueaddedservice.ValueAddedServiceActivity
import com.sdk.router.WebPageActivity
import java.net.HttpURLConnection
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.StandInCamera
import standin.StandInCloud
import unnamed.BaseEvent
import unnamed.DeviceManager
import unnamed.EventDispatcher
import unnamed.JsonUtils
import unnamed.SPUtils
import unnamed.ShareItem

/** The main view's Mine tab, the account manager and the web login, against the stand-in account cloud. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var cloud: StandInCloud
    private lateinit var base: String
    /**
     * Every controller opened through open(), so stop() can pause, stop and destroy them all.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * Filled by the subscription made in start(); tests count event types from this list.
     */
    private val events = mutableListOf<BaseEvent>()
    private var subscription: ShareItem? = null

    @Before
    fun start() {
        cloud = StandInCloud()
        // start(0) lets the system choose a free port and returns it, and that port becomes part
        // of base.
        base = "http://127.0.0.1:${cloud.start(0)}"
        BaseReqType.BaseHttpClient = base
        BaseReqType.BaseImageHttpClient = base
        // The redirect URI is left empty here; the app appends its own redirect page, as one of
        // the tests checks.
        GlobalUnit.oauthAuthorizeUrl = "$base/oauth/authorize?scope=openid+email&response_type=code&client_id=app&redirect_uri="
        // The sync flags start as not finished, first login as false and the service tip as
        // enabled, since these static values would otherwise keep the previous test's state.
        GlobalUnit.finishSyncNormalDevList = false
        GlobalUnit.finishSynAccountDevList = false
        GlobalUnit.finishSynShareDevList = false
        GlobalUnit.accountFirstLogin = false
        GlobalUnit.vasTimeoutTipEnabled = true
        GlobalUnit.appState.vasItems.clear()
        DeviceManager.resetDevices()
        UserInfoBeanNew.userId = ""
        // Subscribed before any activity opens, so events from the first screen's setup are also
        // counted.
        subscription = EventDispatcher.getInstance().subscribe(BaseEvent::class.java) { events.add(it) }
        // ARouter keeps the application of its first init in this process; Robolectric makes one per test
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
    }

    @After
    fun stop() {
        subscription?.dispose()
        // Activities are torn down newest first, and the looper then drains their posted work
        // before the cloud they may still call is stopped.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        cloud.stop()
        UserInfoBeanNew.userId = ""
    }

    /**
     * Up to 500 rounds of draining the main looper and sleeping 20 ms, roughly 10 s in all; the
     * final assertTrue fails the test if the condition never held.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** An account whose sign-in this phone remembers (as a web login leaves it). */
    private fun signedIn(userId: String = "u1", nickName: String = "Alice", oldListPassword: String? = null) {
        // Sets the same remembered state a web login leaves (login flag, saved user id, the static
        // user id and the stored user info), so screens open as signed in without a login request.
        // A non-null oldListPassword gives the account an old device list awaiting its upgrade.
        cloud.addAccount(userId, oldListPassword)
        cloud.setUserField(userId, "nickName", nickName)
        SPUtils.putBoolean("isLogin", true)
        SPUtils.saveUserId(userId)
        UserInfoBeanNew.userId = userId
        UserInfoBeanNew.saveUserInfo(JsonUtils.fromJson("{\"userId\":\"$userId\",\"nickName\":\"$nickName\"}", UserInfoBeanNew::class.java))
    }

    /**
     * setup() takes the activity through create, start and resume to visible, and the controller
     * is kept for teardown.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** The launcher, showing its Mine tab. */
    private fun mainOnMineTab(): MainViewActivity {
        val main = open(MainViewActivity::class.java)
        main.findViewById<View>(R.id.main_tab_mine).performClick()
        return main
    }

    private fun header(main: MainViewActivity) = main.findViewById<TextView>(R.id.tv_user_name)

    private fun typeCount(type: Int) = events.count { it.type == type }

    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * A main-frame redirect as the WebView client would receive it, used to feed
     * shouldOverrideUrlLoading.
     */
    private fun redirect(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The login screen as the Mine tab's header opens it. */
    private fun openWebLogin(main: MainViewActivity): IT20WebLoginActivity {
        // The header's parent is the clickable area that starts the next screen.
        main.findViewById<View>(R.id.tv_user_name).parent.let { (it as View).performClick() }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(IT20WebLoginActivity::class.java.name, intent.component!!.className)
        return open(IT20WebLoginActivity::class.java, intent)
    }

    private fun webView(login: IT20WebLoginActivity) = login.findViewById<FrameLayout>(R.id.fl_web).getChildAt(0) as WebView

    /** The sign-in page's answer: where it sends the browser. */
    private fun signInPage(url: String): String {
        // Redirects are not followed, so the 302's Location, which carries the sign-in code, can
        // be handed to the WebView client the way a redirect would reach it.
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location")
    }

    /**
     * Waits for the WebView to load the authorize URL, fetches the sign-in page's redirect, and
     * checks that the client takes it over by returning true. The login screen finishes once the
     * sign-in completes.
     */
    private fun signInThroughWebLogin(main: MainViewActivity): IT20WebLoginActivity {
        val login = openWebLogin(main)
        val web = webView(login)
        waitFor { shadowOf(web).lastLoadedUrl?.startsWith(GlobalUnit.oauthAuthorizeUrl) == true }
        val location = signInPage(shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect(location)))
        waitFor { login.isFinishing }
        return login
    }

    @Test
    fun launcherHostsTheMineTabWhoseHeaderOpensTheLogin() {
        val main = open(MainViewActivity::class.java)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_home).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_mine).visibility)
        main.findViewById<View>(R.id.main_tab_mine).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_mine).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_home).visibility)
        assertEquals(app.getString(R.string.Login_Acount_No_Login), header(main).text.toString())
        // nothing to sync when logged out: the list is done at once
        waitFor { typeCount(65641) >= 1 }
        assertEquals("Devices (0)", main.findViewById<TextView>(R.id.main_local_devices).text.toString())

        // After the login screen opens, a new intent with index 0 sent to the first controller,
        // the launcher, brings back its home tab.
        openWebLogin(main)
        // a route back to the main view picks the tab
        controllers.first().newIntent(Intent().putExtra("switch2MainViewIndex", 0))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_home).visibility)
    }

    @Test
    fun webLoginSignsInWithTheSignInPagesCodeAndOpensTheMainView() {
        cloud.addAccount("u1", null)
        cloud.setUserField("u1", "nickName", "Alice")
        cloud.setSignInUser("u1")
        val main = mainOnMineTab()
        waitFor { typeCount(65641) >= 1 }
        // the cloud can't be reached: the error shows, and a tap tries again
        BaseReqType.BaseHttpClient = "http://127.0.0.1:1"
        // Nothing listens on loopback port 1, so the login screen's first request fails and it
        // shows the error text.
        val login = openWebLogin(main)
        val status = login.findViewById<TextView>(R.id.refresh_view)
        waitFor { status.text.toString() == app.getString(R.string.Remote_Configure_Html_Error) }
        BaseReqType.BaseHttpClient = base
        status.performClick()
        val web = webView(login)
        waitFor { shadowOf(web).lastLoadedUrl?.startsWith(GlobalUnit.oauthAuthorizeUrl) == true }
        // the redirect page is on the data center's host (its port left out)
        assertEquals(GlobalUnit.oauthAuthorizeUrl + "http://127.0.0.1/redirectPage.html", shadowOf(web).lastLoadedUrl)

        // a code the sign-in page did not give is refused
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect("http://127.0.0.1/redirectPage.html?code=forged"))
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("code 401") == true }
        assertFalse(login.isFinishing)

        val location = signInPage(shadowOf(web).lastLoadedUrl)
        // The real redirect points to the same page, with the issued code in the query.
        assertTrue(location.startsWith("http://127.0.0.1/redirectPage.html?code="))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect(location)))
        waitFor { login.isFinishing }
        assertTrue(SPUtils.getBoolean("isLogin", false))
        assertEquals("u1", UserInfoBeanNew.userId)
        assertTrue(cloud.isSignedIn("u1"))
        val back = shadowOf(app).nextStartedActivity
        assertEquals(MainViewActivity::class.java.name, back.component!!.className)
        // After the login the main view is started again with tab index 2.
        assertEquals(2, back.getIntExtra("switch2MainViewIndex", -1))
        // the Mine tab hears of the login and shows the account
        waitFor { header(main).text.toString() == "Alice" }
        waitFor { typeCount(65641) >= 2 }
    }

    @Test
    fun startupSyncLoadsTheAccountsDevicesChannelsSharesAndLocalList() {
        signedIn()
        // Sets up one bound device with channels 1 and 3, one device shared with u2, and one
        // device in the account's list at a LAN address.
        cloud.addBoundDevice("u1", "N1AAA111", "Front door", 1, 3)
        cloud.shareDevice("u1", "N2BBB222", "Neighbour", "u2")
        cloud.addAccountDevice("u1", "d1", "Office NVR", "192.168.0.10:6036")
        val main = mainOnMineTab()
        waitFor { typeCount(65641) >= 1 }
        // The bound device's channels arrive after the device list itself, so the test waits for
        // both of them.
        waitFor { DeviceManager.findDeviceBySn("N1AAA111", false)?.accountChannelList?.size == 2 }
        assertEquals("Alice", header(main).text.toString())

        val bound = DeviceManager.getDeviceList(true, false, false)
        assertEquals(listOf("N1AAA111"), bound.map { it.dataId })
        assertEquals("Front door", bound[0].serverName)
        val channels = bound[0].accountChannelList
        // Channels are numbered 1 and 2 in list order but keep their cloud channel numbers 1 and
        // 3, and the second one's guid Data1 is also 3.
        assertEquals(listOf(1, 2), channels.map { it.index })
        assertEquals(listOf(1, 3), channels.map { it.channelIndex })
        assertEquals(3, channels[1].guid.Data1)
        // Each getDeviceList call here selects one list by its flags; the assertions show which of
        // the bound, shared and local sets each one returns.
        assertEquals(listOf("N2BBB222"), DeviceManager.getDeviceList(false, false, true).map { it.dataId })
        // a device from the account's shared list is armed through the cloud, a bound one through its link
        assertEquals(listOf("N2BBB222"), DeviceManager.getDeviceList(true, false, true).filter { it.isAccountShare }.map { it.dataId })
        val local = DeviceManager.getDeviceList(false, true, false)
        assertEquals(listOf("Office NVR"), local.map { it.serverName })
        assertEquals("192.168.0.10:6036", local[0].serverAddress)
        // The count covers all three synced devices.
        assertEquals("Devices (3)", main.findViewById<TextView>(R.id.main_local_devices).text.toString())
    }

    @Test
    fun channelsAreAskedForAgainAfterAFailedRequest() {
        signedIn()
        cloud.addBoundDevice("u1", "N1AAA111", "Front door", 1, 3)
        // the cloud can't answer the sync's first channel requests (the device list's and the Mine tab's)
        val channels = cloud.routes.getValue("/account/channels")
        val failures = java.util.concurrent.atomic.AtomicInteger(2)
        cloud.routes["/account/channels"] = com.sun.net.httpserver.HttpHandler {
            if (failures.getAndDecrement() > 0) StandInCloud.reply(it, 503, "{}") else channels.handle(it)
        }
        mainOnMineTab()
        // The channels still arrive, so the failed request is made again.
        waitFor { DeviceManager.findDeviceBySn("N1AAA111", false)?.accountChannelList?.size == 2 }
    }

    @Test
    fun oldListAwaitingItsUpgradeIsUploadedOverBeforeAnyUpgradeResult() {
        signedIn(oldListPassword = "old-pass")
        // A cloud device already in the local list, together with an account whose old list has a
        // password and is not yet upgraded.
        DeviceManager.addDevice(DeviceManager.cloudDevice("N3CCC333", "Garage"), 0)
        mainOnMineTab()
        waitFor { typeCount(65641) >= 1 }
        // 7033 with no upgrade done yet: the local list becomes the account's
        waitFor { cloud.getDevices("u1").contains("N3CCC333") }
    }

    @Test
    fun firstLoginUpgradesTheOldListOnceItsPasswordIsGiven() {
        cloud.addAccount("u1", "old-pass")
        cloud.addOldListDevice("u1", "d9", "Old NVR", "10.0.0.9:6036")
        cloud.setSignInUser("u1")
        val main = mainOnMineTab()
        waitFor { typeCount(65641) >= 1 }
        signInThroughWebLogin(main)
        // After the web sign-in the app asks for the old list's password in a dialog.
        waitFor { findEdit() != null && latestDialog().isShowing }
        findEdit()!!.setText("wrong")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A wrong password shows the failure toast, and the dialog comes back with an empty field.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.Sync_Password_Failed_Tip1) }
        waitFor { findEdit()?.text?.isEmpty() == true && latestDialog().isShowing }
        findEdit()!!.setText("old-pass")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With the right password, the old list's device becomes part of the account at the cloud.
        waitFor { cloud.getDevices("u1").contains("Old NVR") }
        waitFor { typeCount(65641) >= 2 }
        // the upgraded list is the app's as soon as the upgrade ends
        waitFor { main.findViewById<TextView>(R.id.main_local_devices).text.toString() == "Devices (1)" }
        assertEquals(listOf("Old NVR"), DeviceManager.getDeviceList(false, true, false).map { it.serverName })
    }

    /**
     * Searches the latest alert dialog's whole window, depth first, for the first EditText;
     * returns null if there is no dialog or window.
     */
    private fun findEdit(): EditText? {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() ?: return null
        val content = dialog.window?.decorView ?: return null
        return findEditIn(content)
    }

    private fun findEditIn(view: View): EditText? {
        if (view is EditText) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findEditIn(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    @Test
    fun serviceNearItsEndShowsTheTipThatOpensTheServices() {
        signedIn()
        cloud.addBoundDevice("u1", "N1AAA111", "Front door", 1)
        cloud.addVasService(7, "cloud.storage", "Cloud storage")
        // The service ends two days from now (2 × 24 × 3600 × 1000 = 172,800,000 ms), which puts
        // it near enough to its end for the tip to appear.
        cloud.addVasStatus("u1", "cloud.storage", "N1AAA111", 1, System.currentTimeMillis() + 2 * 24 * 3600 * 1000L)
        val main = mainOnMineTab()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && shadowOf(latestDialog()).message == app.getString(R.string.vas_timeout_tips) }
        // The list of type and parameter pairs is the failure message, so it shows what did arrive
        // if no 65630 event with true was sent.
        assertTrue(events.map { "${it.type}:${it.eventParam}" }.toString(), events.any { it.type == 65630 && it.eventParam == true })
        // "don't show again", then confirm
        findCheckBox(latestDialog().window!!.decorView)!!.isChecked = true
        // Confirming with the box checked turns the tip off in both the static flag and the
        // per-user preference VasTimeoutTip_u1.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(GlobalUnit.vasTimeoutTipEnabled)
        assertFalse(SPUtils.getBoolean("VasTimeoutTip_u1", true))
        // The tip opens the services screen for a result with request code 3, and the service list
        // read from the cloud is kept in the app state.
        val services = shadowOf(main).nextStartedActivityForResult
        assertEquals(ValueAddedServiceActivity::class.java.name, services.intent.component!!.className)
        assertEquals(3, services.requestCode)
        assertEquals(listOf("Cloud storage"), GlobalUnit.appState.vasItems.map { it.name })
        waitFor { typeCount(65641) >= 1 }

        // the app starts again with the kept session: the tip stays off
        controllers.removeAt(0).pause().stop().destroy()
        // The first controller is removed so stop() does not destroy it twice, and the flag is
        // turned back on so that only the kept per-user preference can keep the tip off after
        // app.onCreate runs again.
        GlobalUnit.vasTimeoutTipEnabled = true
        app.onCreate()
        events.clear()
        mainOnMineTab()
        // 65615: the service states are in
        waitFor { typeCount(65615) >= 1 && typeCount(65641) >= 1 }
        assertFalse(latestDialog().isShowing)
    }

    /**
     * Same depth-first walk as findEditIn, here looking for the first CheckBox.
     */
    private fun findCheckBox(view: View): android.widget.CheckBox? {
        if (view is android.widget.CheckBox) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findCheckBox(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    @Test
    fun maintenanceNoticeShowsAndTheWebLanguageIsSent() {
        signedIn()
        // A maintenance notice that ends an hour from now.
        cloud.setMaintenance("Cloud maintenance", "The cloud is upgraded tonight.", System.currentTimeMillis() + 3600 * 1000L)
        mainOnMineTab()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && shadowOf(latestDialog()).title == "Cloud maintenance" }
        assertEquals("The cloud is upgraded tonight.", shadowOf(latestDialog()).message)
        assertEquals(app.getString(R.string.Instant_Konw), latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // The app sends the signed-in user's web language, en under Robolectric's default locale.
        waitFor { cloud.getWebLanguage("u1") == "en" }
        waitFor { typeCount(65641) >= 1 }
    }

    /** The account manager as the logged-in Mine tab's header opens it. */
    private fun openAccountManager(main: MainViewActivity): UserManagerActivity {
        (header(main).parent as View).performClick()
        // For a signed-in account the header starts the account manager for a result instead of
        // the login.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(UserManagerActivity::class.java.name, started.intent.component!!.className)
        return open(UserManagerActivity::class.java, started.intent)
    }

    @Test
    fun accountManagerChangesTheNicknameAndTheAvatar() {
        signedIn()
        val main = mainOnMineTab()
        waitFor { typeCount(65641) >= 1 }
        val manager = openAccountManager(main)
        val nick = manager.findViewById<TextView>(R.id.tv_mine_user_nick_name)
        waitFor { nick.text.toString() == "Alice" && manager.findViewById<TextView>(R.id.tv_mine_user_name).text.toString() == "u1" }

        manager.findViewById<View>(R.id.cl_mine_user_nick_name).performClick()
        findEdit()!!.setText("Bob")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { cloud.getUserField("u1", "nickName") == "Bob" }
        waitFor { nick.text.toString() == "Bob" && header(main).text.toString() == "Bob" }

        // the avatar from the camera
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // With the camera permission granted, the head dialog's first item requests a photo
        // capture. StandInCamera answers that intent, and its result is passed back to the
        // manager, which uploads it as the avatar.
        manager.findViewById<View>(R.id.cl_mine_user_head).performClick()
        shadowOf(latestDialog()).clickOnItem(0)
        val photo = shadowOf(manager).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.action)
        val camera = Robolectric.buildActivity(StandInCamera::class.java, Intent(photo.intent)).setup().get()
        shadowOf(manager).receiveResult(photo.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        waitFor { cloud.getUserField("u1", "image") == "/avatar/u1.jpg" }
        // The uploaded avatar is read back from the cloud and must decode at 240 by 240; decoding
        // real pixels relies on the native graphics mode set on the class.
        val avatar = URL("$base/avatar/u1.jpg").openStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        assertEquals(240, avatar.width)
        assertEquals(240, avatar.height)
    }

    @Test
    fun accountManagerRefusesAnEmptyNickname() {
        signedIn()
        val manager = openAccountManager(mainOnMineTab())
        waitFor { manager.findViewById<TextView>(R.id.tv_mine_user_nick_name).text.toString() == "Alice" }
        manager.findViewById<View>(R.id.cl_mine_user_nick_name).performClick()
        // A nickname of spaces only is refused on the phone: the toast shows, the dialog stays
        // open, and after 300 ms the cloud still has Alice.
        findEdit()!!.setText("  ")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.Nick_Name_Cannot_Null), ShadowToast.getTextOfLatestToast())
        assertTrue(latestDialog().isShowing)
        Thread.sleep(300)
        assertEquals("Alice", cloud.getUserField("u1", "nickName"))
        waitFor { typeCount(65641) >= 1 }
    }

    @Test
    fun accountManagerOpensTheWebPagesAndManagesTheLineBinding() {
        signedIn()
        // The installer id makes the installer row show, and setLineBinding(true, false) gives an
        // account that is bound with push off, as the checks below read.
        cloud.setUserField("u1", "installerUserId", "i9")
        cloud.setLineBinding("u1", true, false)
        val manager = openAccountManager(mainOnMineTab())
        val installer = manager.findViewById<View>(R.id.cl_installer)
        waitFor { installer.visibility == View.VISIBLE }
        installer.performClick()
        val page = shadowOf(manager).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, page.component!!.className)
        // The installer page is built on the cloud base address with the user id and the token.
        assertTrue(page.getStringExtra(WebPageActivity.EXTRA_URL)!!.startsWith("$base/userapp/#/trusteeship/myInstaller?userId=u1&token="))

        val status = manager.findViewById<TextView>(R.id.tv_line_bind_status)
        waitFor { status.text.toString() == app.getString(R.string.Bind_Aready) }
        assertEquals(View.VISIBLE, manager.findViewById<View>(R.id.cl_line_push).visibility)
        val push = manager.findViewById<android.widget.Switch>(R.id.sw_line_push)
        assertFalse(push.isChecked)
        push.performClick()
        waitFor { cloud.isLinePushEnabled("u1") }

        // Unbinding asks for confirmation; afterwards the status reads not bound and the push row
        // is hidden.
        manager.findViewById<View>(R.id.cl_line_bind).performClick()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { status.text.toString() == app.getString(R.string.Account_NotBind) }
        assertEquals(View.GONE, manager.findViewById<View>(R.id.cl_line_push).visibility)
        waitFor { typeCount(65641) >= 1 }
    }

    @Test
    fun accountManagerLogsOutAndReturnsToTheMainView() {
        signedIn()
        cloud.addBoundDevice("u1", "N1AAA111", "Front door", 1)
        val main = mainOnMineTab()
        waitFor { typeCount(65641) >= 1 && DeviceManager.getDeviceList(true, false, false).isNotEmpty() }
        val manager = openAccountManager(main)
        waitFor { manager.findViewById<TextView>(R.id.tv_mine_user_nick_name).text.toString() == "Alice" }
        // Logging out signs the account out at the cloud, clears the login flag, user id and
        // header, empties the account's device lists, and sends a 65630 event with false.
        manager.findViewById<View>(R.id.tv_mine_user_login_out).performClick()
        waitFor { manager.isFinishing }
        assertFalse(cloud.isSignedIn("u1"))
        assertFalse(SPUtils.getBoolean("isLogin", false))
        assertEquals("", UserInfoBeanNew.userId)
        assertEquals(app.getString(R.string.Login_Acount_No_Login), header(main).text.toString())
        assertTrue(DeviceManager.getDeviceList(true, false, true).isEmpty())
        assertTrue(events.any { it.type == 65630 && it.eventParam == false })
        // generateSequence stops at the first null, so every queued started intent is drained to
        // look for the main view.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), MainViewActivity::class.java.name in started)
    }
}
