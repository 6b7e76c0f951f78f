package com.beldevo.ai.search

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.ai.search.adapter.AISearchHistoryAdapter
import com.beldevo.ai.search.adapter.AttrViewPagerAdapter
import com.beldevo.ai.search.fragment.CombineTargetSearchFragment
import com.beldevo.ai.search.fragment.FaceTargetSearchFragment
import com.beldevo.ai.search.fragment.VehicleTargetSearchFragment
import com.beldevo.network.MainViewActivity
import com.beldevo.other.DeviceItem
import com.beldevo.search.SearchActivity
import com.beldevo.superliveplus.R
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInDevice
import unnamed.DeviceManager
import unnamed.SPUtils
import unnamed.SearchDataManager
import unnamed.ServerNVMS
import unnamed.TimeConvertUtil

@RunWith(RobolectricTestRunner::class)
class AISearchTest {
    /**
     * device, gate and yard are rebuilt before every test, but item is set only by login or by the
     * offline test, so awaitResult needs one of them to have run first.
     */
    private lateinit var device: StandInDevice
    private lateinit var gate: StandInDevice.Channel
    private lateinit var yard: StandInDevice.Channel
    private lateinit var item: DeviceItem
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    /**
     * Today at 10:00 as TimeConvertUtil converts it, used as the capture time of targets that fall
     * inside the default search.
     */
    private val deviceTime = TimeConvertUtil.convert("$today 10:00:00")

    @Before
    fun startDevice() {
        device = StandInDevice("SN0007", "AI NVR")
        device.addUser("admin", "secret")
        // gate is added first and yard second; the vehicle test relies on yard rendering as
        // "Channel 2".
        gate = device.addChannel("Gate")
        yard = device.addChannel("Yard")
        device.softVersion = "1.4.2"
        (DeviceManager.getDeviceList() as MutableList).clear()
    }

    @After
    fun stopDevice() {
        DeviceManager.getDeviceList().forEach { it.handle?.destroy() }
        device.stop()
    }

    private fun login(vararg capabilities: String) {
        // The set is replaced rather than extended, so the device reports exactly the capabilities
        // this test passes.
        device.aiCapabilities.clear()
        device.aiCapabilities.addAll(capabilities)
        // start(0) returns the port the device ended up listening on, and the DeviceItem is
        // pointed at that port.
        val port = device.start(0)
        item = DeviceItem().apply {
            serverAddress = "127.0.0.1"
            serverCmdPort = port
            userName = "admin"
            password = "secret"
            serverName = "Hall"
        }
        DeviceManager.addDevice(item, 0)
        DeviceManager.connectDevices()
        // Waits for both channels as well as the login, because the forms fill their device and
        // channel pickers from the handle's channel list.
        await { item.isLoginState && (item.handle as ServerNVMS).channelInfos.size == 2 }
    }

    /**
     * Polls up to 500 times. Each pass advances the main looper by 10 ms of virtual time so posted
     * callbacks run, then sleeps 10 ms of real time so the device threads progress. If the
     * condition never holds, the final assertTrue fails.
     */
    private fun await(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** The screen as the launcher opens it. */
    private fun openScreen(): ActivityController<AISearchInputActivity> {
        // Launches through the main screen's button so the input screen receives exactly the
        // intent the app builds.
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_ai_search)!!.performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(AISearchInputActivity::class.java, intent).setup()
    }

    private inline fun <reified T> targetForm(activity: AISearchInputActivity, page: Int): T {
        // Shows the target pager and jumps to the page without animation; pages used here are 0
        // face, 2 vehicle and 3 combined.
        activity.findViewById<View>(R.id.rl_type_target)!!.performClick()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)!!
        pager.setCurrentItem(page, false)
        val fragment = (pager.adapter as AttrViewPagerAdapter).fragments[page]
        // ViewPager2 creates fragment views only on layout, so the fragment is not usable until
        // its view exists; the cast to T is unchecked.
        await { fragment.view != null }
        return fragment as T
    }

    /** The device search screen opened with the found target ids. */
    private fun awaitResult(activity: Activity, mode: Int): List<String> {
        // Waits for any started activity, then consumes it, so a later peek or next call sees the
        // following one.
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.beldevo.search.SearchActivity", intent.component!!.className)
        assertEquals(259, intent.getIntExtra("search_type", 0))
        assertEquals(mode, intent.getIntExtra("search_mode", -1))
        assertEquals(item.dataId, SearchDataManager.getInstance().deviceId)
        // Ids come from faceSearchList for every target kind these tests search.
        return SearchDataManager.getInstance().searchResponse.faceSearchList.map { it.id }
    }

    private fun pick(position: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the row at position in the newest AlertDialog's list, then idles the main looper
        // so work posted by the click runs.
        dialog.listView.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun textSearchKeepsHistoryAndOpensTheResultList() {
        login("smart")
        // The login flag and the route below let ARouter navigate to the list screen, which is
        // mapped to a plain Activity.
        SPUtils.putBoolean("isLogin", true)
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/ai/AISearchListActivity"] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java,
                "/ai/AISearchListActivity", "ai", null, -1, Int.MIN_VALUE)
        }
        val controller = openScreen()
        val activity = controller.get()
        val input = activity.findViewById<EditText>(R.id.et_input)!!
        val search = activity.findViewById<View>(R.id.iv_search)!!

        // Whitespace-only input must show the empty tip and start nothing.
        input.setText("  ")
        search.performClick()
        assertEquals(activity.getString(R.string.Text_Search_Empty_Tip), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        input.setText("white car")
        search.performClick()
        assertEquals("white car", shadowOf(activity).nextStartedActivity.getStringExtra("AISearchKey"))

        // Pausing and resuming reloads the history list, which now holds the single search just
        // made.
        controller.pause().resume()
        val history = activity.findViewById<RecyclerView>(R.id.rv_list)!!.adapter
        assertTrue(history is AISearchHistoryAdapter)
        assertEquals(1, history!!.itemCount)
    }

    @Test
    fun faceFormSearchesTheDeviceWithThePickedPicture() {
        login("face", "smart")
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "face.png")
        picture.outputStream().use {
            // An opaque 8x8 picture is written so the first target carries real PNG bytes, while
            // the second carries 500 zero bytes; only the first id "1" is expected back.
            Bitmap.createBitmap(IntArray(64) { i -> 0xFF000000.toInt() or (i * 0x030507) }, 8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        device.addTarget("face", gate, "faceDetect", "$today 10:00:00").image = picture.readBytes()
        device.addTarget("face", gate, "faceDetect", "$today 11:00:00").image = ByteArray(500)
        val activity = openScreen().get()
        val form = targetForm<FaceTargetSearchFragment>(activity, 0)

        // With the camera granted, tapping the image opens FaceRecognitionActivity for a result,
        // and the simulated result returns the picture's path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        form.mBinding!!.ivFaceImage.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.beldevo.search.FaceRecognitionActivity", pick.intent.component!!.className)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("image_path", picture.absolutePath))
        assertEquals(View.VISIBLE, form.mBinding!!.ivClearImage.visibility)

        form.mBinding!!.tvSearch.performClick()
        // Picture search uses search mode 1, and the picked path is kept in SearchDataManager.
        assertEquals(listOf("1"), awaitResult(activity, 1))
        assertEquals(picture.absolutePath, SearchDataManager.getInstance().facePath)

        form.mBinding!!.ivClearImage.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, form.mBinding!!.ivClearImage.visibility)
        assertEquals("", form.curImagePath)
    }

    @Test
    fun pictureTakenOnAFaceOnlyDeviceShowsTheImageDeviceItSearches() {
        // Hall reports only "face"; the second device, Lobby, reports "smart" and one channel
        // named Door.
        login("face")
        val lobby = StandInDevice("SN0008", "AI NVR")
        lobby.addUser("admin", "secret")
        lobby.addChannel("Door")
        lobby.aiCapabilities.clear()
        lobby.aiCapabilities.add("smart")
        val other = DeviceItem().apply {
            serverAddress = "127.0.0.1"
            serverCmdPort = lobby.start(0)
            userName = "admin"
            password = "secret"
            serverName = "Lobby"
        }
        try {
            DeviceManager.addDevice(other, 0)
            DeviceManager.connectDevices()
            await { other.isLoginState && (other.handle as ServerNVMS).channelInfos.size == 1 }
            val activity = openScreen().get()
            val form = targetForm<FaceTargetSearchFragment>(activity, 0)
            // Before a picture is chosen, the form shows the first device.
            assertEquals("Hall", form.mBinding!!.adiDevice.getContentText())

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
            form.mBinding!!.ivFaceImage.performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            val picture = File(RuntimeEnvironment.getApplication().cacheDir, "face.png")
            // The picture content is irrelevant here, so a blank bitmap is enough.
            picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("image_path", picture.absolutePath))
            // Once a picture is chosen, the form has moved to Lobby and lists its single channel.
            assertEquals(other.dataId, form.mCurrentDevice?.dataId)
            assertEquals("Lobby", form.mBinding!!.adiDevice.getContentText())
            assertEquals(listOf("Door"), form.mChannelList.map { it.iItemString })
        } finally {
            lobby.stop()
        }
    }

    @Test
    fun customTemperatureIsCheckedThenFiltersTheSnapSearch() {
        login("face", "smart", "temperature", "yituSnap")
        // Targets 1 and 2 lie above and below the range set below.
        device.addTarget("face", gate, "faceDetect", deviceTime).temperature = 38.2f
        device.addTarget("face", gate, "faceDetect", deviceTime).temperature = 36.6f
        val activity = openScreen().get()
        val form = targetForm<FaceTargetSearchFragment>(activity, 0)
        assertEquals(View.VISIBLE, form.mBinding!!.adiTemperature.visibility)

        form.mBinding!!.adiTemperature.performClick()
        // The fourth option opens the custom range dialog.
        pick(3)
        val dialog = ShadowDialog.getLatestDialog()
        val min = dialog.findViewById<EditText>(R.id.et_min_temp)!!
        dialog.findViewById<EditText>(R.id.et_max_temp)!!.setText("39")
        // An empty minimum is rejected with a toast, and the dialog stays open.
        min.setText("")
        dialog.findViewById<View>(R.id.tv_sure)!!.performClick()
        assertEquals(activity.getString(R.string.Search_By_Event_Temperature_Tips), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        min.setText("37")
        dialog.findViewById<View>(R.id.tv_sure)!!.performClick()
        // 37 and 39 are shown with one decimal and the ℃ sign; 38.2 is the only reading in range,
        // so result "1" is returned in mode 0.
        assertEquals("37.0℃-39.0℃", form.mBinding!!.adiTemperature.getContentText())

        form.mBinding!!.tvSearch.performClick()
        assertEquals(listOf("1"), awaitResult(activity, 0))
    }

    @Test
    fun vehicleFormFindsThePlateOnTheDevice() {
        login("smart")
        // Only the yard car's plate A12345 contains "A12", so target 1 alone should match.
        device.addTarget("car", yard, "intrusion", deviceTime).plate = "A12345"
        device.addTarget("car", gate, "intrusion", deviceTime).plate = "B999"
        device.addTarget("person", gate, "intrusion", deviceTime)
        val activity = openScreen().get()
        val form = targetForm<VehicleTargetSearchFragment>(activity, 2)
        assertEquals("Hall", form.mBinding!!.adiDevice.getContentText())

        form.mBinding!!.etPlateNumber.setText("A12")
        form.mBinding!!.tvSearch.performClick()
        await { shadowOf(activity).peekNextStartedActivity() != null }
        // The result screen is built from the peeked intent before awaitResult consumes it, so its
        // rows can be inspected.
        val results = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(activity).peekNextStartedActivity()).setup().get()
        assertEquals(listOf("1"), awaitResult(activity, 0))
        // the channel the car was seen on, the device's second
        val rows = arrayListOf<View>()
        // One row names the second channel, yard.
        results.searchView.findViewsWithText(rows, "Channel 2, ", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, rows.size)
    }

    @Test
    fun plateColourOfADeviceThatHasThemFiltersTheVehicleSearch() {
        login("smart", "plateColor")
        device.addTarget("car", gate, "intrusion", deviceTime).plateColor = "blue"
        device.addTarget("car", gate, "intrusion", deviceTime).plateColor = "yellow"
        val activity = openScreen().get()
        val form = targetForm<VehicleTargetSearchFragment>(activity, 2)

        form.mBinding!!.adiPlateColor.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Waits until all four colour options have loaded into the list.
        await { dialog.listView.childCount == 4 }
        // The three clicks toggle rows in the multi-choice list and leave yellow as the only
        // choice, which keeps target 2.
        listOf(0, 2, 3).forEach { dialog.listView.performItemClick(null, it, it.toLong()) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.AI_Plate_Yellow), form.mBinding!!.adiPlateColor.getContentText())
        form.mBinding!!.tvSearch.performClick()
        assertEquals(listOf("2"), awaitResult(activity, 0))
    }

    @Test
    fun searchByNameOnADeviceNotLoggedInTellsItIsOffline() {
        // The wrong password makes login fail, so the device has a handle but is never logged in.
        item = DeviceItem().apply {
            serverAddress = "127.0.0.1"
            serverCmdPort = device.start(0)
            userName = "admin"
            password = "wrong"
            serverName = "Hall"
        }
        DeviceManager.addDevice(item, 0)
        DeviceManager.connectDevices()
        // errType 2 with a handle present is the state the offline message is checked against.
        await { item.errType == 2 && item.handle != null }
        val activity = openScreen().get()
        val form = targetForm<FaceTargetSearchFragment>(activity, 0)

        form.mBinding!!.tvSearchByName.performClick()
        // Search by name opens a list, and the first entry starts the device search screen; that
        // screen should show the offline text once.
        pick(0)
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val status = arrayListOf<View>()
        search.searchView.findViewsWithText(status, activity.getString(R.string.search_device_offline), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, status.size)
    }

    @Test
    fun combinedFormOpensResultsOrTellsTheSearchIsUnsupported() {
        login("smart")
        device.addTarget("person", gate, "motion", deviceTime)
        device.addTarget("motor", gate, "tripwire", deviceTime)
        // The car dated 2000-01-01 is excluded, so only the two targets from today come back.
        device.addTarget("car", gate, "intrusion", "2000-01-01 10:00:00")
        val activity = openScreen().get()
        val form = targetForm<CombineTargetSearchFragment>(activity, 3)

        form.mBinding!!.tvSearch.performClick()
        assertEquals(listOf("1", "2"), awaitResult(activity, 0))

        // Capabilities are cleared on the running device, and the next search then shows
        // Scan_QRCode_Tip instead of opening results.
        device.aiCapabilities.clear()
        form.mBinding!!.tvSearch.performClick()
        // The toast appears after a round trip to the device, so the test polls for it.
        await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.Scan_QRCode_Tip) }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
