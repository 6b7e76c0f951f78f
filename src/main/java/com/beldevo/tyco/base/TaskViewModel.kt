/*
 * A base view model routes each network call through request, which fetches and stores a REST
 * version first whenever no session token is held, then hands the call to realRequest. realRequest
 * runs it through requestNoCheck and sorts failures by error code: token errors clear both tokens
 * and try a stored-credential login, panel-not-connected errors send the user back to
 * PanelListActivity, and other errors are reported and passed to the caller. getProcessStatus
 * polls a process token in viewModelScope. onDestroyView cancels that polling job and the timer
 * job.
 */
package com.beldevo.tyco.base

import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.beldevo.push.fcm.FirebaseConfig
import com.beldevo.tyco.R
import com.beldevo.tyco.data.request.LoginRequest
import com.beldevo.tyco.data.request.UpdatePushTokenRequest
import com.beldevo.tyco.ui.activity.panel.PanelListActivity
import com.beldevo.tyco.ui.activity.panel.PanelMainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.BaseApp
import me.hgj.jetpackmvvm.base.appContext
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.network.ExceptionHandle
import unnamed.ApiRepository
import unnamed.AppLogger
import unnamed.ErrorReporter
import unnamed.JsonUtils
import unnamed.SessionManager
import unnamed.apiService

open class TaskViewModel : BaseViewModel() {
    /**
     * Holds the polling coroutine started by getProcessStatus, so onDestroyView can cancel it.
     */
    var processJob: Job? = null
    /**
     * Cancelled in onDestroyView together with processJob.
     */
    var timer: Job? = null

    /**
     * Logs in to the panel with the stored panel login request, saves the returned session token,
     * then runs the call again through request. With no stored request nothing happens and none of
     * the callbacks run. A failed panel login is ignored, since its error handler is empty.
     */
    private fun <T> autoLoginPanel(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (AppException) -> Unit = {},
        isShowDialog: Boolean = false,
        loadingMessage: String = "" ) {
        val request = SessionManager.panelLoginRequest()
        if (request!=null) {
            requestNoCheck(
                { apiService.panelLogin(request) },
                { res ->
                    ApiRepository.tokenStore.saveSessionToken(res.session_token)
                    request(block, success, error, isShowDialog, loadingMessage)
                },
                {},
                false
            )
        }
    }

    /**
     * Logs in again with the stored user name and password, then opens the panel list. The block
     * and success passed in are not run again. On failure the logged-in flag is cleared and error
     * is called. With no stored user, nothing happens.
     */
    private fun <T> autoLoginUser(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (AppException) -> Unit = {},
        isShowDialog: Boolean = false,
        loadingMessage: String = "" ) {
        val userInfo = SessionManager.userInfo()
        if (userInfo!=null) {
            requestNoCheck(
                {
                    val request = LoginRequest(
                        ApiRepository.tokenStore.APPID, userInfo.userName, userInfo.password)
                    apiService.login(request)
                },
                { res ->
                    ApiRepository.tokenStore.saveUserToken(res.user_token)
                    SessionManager.setLoggedIn(true)
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an Activity, and CLEAR_TOP removes the activities
                    // above an existing panel list.
                    val intent = Intent(appContext, PanelListActivity::class.java)
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    appContext.startActivity(intent)
                    // An empty session token makes the next request call fetch the API version
                    // first, so the user has to pick a panel again.
                    ApiRepository.tokenStore.saveSessionToken("")
                },
                {
                    SessionManager.setLoggedIn(false)
                    error(it)
                },
                false
            )
        }
    }

    /**
     * Finishes activities tracked in BaseApp.exitAfterLogout. With true it finishes all of them,
     * and with false only PanelMainActivity instances. Each finish is wrapped in try, so one
     * failure does not stop the rest.
     */
    private fun finishActivity(isFinishAll: Boolean = true) {
        BaseApp.exitAfterLogout.value?.forEach {
            try {
                AppLogger.d(TAG, "finish:$it")
                if (isFinishAll) {
                    it.finish()
                } else {
                    if (it is PanelMainActivity) {
                        it.finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Only the finished activities leave the tracked list; the others stay for a later logout.
        BaseApp.exitAfterLogout.value?.removeAll { isFinishAll || it is PanelMainActivity }
    }

    /**
     * Every failure passes through the when below. showErrorToast only decides whether
     * ErrorReporter sees the error, and the dialog flags go straight to requestNoCheck.
     */
    private fun <T> realRequest(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (AppException) -> Unit,
        isShowDialog: Boolean,
        loadingMessage: String,
        showErrorToast: Boolean) {
        requestNoCheck(block, {success(it)},
            {
                Log.i("--->", "请求返回错误码：" + it.errCode)
                when{
                    // Both tokens are cleared and the stored credentials are used to log in again.
                    // The error callback is called only when that login fails or none is stored.
                    it.errCode == 10003 || it.errCode == 10002 -> { // clear the tokens and log the user in again
                        ApiRepository.tokenStore.saveUserToken("")
                        ApiRepository.tokenStore.saveSessionToken("")
                        SessionManager.setLoggedIn(false)
                        if (SessionManager.userInfo() == null) error(it)
                        else autoLoginUser(block, success, error, isShowDialog, loadingMessage)
                    }
                    (it.errCode == 400 && it.errorMsg.contains("PanelNotConnected")) ||
                    (it.errCode == 440) -> { // panel not connected
                        if (showErrorToast) {
                            ErrorReporter.report(it)
                        }
                        val intent = Intent(appContext, PanelListActivity::class.java)
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                        appContext.startActivity(intent)
                        // The error callback is not called here. The session token is cleared and
                        // the panel screens are closed instead, while other tracked activities
                        // stay open.
                        ApiRepository.tokenStore.saveSessionToken("")
                        finishActivity(false)
                    }
                    else -> {
                        if (showErrorToast) {
                            ErrorReporter.report(it)
                        }
                        error(it)
                    }
                }
            }, isShowDialog, loadingMessage)
    }

    companion object {
        const val TAG = "TaskViewModel"

    }

    /**
     * Calls result once with the token and a success flag, unless the job is cancelled from
     * outside first.
     */
    fun getProcessStatus(
        processToken: String,
        result: (String, Boolean) -> Unit) {
        println("--->getProcessStatus")
        // poll the process status once a second, up to 30 times
        processJob = viewModelScope.launch {
            // Poll for about 30 seconds at most: each try waits one second before querying. If no
            // final status comes within 30 tries, result is called with false.
            repeat(30) {
                println("--->getProcessStatus repeat $it")
                delay(1000)
                runCatching {
                    apiService.getProcessStatus(processToken = processToken)
                }.onSuccess {
                    println("--->getProcessStatus onSuccess")
                    // Only entries whose token matches are read. "start" and "handled" skip to the
                    // next entry, so polling goes on in the next round.
                    it.forEach {
                        if (it.token == processToken) {
                            when (it.status) {
                                "failed" -> {
                                    ToastUtils.showShort(it.message)
                                    result(processToken, false)
                                    // cancel() cancels this launch scope. The next delay then
                                    // throws, which ends the repeat loop, and isActive is false
                                    // below, so result is not called a second time.
                                    cancel()
                                }
                                "start" -> {
                                    return@forEach
                                }
                                "handled" -> {
                                    return@forEach
                                }
                                "succeeded" -> {
                                    result(processToken, true)
                                    cancel()
                                }
                                else -> {
                                    result(processToken, false)
                                    cancel()
                                }
                            }
                        }
                    }
                }.onFailure {
                    // A cancelled job (the view went away) ends here without a result.
                    ensureActive()
                    // On any other failure, such as a network error, polling stops at once with
                    // result false.
                    println("--->getProcessStatus onFailure$it")
                    result(processToken, false)
                    cancel()
                }
            }
            // This is reached with the job still active only after all 30 tries found no final
            // status: 30 waits of 1000 ms, so about 30 seconds plus request time.
            if (isActive) {
                result(processToken, false)
            }
        }
        processJob?.start()
    }

    /**
     * Cancelling here stops the polling and timer coroutines from calling back after the view has
     * gone.
     */
    override fun onDestroyView() {
        timer?.cancel()
        processJob?.cancel()
        super.onDestroyView()
    }


    /**
     * The public entry point. showToast goes to realRequest as showErrorToast.
     */
    fun <T> request(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (AppException) -> Unit = {},
        isShowDialog: Boolean = false,
        loadingMessage: String = "",
        showToast: Boolean = true
    ) {
        // query the API version first, then run the actual request
        if (ApiRepository.tokenStore.getSessionToken().isEmpty()) {
            // The version call goes through realRequest too, so its own errors get the same token
            // and panel handling.
            realRequest(
                { apiService.getApiVersion() },
                {
                    if (it.rest_versions.isNotEmpty()) {
                        // Only the first entry of rest_versions is stored. With two entries, the
                        // second one is ignored.
                        ApiRepository.tokenStore.saveRestVersion(it.rest_versions[0])
                        realRequest(block, success, error, isShowDialog, loadingMessage, showToast)
                    } else {
                        // This toast is shown whatever showToast says. The caller then gets an
                        // AppException with ExceptionHandle.UNKNOWN and the same message.
                        ToastUtils.showShort(appContext.getString(R.string.tyco_str_request_rest_verison_error))
                        error(AppException(ExceptionHandle.UNKNOWN, appContext.getString(R.string.tyco_str_request_rest_verison_error)))
                    }
                },
                error,
                isShowDialog,
                loadingMessage,
                showToast
            )
        } else {
            realRequest(block, success, error, isShowDialog, loadingMessage, showToast)
        }

    }

    /**
     * Sends the Firebase token through request with a loading dialog. The same token fills both
     * push_service_account and token, and push_endpoint is sent empty. Success and failure are
     * only logged.
     */
    fun updatePushToken() {
        val token = FirebaseConfig.getToken(appContext)
        request(
            block = {
                apiService.updatePushToken(
                    UpdatePushTokenRequest(
                        push_service_account = token!!,
                        push_endpoint = "",
                        token = token
                    )
                )
            },
            success = {
                Log.i("---->", "updatePushToken response:" + JsonUtils.toJson(it))
            },
            error = {
                Log.i("---->", "updatePushToken exception:" + JsonUtils.toJson(it))
            },
            isShowDialog = true
        )
    }
}
