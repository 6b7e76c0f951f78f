/*
 * Walks the whole panel flow through real activities under Robolectric: the launcher button, the
 * login screen, the panel list, and the panel's main screen with its zone, alarm and user tabs.
 * next() takes the activity the previous click started, checks its class and builds it with that
 * intent, so each step depends on the one before it. Dialog answers go through the latest
 * AlertDialog's EditText and positive button. The setup at the start (cloud account, panel P1 and
 * a recorder device d1 with channels Gate and Yard) is what the later zone, binding and user steps
 * read.
 */
package com.beldevo.tyco

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.network.MainViewActivity
import com.beldevo.tyco.ui.activity.login.LoginActivity
import com.beldevo.tyco.ui.activity.panel.PanelListActivity
import com.beldevo.tyco.ui.activity.panel.PanelMainActivity
import com.beldevo.tyco.ui.fragment.device.BindChannelFragment
import com.beldevo.other.DeviceItem
import com.beldevo.tyco.ui.fragment.user.UserFragment
import kotlin.concurrent.thread
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import unnamed.AppDatabase
import unnamed.ChannelInfo
import unnamed.DeviceManager

/** From the launcher to the panel's screens, as a user taps through them. */
@RunWith(RobolectricTestRunner::class)
class PanelScreensTest : PanelCloudTestBase() {
    /**
     * DeviceManager's list is shared static state, so it is emptied before each test; the cast
     * relies on getDeviceList returning a mutable list.
     */
    @Before
    fun noDevices() {
        (DeviceManager.getDeviceList() as MutableList).clear()
    }

    /**
     * Waits for the started activity because the click may start it only after a background
     * request returns; the same intent is then used so the new activity receives its extras.
     */
    private fun <T : Activity> next(type: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Only the rows the RecyclerView currently has laid out, which covers the short lists used
     * here.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    private fun title(row: View) = row.requireViewById<TextView>(R.id.tv_tyco_row_title).text.toString()

    /**
     * The cast expects the latest alert dialog's whole view to be its EditText; the text is then
     * confirmed with the positive button.
     */
    private fun answer(text: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theLauncherLeadsToThePanelsZonesBindingAndUsers() {
        cloud.addAccount(USER, PASSWORD)
        cloud.addPanel(USER, "P1", "Home", "1234")
        // Channel indexes follow list position, so Gate is 0 and Yard is 1; the bind step below
        // picks the second one.
        DeviceManager.addDevice(DeviceItem().apply {
            dataId = "d1"
            serverName = "Recorder"
            addAccountChannels(listOf("Gate", "Yard").mapIndexed { i, n -> ChannelInfo().apply { name = n; channelIndex = i } })
        }, 0)
        val launcher = Robolectric.buildActivity(MainViewActivity::class.java).setup().get()
        launcher.requireViewById<View>(R.id.btn_tyco_panels).performClick()

        val login = next(LoginActivity::class.java)
        // The login screen takes the server address from its own field, so the cloud's URL is
        // typed here as well.
        login.requireViewById<EditText>(R.id.et_tyco_server).setText(cloud.url())
        login.requireViewById<EditText>(R.id.et_tyco_user).setText(USER)
        login.requireViewById<EditText>(R.id.et_tyco_password).setText(PASSWORD)
        login.requireViewById<View>(R.id.btn_tyco_login).performClick()

        val list = next(PanelListActivity::class.java)
        val panels = list.requireViewById<RecyclerView>(R.id.rv_tyco_panels)
        waitUntil { panels.childCount == 1 }
        // A panel row's title joins the panel name and its serial in brackets.
        assertEquals("Home (P1)", title(rows(panels)[0]))
        rows(panels)[0].requireViewById<Button>(R.id.btn_tyco_row_1).performClick()
        answer("1234")

        val main = next(PanelMainActivity::class.java)
        val host = main.supportFragmentManager.findFragmentById(R.id.fl_tyco_nav_host) as NavHostFragment
        val zones = main.requireViewById<RecyclerView>(R.id.rv_device)
        // Three zone rows are expected from the panel the cloud sets up, and the header shows
        // partition status DISARM and the panel name.
        waitUntil { zones.childCount == 3 }
        assertEquals("DISARM", main.requireViewById<TextView>(R.id.tv_panel_partition_status).text.toString())
        assertEquals("Home", main.requireViewById<TextView>(R.id.tv_panel_name).text.toString())

        // Renames the second zone through its first row button; the toast check confirms the
        // rename did not end with NoSuchZone.
        rows(zones)[1].requireViewById<Button>(R.id.btn_tyco_row_1).performClick()
        answer("Stairs")
        waitUntil { title(rows(zones)[1]).contains("Stairs") }
        assertNotEquals("NoSuchZone", lastToast())

        // The first zone's second button opens the bind screen inside the nav host, titled with
        // that zone's name, Front door.
        rows(zones)[0].requireViewById<Button>(R.id.btn_tyco_row_2).performClick()
        waitUntil { (host.childFragmentManager.primaryNavigationFragment as? BindChannelFragment)?.view != null }
        val bindScreen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        assertEquals("Bind Front door to a channel", bindScreen.requireViewById<TextView>(R.id.tv_tyco_title).text.toString())
        val devices = bindScreen.requireViewById<RecyclerView>(R.id.rv_device)
        val channels = bindScreen.requireViewById<RecyclerView>(R.id.rv_channel)
        waitUntil { devices.childCount == 1 }
        devices.getChildAt(0).performClick()
        // Tapping a device hides the device list and shows that device's two channels in their
        // place.
        waitUntil { channels.visibility == View.VISIBLE && devices.visibility == View.GONE && channels.childCount == 2 }
        // Picks Yard, the second channel; after binding, the app navigates back to the device
        // destination.
        channels.getChildAt(1).performClick()
        bindScreen.requireViewById<View>(R.id.btn_bind).performClick()
        waitUntil { host.navController.currentDestination?.id == R.id.navigation_device }
        var bound: List<String> = emptyList()
        // The binding is read from the app database by ZONE, DOOR and id 1 on a separate thread,
        // and the join ensures bound is set before it is checked.
        thread { bound = AppDatabase.getInstance(main).tycoBindDao().query("ZONE", "DOOR", 1).map { it.channelName } }.join()
        assertEquals(listOf("Yard"), bound)

        // The siren turned on from the alarms tab: back on the zones tab, the header shows the new state.
        main.requireViewById<View>(R.id.btn_tyco_nav_alarms).performClick()
        // The siren button exists only once the alarms tab is shown, so the test waits for it
        // before clicking.
        waitUntil { main.findViewById<View>(R.id.btn_tyco_siren_on) != null }
        main.requireViewById<View>(R.id.btn_tyco_siren_on).performClick()
        waitUntil { cloud.sirenOn("P1") }
        main.requireViewById<View>(R.id.btn_tyco_nav_devices).performClick()
        waitUntil { main.findViewById<TextView>(R.id.tv_panel_partition_status)?.text.toString() == "ALARM" }

        main.requireViewById<View>(R.id.btn_tyco_nav_users).performClick()
        waitUntil { (host.childFragmentManager.primaryNavigationFragment as? UserFragment)?.view != null }
        val users = main.requireViewById<RecyclerView>(R.id.rv_user)
        waitUntil { users.childCount == 1 }
        // The list starts with the master user alone, numbered 1.
        assertEquals("1. Master", title(rows(users)[0]).trim())

        // Adding a user asks for its code, then its name; the e-mail is set through Edit.
        main.requireViewById<View>(R.id.btn_tyco_title_right).performClick()
        // The add dialog is a plain Dialog rather than an AlertDialog, so it is taken from
        // ShadowDialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.requireViewById<EditText>(R.id.et_tyco_user_code).setText("5678")
        dialog.requireViewById<View>(R.id.btn_tyco_user_save).performClick()
        // Once the code is saved the list grows to two, and the same dialog switches to asking for
        // the name while the email field stays hidden.
        waitUntil { users.childCount == 2 }
        assertEquals(View.VISIBLE, dialog.requireViewById<View>(R.id.et_tyco_user_name).visibility)
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.et_tyco_user_email).visibility)
    }
}
