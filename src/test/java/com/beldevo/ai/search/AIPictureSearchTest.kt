/*
 * Robolectric tests of the AI search screens against a StandInDevice recorder and a
 * StandInAiService on loopback ports. They cover picture search from detected targets, attribute
 * search and body-form search. They also cover the confirm callbacks, the sequential task manager,
 * the image helpers, the HTTP helper and the vertical swipe listener. Tests that need channels log
 * into the recorder through DeviceManager, then drive the views and read the started intents and
 * toasts. Setup resets the shared search model and routes the screens not under test to a bare
 * Activity. Teardown stops the servers and resets the attribute config.
 */
package com.beldevo.ai.search

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.ai.search.adapter.AttrViewPagerAdapter
import com.beldevo.ai.search.fragment.BodyTargetSearchFragment
import com.beldevo.ai.search.fragment.PeopleSearchFragment
import com.beldevo.ai.search.model.AIPicSearchModel
import com.beldevo.ai.search.task.SequentialTaskManager
import com.beldevo.ai.search.utils.AIImageUtils
import com.beldevo.ai.search.utils.AISearchFilterBean
import com.beldevo.ai.search.utils.AISearchShareModel
import com.beldevo.ai.search.utils.ConstData
import com.beldevo.ai.search.utils.HttpRequestUtils
import com.beldevo.ai.search.utils.setOnVerticalSwipeListener
import com.beldevo.ai.search.view.TargetRectView
import com.beldevo.backup.BackupFileManager
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.other.DeviceItem
import com.beldevo.superliveplus.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInAiService
import standin.StandInCloud
import standin.StandInDevice
import unnamed.BaseEvent
import unnamed.ConfirmDialog
import unnamed.DeviceManager
import unnamed.EventAttributeConfig
import unnamed.EventDispatcher
import unnamed.FileDownloadTask
import unnamed.NoArgCallback
import unnamed.SPUtils
import unnamed.SearchDataManager
import unnamed.ServerNVMS
import unnamed.TimeConvertUtil
import unnamed.UnitValue

/**
 * Native graphics mode makes the bitmaps drawn and compressed by png hold real pixels for
 * detection and cropping.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AIPictureSearchTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var device: StandInDevice
    private lateinit var gate: StandInDevice.Channel
    private lateinit var service: StandInAiService
    /**
     * Set only by login, so tearDown stops the recorder just in the tests that started it.
     */
    private var deviceStarted = false
    /**
     * Targets stamped with deviceTime are dated today at 10:00, unlike the target dated 2000-01-01
     * in the first test.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    private val deviceTime = TimeConvertUtil.convert("$today 10:00:00")

    @Before
    fun setUp() {
        // A recorder with one admin user, two channels and the smart AI capability, registered
        // with the AI service, whose port then becomes the server config's AI URL.
        device = StandInDevice("SN0008", "AI NVR")
        device.addUser("admin", "secret")
        gate = device.addChannel("Gate")
        device.addChannel("Yard")
        device.aiCapabilities.add("smart")
        service = StandInAiService()
        service.addDevice(device)
        GlobalUnit.serverConfig.setAiServiceUrl("http://127.0.0.1:" + service.start(0))
        (DeviceManager.getDeviceList() as MutableList).clear()
        // The shared search state is static; each test starts with a fresh filter, search type 0
        // and no detection data.
        AISearchShareModel.aiSearchFilterBean = AISearchFilterBean()
        AISearchShareModel.searchType = 0
        AISearchShareModel.picDetectData = null
        // These routes lead to a bare Activity, so navigating to them only records an intent whose
        // component is android.app.Activity, which nextRoute then checks.
        for (path in listOf("/ai/AISearchListActivity", "/ai/AISearchTimeSelectActivity", "/ai/AISearchDeviceFilterActivity",
            "/ai/AITextSearchFilterActivity", "/ai/AIPicDetailActivity")) {
            ARouter.getInstance().addRouteGroup { it[path] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, path, "ai", null, -1, Int.MIN_VALUE) }
        }
        ARouter.getInstance().addRouteGroup { it["/mine/EventAttributeActivity"] = RouteMeta.build(RouteType.ACTIVITY,
            Activity::class.java, "/mine/EventAttributeActivity", "mine", null, -1, Int.MIN_VALUE) }
    }

    @After
    fun tearDown() {
        // Each logged-in device's handle is destroyed before the recorder stops, so no connection
        // outlives the test.
        DeviceManager.getDeviceList().forEach { it.handle?.destroy() }
        if (deviceStarted) device.stop()
        service.stop()
        EventAttributeConfig.reset()
    }

    /**
     * Starts the recorder, adds it as Hall and connects. It returns once the device is logged in
     * and both of its channels are known.
     */
    private fun login(): DeviceItem {
        val port = device.start(0)
        deviceStarted = true
        val item = DeviceItem().apply {
            serverAddress = "127.0.0.1"
            serverCmdPort = port
            userName = "admin"
            password = "secret"
            serverName = "Hall"
        }
        DeviceManager.addDevice(item, 0)
        DeviceManager.connectDevices()
        await { item.isLoginState && (item.handle as ServerNVMS).channelInfos.size == 2 }
        return item
    }

    /**
     * Polls up to 500 times, advancing the main looper by 10 ms and sleeping 10 ms each round,
     * about 5 s of real time. The final assert fails the test if the condition is still false.
     */
    private fun await(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * Fills a white canvas with each box in its colour and compresses it losslessly. For example,
     * detectScene's picture holds a red square at 8..56 and a blue one at 72..120 by 40..88.
     */
    private fun png(width: Int, height: Int, vararg boxes: Pair<Rect, Int>): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        boxes.forEach { (rect, color) -> canvas.drawRect(rect, Paint().apply { this.color = color }) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /**
     * A 16 by 16 picture in one colour, used as a target's image.
     */
    private fun solid(color: Int) = png(16, 16, Rect(0, 0, 16, 16) to color)

    /** A picture with a red and a blue target, its targets detected as the screen that opens the selection does. */
    private fun detectScene(): File {
        val scene = File(app.cacheDir, "scene.png")
        scene.writeBytes(png(128, 96, Rect(8, 8, 56, 56) to Color.RED, Rect(72, 40, 120, 88) to Color.BLUE))
        // detectImage answers asynchronously, so code stays 0 until its callback runs; await waits
        // for that, and 200 is the code expected.
        var code = 0
        AIPicSearchModel.detectImage(scene.path) { c, _ -> code = c }
        await { code != 0 }
        assertEquals(200, code)
        return scene
    }

    /**
     * Navigation only records the intent on the application; the activity is then built from that
     * intent.
     */
    private fun openTargetSelection(scene: File): AIImageSearchTargetSelectActivity {
        ARouter.getInstance().build("/ai/AIImageSearchTargetSelectActivity").withString("AIImageSearchImagePath", scene.path).navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(AIImageSearchTargetSelectActivity::class.java, intent).setup().get()
    }

    /**
     * Takes the next started intent and checks its target class. Taking it consumes the intent, so
     * each call sees the next one.
     */
    private fun nextRoute(activity: Activity, className: String) = shadowOf(activity).nextStartedActivity.also {
        assertEquals(className, it.component!!.className)
    }

    @Test
    fun targetSelectionOpensThePictureSearchWhichFetchesEachResultPicture() {
        val item = login()
        device.addTarget("person", gate, "motion", deviceTime).image = solid(Color.RED)
        device.addTarget("car", gate, "intrusion", deviceTime).image = solid(Color.BLUE)
        // A third target with the same kind but an old date.
        device.addTarget("car", gate, "intrusion", "2000-01-01 10:00:00").image = solid(Color.BLUE)
        AISearchShareModel.resetFilterBean(app)
        val select = openTargetSelection(detectScene())

        // The title counts the two detected targets, and only the first rectangle starts selected.
        assertEquals(app.getString(R.string.Text_Search_Recognize_Target, 2), select.findViewById<TextView>(R.id.tv_target_title).text)
        val rects = select.findViewById<TargetRectView>(R.id.rect_img).rectList
        assertEquals(listOf(true, false), rects.map { it.selected })
        assertTrue(rects[0].rect.contains(80, 80))
        val grid = select.findViewById<RecyclerView>(R.id.rv_list)
        await { grid.findViewHolderForAdapterPosition(1) != null }
        // Clicking the second grid cell moves the selection to the second rectangle, so one
        // rectangle is selected at a time.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(false, true), rects.map { it.selected })

        select.findViewById<View>(R.id.cl_pic_search).performClick()
        // The search opens the result list with the selected target's cropped image path.
        val intent = nextRoute(select, AIPicSearchListActivity::class.java.name)
        assertEquals(AISearchShareModel.picDetectData!!.targetList!![1].rectImagePath, intent.getStringExtra("AIImageSearchImagePath"))
        val list = Robolectric.buildActivity(AIPicSearchListActivity::class.java, intent).setup().get()
        val results = list.findViewById<RecyclerView>(R.id.rv_list)
        // The adapter reaches two rows while the shared results hold one entry, target 2. Its
        // picture path, fetched afterwards, lies under the device's dataId folder.
        await { results.visibility == View.VISIBLE && results.adapter?.itemCount == 2 }
        assertEquals(listOf("2"), AISearchShareModel.picSearchDataList.map { it.targetId })
        await { AISearchShareModel.picSearchDataList[0].path != null }
        assertTrue(AISearchShareModel.picSearchDataList[0].path!!.contains("${item.dataId}/"))

        // A new matching target plus the refresh event 65656 make the list search again and grow
        // to three rows.
        device.addTarget("car", gate, "intrusion", deviceTime).image = solid(Color.BLUE)
        EventDispatcher.getInstance().post(BaseEvent().setType(65656))
        await { results.adapter?.itemCount == 3 }

        await { results.findViewHolderForAdapterPosition(1) != null }
        // Adapter position 1 holds the first result, index 0 of the shared list, so the detail
        // route carries that result's identifier.
        results.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(AISearchShareModel.picSearchDataList[0].identifier,
            nextRoute(list, "android.app.Activity").getStringExtra("AISearchClickItemTargetId"))
        // The tip opens the filter screen with enter type 2.
        list.findViewById<View>(R.id.tv_tip2).performClick()
        assertEquals(2, shadowOf(list).nextStartedActivity.getIntExtra("AISearchFilterEnterType", 0))
    }

    @Test
    fun searchByExtractedFeaturesOrTellsTheFunctionIsUnsupported() {
        login()
        device.addTarget("person", gate, "motion", deviceTime).image = solid(Color.RED)
        device.addTarget("car", gate, "intrusion", deviceTime).image = solid(Color.BLUE)
        AISearchShareModel.resetFilterBean(app)
        AISearchShareModel.searchType = 1
        val select = openTargetSelection(detectScene())

        // With searchType 1 the search finds target 1 instead.
        select.findViewById<View>(R.id.cl_pic_search).performClick()
        await { shadowOf(select).peekNextStartedActivity() != null }
        val listScreen = Robolectric.buildActivity(AIPicSearchListActivity::class.java, shadowOf(select).nextStartedActivity).setup()
        val list = listScreen.get()
        await { list.findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount == 2 }
        assertEquals(listOf("1"), AISearchShareModel.picSearchDataList.map { it.targetId })

        // With the AI service pointed at port 1, the click only shows the unsupported-function
        // toast and starts nothing.
        GlobalUnit.serverConfig.setAiServiceUrl("http://127.0.0.1:1")
        select.findViewById<View>(R.id.cl_pic_search).performClick()
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ErrorCode_API_UnSupported) }
        assertNull(shadowOf(select).nextStartedActivity)

        AISearchShareModel.searchType = 0
        // A list screen opened without an image path shows its empty view and makes the list
        // INVISIBLE, not GONE.
        val emptyScreen = Robolectric.buildActivity(AIPicSearchListActivity::class.java).setup()
        val empty = emptyScreen.get()
        await { empty.findViewById<View>(R.id.cl_empty_view).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, empty.findViewById<View>(R.id.rv_list).visibility)
        // Screens left alive would search again at another test's refresh event and replace the shared results.
        listScreen.destroy()
        emptyScreen.destroy()
    }

    /**
     * Marks the app as logged in so the main screen's AI search entry opens the input screen. The
     * people-and-cars choice then leads to the attribute search.
     */
    private fun openAttributeSearch(): AIAttributeSearchActivity {
        SPUtils.putBoolean("isLogin", true)
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_ai_search)!!.performClick()
        val input = Robolectric.buildActivity(AISearchInputActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        input.findViewById<View>(R.id.cl_people_car)!!.performClick()
        val intent = nextRoute(input, AIAttributeSearchActivity::class.java.name)
        return Robolectric.buildActivity(AIAttributeSearchActivity::class.java, intent).setup().get()
    }

    /**
     * Moves the pager without animation and waits until that page's fragment has a view.
     */
    private fun page(activity: Activity, position: Int): Fragment {
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        pager.setCurrentItem(position, false)
        val fragment = (pager.adapter as AttrViewPagerAdapter).fragments[position]
        await { fragment.view != null }
        return fragment
    }

    /**
     * Finds a checkbox by its text among the children of the fragment view's first child group;
     * first throws if none matches.
     */
    private fun choice(fragment: Fragment, name: String): CheckBox {
        val group = (fragment.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until group.childCount).map { group.getChildAt(it) }.first { it is CheckBox && it.text == name } as CheckBox
    }

    /**
     * Clicks a row of the latest list dialog, then runs the main looper so the click takes effect.
     */
    private fun pick(position: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun attributeSearchBuildsTheQueryAndClearsAPageWhenEntered() {
        login()
        val activity = openAttributeSearch()
        val search = activity.findViewById<View>(R.id.tv_search)
        // Both channels of the logged-in recorder are in scope, and search stays disabled until an
        // attribute is chosen.
        assertEquals("Channels: 2 channels", activity.findViewById<TextView>(R.id.tv_channel_scope).text)
        assertFalse(search.isEnabled)

        val people = page(activity, 0)
        choice(people, "Male").performClick()
        choice(people, "Backpack").performClick()
        assertTrue(search.isEnabled)
        search.performClick()
        val result = nextRoute(activity, "android.app.Activity")
        // The query JSON names the target and lists each chosen attribute under its group; the
        // display string lists them in the same order.
        assertEquals("{\"target\":\"person\",\"attributes\":{\"gender\":[\"male\"],\"accessory\":[\"backpack\"]}}",
            result.getStringExtra("AISearchKey"))
        assertEquals("(Person)Gender: Male; Accessory: Backpack; ", result.getStringExtra("AISearchDisplayString"))
        assertEquals(1, result.getIntExtra("AISearchResultEnterType", 0))

        // Turning to another page disables search. On return, the people page's choices are all
        // cleared, in both the checkboxes and the fragment's data.
        page(activity, 2)
        assertFalse(search.isEnabled)
        page(activity, 0)
        assertFalse(choice(people, "Male").isChecked)
        assertFalse((people as PeopleSearchFragment).mData.any { type -> type.list.any { it.select } })

        activity.findViewById<View>(R.id.rl_time_scope).performClick()
        // Row 2 of the time dialog is "Last 7 days" and takes the filter's start from ConstData
        // for the same position. Row 4 instead opens the time filter screen with enter type 3, as
        // the channel row does.
        pick(2)
        assertEquals("Time: Last 7 days", activity.findViewById<TextView>(R.id.tv_time_scope).text)
        assertEquals(ConstData.getDayOffsetStartTimeByPosition(2), AISearchShareModel.aiSearchFilterBean.startTime)
        activity.findViewById<View>(R.id.rl_time_scope).performClick()
        pick(4)
        assertEquals(3, nextRoute(activity, "android.app.Activity").getIntExtra("AISearchFilterEnterType", 0))
        activity.findViewById<View>(R.id.rl_channel_scope).performClick()
        assertEquals(3, nextRoute(activity, "android.app.Activity").getIntExtra("AISearchFilterEnterType", 0))
    }

    /**
     * There is no login here, so no channel qualifies and search only shows a toast, starting
     * nothing.
     */
    @Test
    fun attributeSearchIsRefusedWithoutAChannel() {
        val activity = openAttributeSearch()
        choice(page(activity, 1), "Sedan").performClick()
        activity.findViewById<View>(R.id.tv_search).performClick()
        assertEquals(app.getString(R.string.Text_Search_No_Support_Device_Tips), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun bodyFormSearchesWithItsAttributesAndChecksItsTimes() {
        login()
        // Of the three targets only this one has the male attribute, and the search returns it
        // alone, as id 1.
        device.addTarget("person", gate, "motion", deviceTime).attributes.add("male")
        device.addTarget("person", gate, "motion", deviceTime)
        device.addTarget("car", gate, "motion", deviceTime)
        val main = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_ai_search)!!.performClick()
        val activity = Robolectric.buildActivity(AISearchInputActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.rl_type_target)!!.performClick()
        val form = page(activity, 1) as BodyTargetSearchFragment
        val binding = form.mBinding!!

        // The attribute row opens a picker for a result. The test selects male in the shared
        // config and returns RESULT_OK, as the picker would, and the row then shows the male
        // label.
        binding.adiAttribute.performClick()
        val open = shadowOf(activity).nextStartedActivityForResult
        EventAttributeConfig.getPeopleTypeList().first { it.itemValue == "male" }.select = true
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, null)
        assertEquals(app.getString(R.string.AI_Attr_Male), binding.adiAttribute.getContentText())

        binding.tvSearch.performClick()
        // the attribute page's intent stays in the started list; wait for the search screen's
        await { shadowOf(activity).peekNextStartedActivity()?.hasExtra("search_type") == true }
        assertEquals(259, shadowOf(activity).nextStartedActivity.getIntExtra("search_type", 0))
        assertEquals(listOf("1"), SearchDataManager.getInstance().searchResponse.faceSearchList.map { it.id })

        // An end time before the start time is refused with the time error; a start time that
        // cannot be parsed is refused with the invalid-parameter error.
        binding.adiEndTime.setContentText("$today 00:00:00")
        binding.adiStartTime.setContentText("$today 08:00:00")
        binding.tvSearch.performClick()
        assertEquals(app.getString(R.string.FileManager_Selected_Time_Error), ShadowToast.getTextOfLatestToast())
        binding.adiStartTime.setContentText("today")
        binding.tvSearch.performClick()
        assertEquals(app.getString(R.string.ErrorCode_Parameter_Invalid), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun confirmCallbacksStopTheBackupBeforeTheirAction() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var done = 0
        val action = NoArgCallback<UnitValue> { done++; UnitValue.INSTANCE }
        // A pending backup is registered so the test can see whether confirming cancels it.
        val backup = FileDownloadTask(null)
        BackupFileManager.getInstance().addBackup(backup)

        ConfirmDialog(activity).setMessage("play").setCallback(AIDetailCheckAndDoCallback(action)).show()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Cancel runs neither the action nor the backup stop.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, done)
        assertFalse(backup.isCancelled)

        ConfirmDialog(activity).setMessage("play").setCallback(AIPicDetailCheckAndDoCallback(action)).show()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirm cancels the backup and runs the action once.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, done)
        assertTrue(backup.isCancelled)
    }

    @Test
    fun taskManagerRunsQueuedTasksOnceInOrderAndKeepsThemOverAPause() {
        val manager = SequentialTaskManager()
        val done = CopyOnWriteArrayList<Any>()
        val errors = CopyOnWriteArrayList<Throwable>()
        manager.setOnTaskCompleteListener { done.add(it) }
        manager.setOnErrorListener { errors.add(it) }
        val gate = CountDownLatch(1)
        // The first task blocks on the gate, so the tasks added next queue behind it; the await
        // confirms it has left the queue.
        manager.addTask(SequentialTaskManager.SearchTask("a") { gate.await(); "a" })
        await { manager.getQueueSize() == 0 }
        manager.addTask(SequentialTaskManager.SearchTask("b") { "b" })
        // Behind it are a second task with id b, a task that throws, and a task d added with true.
        manager.addTask(SequentialTaskManager.SearchTask("b") { "b again" })
        manager.addTask(SequentialTaskManager.SearchTask("c") { error("broken") })
        manager.addTask(SequentialTaskManager.SearchTask("d") { "d" }, true)
        gate.countDown()
        await { !manager.isExecuting() }
        // d runs ahead of the earlier queued tasks, the second b adds no result, and c's exception
        // reaches only the error listener.
        assertEquals(listOf("a", "d", "b"), done)
        assertEquals(listOf("broken"), errors.map { it.message })

        // A task that never resumes holds the executor while e waits. Pausing keeps e queued
        // through the 200 ms and reports no error for the suspended task; resume then lets e run.
        manager.addTask(SequentialTaskManager.SearchTask("wait") { suspendCancellableCoroutine<Any> { } })
        manager.addTask(SequentialTaskManager.SearchTask("e") { "e" })
        await { manager.getQueueSize() == 1 }
        manager.pause()
        Thread.sleep(200)
        assertEquals(1, manager.getQueueSize())
        assertEquals(1, errors.size)
        manager.resume()
        await { done.contains("e") }
    }

    @Test
    fun taskManagerResumedBeforeThePausedTaskEndsRunsTheNextTaskAfterIt() {
        val manager = SequentialTaskManager()
        val done = CopyOnWriteArrayList<Any>()
        manager.setOnTaskCompleteListener { done.add(it) }
        val started = CountDownLatch(1)
        val gate = CountDownLatch(1)
        val ended = CountDownLatch(1)
        // the first task ignores the pause and ends on its own, or when the second one runs beside it
        manager.addTask(SequentialTaskManager.SearchTask("a") {
            started.countDown(); gate.await(1, TimeUnit.SECONDS); ended.countDown(); "a"
        })
        manager.addTask(SequentialTaskManager.SearchTask("b") {
            val beside = ended.count > 0; gate.countDown(); if (beside) "b beside a" else "b"
        })
        started.await()
        // Pause and resume happen while a is still running. a ends after its one-second wait,
        // because b has not yet opened the gate, and b then runs alone. done holds only b, so the
        // paused task's result is not reported.
        manager.pause()
        manager.resume()
        await { done.isNotEmpty() }
        await { !manager.isExecuting() }
        assertEquals(listOf("b"), done)
    }

    @Test
    fun imageUtilsCropToJpegFilesAndReadSizes() {
        // Cropping from (10,5) to (30,25) writes a JPEG file whose size reads back as 20 by 20. A
        // missing file and text that is not a picture both give null.
        val base64 = Base64.encodeToString(png(40, 30, Rect(10, 5, 30, 25) to Color.RED), Base64.DEFAULT)
        val crop = AIImageUtils.cropImageFromBase64(base64, android.graphics.Point(10, 5), android.graphics.Point(30, 25))!!
        assertTrue(crop.endsWith(".jpg"))
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(crop, options)
        assertEquals("image/jpeg", options.outMimeType)
        assertEquals(Pair(20, 20), AIImageUtils.getImageDimensionsAndroid(crop))
        assertNull(AIImageUtils.getImageDimensionsAndroid(crop + ".missing"))
        assertNull(AIImageUtils.cropImageFromBase64("not a picture", android.graphics.Point(0, 0), android.graphics.Point(1, 1)))
    }

    @Test
    fun httpPostReportsFailuresOnTheMainThread() {
        val cloud = StandInCloud()
        val port = cloud.start(0)
        val errors = CopyOnWriteArrayList<Pair<Int, Boolean>>()
        try {
            // One request goes to an unknown path on StandInCloud and one to an unknown path on
            // the AI service. Both failures arrive on the main thread with the codes -1 and 404
            // between them, and the success callback is not called.
            HttpRequestUtils.post("http://127.0.0.1:$port/none", "x", String::class.java, { errors.add(0 to true) },
                { code, _ -> errors.add(code to (Looper.myLooper() == Looper.getMainLooper())) })
            HttpRequestUtils.post(GlobalUnit.serverConfig.aiServiceUrl + "/none", "x", String::class.java, { errors.add(0 to true) },
                { code, _ -> errors.add(code to (Looper.myLooper() == Looper.getMainLooper())) })
            await { errors.size == 2 }
        } finally {
            cloud.stop()
        }
        assertEquals(setOf(-1 to true, 404 to true), errors.toSet())
    }

    @Test
    fun holdToTalkTellsSwipesUpAndDown() {
        val calls = ArrayList<String>()
        val view = View(app)
        view.setOnVerticalSwipeListener(100, 10000, { calls.add("down") }, { calls.add("up") }, { calls.add("swipeDown") },
            { calls.add("cancel") })
        // Events go straight to the view at x 10. The first press moves 150 px up and lifts; the
        // second moves 150 px down and is never lifted.
        val now = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 350f, MotionEvent.ACTION_UP to 350f,
            MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 650f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
        }
        assertEquals(listOf("down", "up", "up", "cancel", "down", "swipeDown"), calls)
    }
}
