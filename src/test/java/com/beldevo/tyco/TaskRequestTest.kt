/*
 * Checks how requests behave around the session: the version lookup before login, the push token
 * upload, local validation, an expired token and a panel that is not connected. Each test reads
 * the cloud's recorded calls and the token store to see which requests went out and what session
 * state was left behind.
 */
package com.beldevo.tyco

import com.beldevo.push.fcm.FirebaseConfig
import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.ui.activity.login.viewmodel.LoginViewModel
import com.beldevo.tyco.ui.activity.panel.PanelListActivity
import com.beldevo.tyco.ui.activity.panel.PanelMainActivity
import com.beldevo.tyco.ui.activity.panel.viewmodel.PanelListViewModel
import com.beldevo.tyco.ui.fragment.user.UserViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import unnamed.ApiRepository

@RunWith(RobolectricTestRunner::class)
class TaskRequestTest : PanelCloudTestBase() {
    @Test
    fun withoutSessionTheVersionComesFirstAndThePushTokenIsUploaded() {
        cloud.addAccount(USER, PASSWORD)
        val login = LoginViewModel()
        login.login(USER, PASSWORD)
        waitUntil { login.loginResult.value }
        // Without a session the REST version is fetched first and kept in the token store, and
        // only then is the login sent.
        assertEquals(listOf("GET api/version", "POST user/login"), cloud.calls)
        assertEquals("1.0", ApiRepository.tokenStore.getRestVersion())

        // The token the cloud holds for the account must be the same one the app reads from its
        // push config.
        TaskViewModel().updatePushToken()
        waitUntil { cloud.pushToken(USER) != null }
        assertEquals(FirebaseConfig.getToken(RuntimeEnvironment.getApplication()), cloud.pushToken(USER))
    }

    @Test
    fun anEmptyUserCodeIsRejectedWithoutARequest() {
        val panels = PanelListViewModel()
        panels.serial.value = "P1"
        panels.userCode.value = ""
        panels.panelLogin()
        // The empty code is caught before any request: the toast appears and the cloud recorded no
        // calls.
        assertEquals("Enter the user code", lastToast())
        assertEquals(emptyList<String>(), cloud.calls)
    }

    @Test
    fun anExpiredSessionSignsInAgainAndReopensThePanelList() {
        connectPanel()
        val oldToken = ApiRepository.tokenStore.getUserToken()
        // Once the tokens expire, the next request leads to a new login, which becomes the last
        // call. The app then has a new user token, an empty session token, and starts the panel
        // list.
        cloud.expireTokens()
        UserViewModel().getUsers(false)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil { app.peekNextStartedActivity() != null }
        assertEquals(PanelListActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals("POST user/login", cloud.calls.last())
        assertNotEquals(oldToken, ApiRepository.tokenStore.getUserToken())
        assertEquals("", ApiRepository.tokenStore.getSessionToken())
    }

    @Test
    fun aPanelThatIsNotConnectedClosesItsScreensAndReopensThePanelList() {
        connectPanel()
        // create() is enough for the activity to exist, so that the handling of a disconnected
        // panel can finish it.
        val panelScreen = Robolectric.buildActivity(PanelMainActivity::class.java).create().get()
        cloud.setConnected("P1", false)
        UserViewModel().getUsers(false)
        waitUntil { panelScreen.isFinishing }
        // The panel's error name is shown as the toast, the panel list is started again, and the
        // session token is cleared.
        assertEquals("PanelNotConnected", lastToast())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(PanelListActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals("", ApiRepository.tokenStore.getSessionToken())
    }
}
