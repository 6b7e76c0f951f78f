package com.beldevo.tyco

import com.beldevo.tyco.ui.activity.login.viewmodel.LoginViewModel
import com.beldevo.tyco.ui.activity.panel.viewmodel.PanelListViewModel
import com.beldevo.tyco.ui.activity.register.viewmodel.RegisterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ApiRepository
import unnamed.SessionManager

@RunWith(RobolectricTestRunner::class)
class AccountAndPanelsTest : PanelCloudTestBase() {
    @Test
    fun registerVerifyAndSetPasswordMakeAnAccountThatSignsIn() {
        val register = RegisterViewModel()
        register.username.value = "new@example.com"
        register.getRegisterVerifyCode()
        waitUntil { register.registerResult.value }
        register.getVerifyTip()
        assertEquals("A verification code was sent to ne****@example.com", register.verifyTip.value.toString())

        register.verificationCode.value = cloud.sentCode("new@example.com")!!
        register.registerVerify()
        waitUntil { register.passwordCode.value.isNotEmpty() }
        register.password.value = "newpass1"
        register.setPassword()
        waitUntil { register.setPasswordResponse.value != null }

        val login = LoginViewModel()
        login.login("new@example.com", "newpass1")
        waitUntil { login.loginResult.value }
        assertEquals("new@example.com", SessionManager.userInfo()!!.userName)
    }

    @Test
    fun panelsAreAddedListedRenamedConnectedAndDeleted() {
        // The account is made directly in the cloud, which skips registration.
        cloud.addAccount(USER, PASSWORD)
        val login = LoginViewModel()
        login.login(USER, PASSWORD)
        waitUntil { login.loginResult.value }

        val panels = PanelListViewModel()
        panels.newPanelName.value = "Home"
        panels.newSerial.value = "P1"
        panels.masterUserCode.value = "1234"
        panels.addPanel()
        waitUntil { panels.addPanelResult.value }
        panels.getPanels()
        // The list is fetched again after adding; it must hold exactly the one panel "Home".
        waitUntil { panels.panelList.value?.map { it.name } == listOf("Home") }

        panels.rename("P1", "Cabin")
        waitUntil { panels.panelList.value?.map { it.name } == listOf("Cabin") }

        panels.serial.value = "P1"
        panels.userCode.value = "1234"
        panels.panelLogin()
        waitUntil { panels.panelLoginResponse.value != null }
        // Panel login leaves a non-empty session token and keeps the request with serial P1.
        assertNotEquals("", ApiRepository.tokenStore.getSessionToken())
        assertEquals("P1", SessionManager.panelLoginRequest()!!.panel_serial)

        panels.deletePanel("P1", PASSWORD)
        // Deleting takes the account password and ends with an empty list.
        waitUntil { panels.panelList.value?.isEmpty() == true }
    }
}
