/*
 * Holds the state for a panel list screen and runs the network calls that change it. Each public
 * action builds a request from its LiveData fields or its arguments and sends it through
 * apiService with the base class request helpers. The result is written back to a LiveData the
 * view observes: panelList, addPanelResult, panelLoginResponse or tokenInvalid. deletePanel and
 * rename both reload the list with getPanels, whether their call succeeds or fails.
 * getNotification looks up a push mode for the device's Firebase token and only then calls
 * registerPushNotification, so registration always follows a successful lookup.
 */
package com.beldevo.tyco.ui.activity.panel.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.beldevo.push.fcm.FirebaseConfig
import com.beldevo.tyco.R
import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.data.bean.Panel
import com.beldevo.tyco.data.request.AddPanelRequest
import com.beldevo.tyco.data.request.DeletePanelRequest
import com.beldevo.tyco.data.request.PanelLoginRequest
import com.beldevo.tyco.data.request.PanelRenameRequest
import com.beldevo.tyco.data.request.RegisterNotificationRequest
import com.beldevo.tyco.data.response.NotificationResponse
import com.beldevo.tyco.data.response.PanelLoginResponse
import me.hgj.jetpackmvvm.base.appContext
import me.hgj.jetpackmvvm.callback.livedata.BooleanLiveData
import me.hgj.jetpackmvvm.callback.livedata.StringLiveData
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import unnamed.ApiRepository
import unnamed.ExceptionUtils
import unnamed.SessionManager
import unnamed.apiService
import unnamed.AppLogger

class PanelListViewModel : TaskViewModel() {

    /**
     * Replaced as a whole by getPanels; no other method here writes it.
     */
    var panelList = MutableLiveData<List<Panel>>()
    var userCode = StringLiveData()
    var serial = StringLiveData()
    var panelName = StringLiveData()
    var unlockTitle = StringLiveData()      // 解锁标题

    val panelLoginResponse = MutableLiveData<PanelLoginResponse?>()

    var newPanelName = StringLiveData()    // 面板名称
    var newSerial = StringLiveData()       // 序列号
    var masterUserCode = StringLiveData()  // user code
    var isShowUserCodeSelected = BooleanLiveData()
    var addPanelResult = BooleanLiveData()
    var taskProgress = ""
    var goToEvent = StringLiveData()
    /**
     * Set only by getPanelStatus: false on success, true on error code 400 or 440, and left as it
     * was on any other error.
     */
    var tokenInvalid = BooleanLiveData()   // token 是否失效


    /**
     * Reached only from the success path of getNotification; the error handler is empty, so a
     * failed registration changes no state here.
     */
    private fun registerPushNotification(token: String, recipMode: Int) {
        val request = RegisterNotificationRequest(
            token,
            "ANDROID",
            recipMode,
            "en_US",
            7
        )
        this.request<Any>(
            block = { apiService.registerPushRecipient(request) },
            success = { registerResponse: Any ->
                AppLogger.log("TaskViewModel", "registerResponse:${registerResponse}")
            },
            error = { },
            showToast = false
        )
    }

    /**
     * The three LiveData fields are read as they stand when this runs, so the view must fill them
     * first; addPanelResult gets true on success and false on error, so an observer learns the
     * outcome either way.
     */
    fun addPanel() {
        val request = AddPanelRequest(
            newPanelName.value,
            newSerial.value,
            masterUserCode.value,
            "somesecretinpaneldata")
        this.request<Any>(
           block = { apiService.addPanel(request) },
           success = {
               addPanelResult.value = true
           },
           error = {
               addPanelResult.value = false
           },
           isShowDialog = true,
       )
    }

    fun deletePanel(serial: String, password: String) {
        // The app id from the token store is sent together with the serial and password passed in.
        val request = DeletePanelRequest(ApiRepository.tokenStore.APPID, serial, password)
        this.request<Any>(
            block = { apiService.deletePanel(request) },
            success = {
                Log.i("---->", "deletePanel1")
                getPanels()
            },
            error = {
                Log.i("---->", "deletePanel2")
                getPanels()
            },
            isShowDialog = true,
        )
    }

    //获取通知推送token
    fun getNotification() {
        // The same token is used both to look up the push mode and, in the success handler, to
        // register.
        val token = FirebaseConfig.getToken(appContext)
        request<NotificationResponse>(
            block = { apiService.getPushNotification(tokenPnsId = token!!) },
            success = { response: NotificationResponse ->
                val pushMode = response.recipient_mode ?: response.mode ?: 0
                AppLogger.log("TaskViewModel", "push mode:${pushMode}")
                registerPushNotification(token!!, pushMode)
            },
            error = { },
            showToast = false
        )
    }

    fun getPanelStatus() {
        requestNoCheck(
                { apiService.getPanelStatus() },
                { response ->
                    tokenInvalid.value = false
                },
                { e: AppException ->
                    if (e.errCode == 400 || e.errCode == 440) {
                        tokenInvalid.value = true
                    }
                },
                true
        )
    }

    fun getPanels() {
        request<List<Panel>>(
            block = { apiService.getPanels() },
            success = { response ->
                panelList.value = response
            },
            isShowDialog = true,
        )
    }

    fun panelLogin() {
        // An empty code stops here with a toast and sends no request.
        if (userCode.value.isEmpty()) {
            ToastUtils.showShort(appContext.getString(R.string.tyco_str_password_is_empty))
            return
        }
        // Built only after the empty check, from the app id, package name, serial field and the
        // entered code.
        val request = PanelLoginRequest(
            ApiRepository.tokenStore.APPID,
            appContext.packageName!!,
            serial.value,
            userCode.value
        )
        // On success the session token is saved before panelLoginResponse is set, and the request
        // is then stored through SessionManager; on error the code, message and log are written to
        // Logcat.
        this.request<PanelLoginResponse>(
            block = { apiService.panelLogin(request) },
            success = { response: PanelLoginResponse ->
                // 缓存 session token
                ApiRepository.tokenStore.saveSessionToken(response.session_token)
                panelLoginResponse.value = response
                // 本地缓存
                SessionManager.savePanelLoginRequest(request)
            },
            error = { e: AppException ->
                Log.e("--->", "登录错误，errCode：${e.errCode}, errMsg: ${e.errorMsg}, errLog:${e.errorLog}")
            },
            isShowDialog = true,
            showToast = true
        )
    }

    // 重命名面板
    fun rename(panelSerial: String, newName: String) {
        // The new name comes first and the serial second in this request.
        val request = PanelRenameRequest(
            newName,
            panelSerial
        )

        // The list is reloaded after both success and failure; on failure the exception is also
        // logged.
        this.request<Any>(
            block = { apiService.renamePanel(request) },
            success = {
                getPanels()
            },
            error = { e: AppException ->
                Log.i("---->", "rename:${ExceptionUtils.describe(e)}")
                getPanels()
            },
            isShowDialog = true,
        )
    }
}
