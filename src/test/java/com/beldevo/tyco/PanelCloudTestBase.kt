package com.beldevo.tyco

import android.os.Looper
import android.widget.TextView
import com.beldevo.tyco.ui.activity.login.viewmodel.LoginViewModel
import com.beldevo.tyco.ui.activity.panel.viewmodel.PanelListViewModel
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import panelcloud.PanelCloudServer
import unnamed.ApiRepository

/** Each test talks to its own panel cloud stand-in on loopback, through the app's server setting. */
abstract class PanelCloudTestBase {
    lateinit var cloud: PanelCloudServer

    @Before
    fun startCloud() {
        cloud = PanelCloudServer().start()
        ApiRepository.tokenStore.serverAddress = cloud.url()
    }

    @After
    fun stopCloud() = cloud.stop()

    /** Lets the main looper (and its clock) run until [done], while requests run on their own threads. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
        }
    }

    /** The text of the last toast, plain or with its own view. */
    fun lastToast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast()
            ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** Signs in to an account with one panel (serial P1, master code 1234) and connects to that panel. */
    fun connectPanel(): PanelListViewModel {
        cloud.addAccount(USER, PASSWORD)
        cloud.addPanel(USER, "P1", "Home", "1234")
        val login = LoginViewModel()
        login.login(USER, PASSWORD)
        waitUntil { login.loginResult.value }
        val panels = PanelListViewModel()
        panels.serial.value = "P1"
        panels.userCode.value = "1234"
        panels.panelLogin()
        waitUntil { panels.panelLoginResponse.value != null }
        return panels
    }

    companion object {
        const val USER = "owner@example.com"
        const val PASSWORD = "secret99"
    }
}
