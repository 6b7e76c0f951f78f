/*
 * Drives the panel view models directly against the loopback panel cloud, with no screens
 * involved. Each test first signs in and connects to panel P1 through connectPanel. It then calls
 * one view model and uses waitUntil to let the main looper run until the expected LiveData value
 * or recorded cloud call appears. Assertions read both the view model's state and what the cloud
 * recorded (its calls list and siren state), so each request is checked from both ends.
 */
package com.beldevo.tyco

import android.app.Activity
import com.beldevo.tyco.data.response.AlarmsResponse
import com.beldevo.tyco.data.response.DeviceResponse
import com.beldevo.tyco.ui.fragment.alarm.AlarmViewModel
import com.beldevo.tyco.ui.fragment.device.PanelDeviceViewModel
import com.beldevo.tyco.ui.fragment.notification.NotificationViewModel
import com.beldevo.tyco.ui.fragment.user.UserViewModel
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.TvtChannel

@RunWith(RobolectricTestRunner::class)
class PanelJobsTest : PanelCloudTestBase() {
    @Test
    fun usersAreAddedNamedGivenAnEmailAndRemovedThroughProcessTokens() {
        connectPanel()
        val users = UserViewModel()
        users.getUsers(false)
        waitUntil { users.users.value != null }
        // Waiting for the user list first means maxUserCount is read only after the users request
        // has returned.
        assertEquals(8, users.maxUserCount)

        // Adding a user also sets its PIN; id 2 is expected because the account starts with only
        // user 1, which the final removal back to listOf(1) also confirms.
        users.addUser("5678")
        waitUntil { users.newAddedUser.value != null }
        assertTrue(users.setPinResult.value)
        assertEquals(2, users.newAddedUser.value!!.id)

        users.setUserName("Anna", 2)
        waitUntil { users.users.value!!.any { it.name == "Anna" } }
        assertTrue(users.setNameResult.value)
        users.setUserEmail("anna@example.com", 2)
        waitUntil { users.users.value!!.any { it.email == "anna@example.com" } }

        // A two-digit code is refused: setPinResult turns false, and the panel's error name is
        // shown as the toast text.
        users.setUserCode("12", 2)
        waitUntil { !users.setPinResult.value }
        assertEquals("InvalidUserCode", lastToast())

        // removeUser takes the row object rather than an id, so it is looked up in the refreshed
        // list; waiting for listOf(1) shows the list is reloaded after the removal.
        users.removeUser(users.users.value!!.first { it.id == 2 })
        waitUntil { users.users.value!!.map { it.id } == listOf(1) }
    }

    @Test
    fun notificationFiltersTurnOverOneBitOfTheRegisteredMask() {
        val panels = connectPanel()
        // The push registration made by the panel list must have reached the cloud, seen as the
        // recorded POST, before the filter screen reads the masks.
        panels.getNotification()
        waitUntil { "POST panel/notifications/push" in cloud.calls }

        val filters = NotificationViewModel()
        filters.getEmailNotification()
        waitUntil { filters.emailMode.value != null }
        // A fresh registration starts with every email filter off, so after one registration
        // exactly KEY_ALARMS should read as checked.
        assertTrue(filters.emailMode.value!!.none { it.checked })
        filters.registerEmailRecipient(filters.emailMode.value!!.first { it.name == NotificationViewModel.KEY_ALARMS })
        waitUntil { "POST panel/notifications/email" in cloud.calls }
        filters.getEmailNotification()
        waitUntil { filters.emailMode.value!!.filter { it.checked }.map { it.name } == listOf(NotificationViewModel.KEY_ALARMS) }

        filters.getPushNotification()
        waitUntil { filters.pushMode.value != null }
        filters.registerPushRecipient(filters.pushMode.value!!.first { it.name == NotificationViewModel.KEY_NOTICE_EVENTS })
        // The count is 2 because connectPanel's getNotification above already made one push POST;
        // the second one comes from this registration.
        waitUntil { cloud.calls.count { it == "POST panel/notifications/push" } == 2 }
        filters.getPushNotification()
        // Only KEY_NOTICE_EVENTS ends up checked, so the push mask changed by this one filter and
        // the email change did not carry over into it.
        waitUntil { filters.pushMode.value!!.filter { it.checked }.map { it.name } == listOf(NotificationViewModel.KEY_NOTICE_EVENTS) }
    }

    @Test
    fun aChangeThePanelNeverReportsEndsAsFailedAfterItsPolls() {
        connectPanel()
        // With panelsAnswer off the cloud never reports the job as done, so the view model keeps
        // polling GET panel/process until it gives up.
        cloud.panelsAnswer = false
        val alarms = AlarmViewModel()
        val results = mutableListOf<Boolean>()
        // observeForever records every posted value, so the check below also proves that exactly
        // one result, false, was emitted.
        alarms.enableSirenResult.observeForever { results.add(it) }
        alarms.activateSiren()
        waitUntil { results.isNotEmpty() }
        assertEquals(listOf(false), results)
        // The job gives up after 30 polls, and the siren stays off at the cloud.
        assertEquals(30, cloud.calls.count { it == "GET panel/process" })
        assertFalse(cloud.sirenOn("P1"))
    }

    @Test
    fun alarmsComeByDayWithTheirBoundChannelAndTheSirenTurnsOnAndOff() {
        connectPanel()
        // The second argument, 1 or 2, decides which alarms match the binding made below; the
        // returned event ids are kept to check the order.
        val yesterday = cloud.raiseAlarm("P1", 1, LocalDateTime.now().minusDays(1))
        val hall = cloud.raiseAlarm("P1", 2)
        val door = cloud.raiseAlarm("P1", 1)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val devices = PanelDeviceViewModel()
        // Binds channel Gate of device d1 to the entry with id 1, so only the alarms raised with 1
        // should carry tycoBind.
        devices.bindChannel(activity, TvtChannel("d1", 0, "Gate"), DeviceResponse(1, "Front door", "ZONE", "DOOR", 1))
        waitUntil { devices.bindFinish.value }

        val alarms = AlarmViewModel()
        alarms.getAlarms(activity)
        waitUntil { alarms.alarms.value != null }
        val rows = alarms.alarms.value!!
        // Rows are grouped by day, newest first: a date header, today's two alarms, then a second
        // header and yesterday's alarm.
        assertEquals(
            listOf(R.layout.item_alarm_date, R.layout.item_alarm_detail, R.layout.item_alarm_detail,
                R.layout.item_alarm_date, R.layout.item_alarm_detail),
            rows.map { it.layoutId })
        assertEquals("Today", rows[0].data)
        // door was raised after hall, so it is listed first, and yesterday's alarm comes last.
        assertEquals(listOf(door, hall, yesterday), rows.mapNotNull { (it.data as? AlarmsResponse)?.evt_id })
        // Headers for older days show the ISO local date instead of a word like Today.
        assertEquals(LocalDateTime.now().minusDays(1).toLocalDate().toString(), rows[3].data)
        assertEquals("Gate", (rows[1].data as AlarmsResponse).tycoBind!!.channelName)
        assertEquals(null, (rows[2].data as AlarmsResponse).tycoBind)

        // The siren is switched on and then off, and each result is matched against the cloud's
        // state for P1.
        alarms.activateSiren()
        waitUntil { alarms.enableSirenResult.value }
        assertTrue(cloud.sirenOn("P1"))
        alarms.disableSiren()
        waitUntil { alarms.disableSirenResult.value }
        assertFalse(cloud.sirenOn("P1"))
    }
}
