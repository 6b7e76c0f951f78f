package com.beldevo.tyco.ui.activity.login.viewmodel

import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.data.request.LoginRequest
import me.hgj.jetpackmvvm.callback.livedata.BooleanLiveData
import unnamed.ApiRepository
import unnamed.SessionManager
import unnamed.apiService

/** Signs in to the panel cloud account; the credentials are kept for signing in again later. */
class LoginViewModel : TaskViewModel() {
    val loginResult = BooleanLiveData()

    fun login(userName: String, password: String) {
        request({ apiService.login(LoginRequest(ApiRepository.tokenStore.APPID, userName, password)) }, {
            ApiRepository.tokenStore.saveUserToken(it.user_token)
            SessionManager.saveUserInfo(userName, password)
            SessionManager.setLoggedIn(true)
            loginResult.value = true
        }, isShowDialog = true)
    }
}
