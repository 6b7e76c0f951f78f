/*
 * Fragment that shows the account header (nickname and avatar) and drives device-list
 * synchronization after login. On view creation it initializes the server-list sync SDK, builds
 * the presenter callbacks and, when stored user info exists, loads user info; updateUserView then
 * starts three loads: account-bound devices, shared devices, and the local server list through
 * ServerListSyncManager. Each load ends in markAccountDevSynced, markSharedDevSynced or
 * markNormalDevSynced, which set a GlobalUnit flag and call checkAllDevicesSynced; only when all
 * three flags are true is the loading dialog closed and the main activity notified. Failed
 * requests get three attempts in total, one second apart, each with its own counter. The
 * "loginSuccess" and "updateMine" broadcasts and Rx events re-enter the same paths, and header
 * clicks open either user management or a login screen.
 */
package com.beldevo.user.view.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.base.common.RxBusBaseFragment
import com.beldevo.base.tool.ImageLoaderUtil
import com.blankj.utilcode.util.ThreadUtils
import com.beldevo.base.tool.Utils
import com.beldevo.cloudstorage.CloudStorageSDK
import com.beldevo.configure.NVMS.LanguageMap
import com.beldevo.devicemanager.utils.LoadDeviceManagerUtils
import com.beldevo.file_sdk.bean.AccountDevListBean
import com.beldevo.file_sdk.bean.FileSyncConstants
import com.beldevo.launch.LaunchApplication
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.push.PushDeviceSync
import com.beldevo.push.PushMessageDataUtil
import com.beldevo.push.PushTokenHelper
import com.beldevo.server.NVMSAccount.bean.AccountChannelBean
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean
import com.beldevo.server.utils.GUid
import com.beldevo.serverlistsync.ServerListSyncSDK
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ViewLiveMenuHeadUserBinding
import com.beldevo.user.model.ServerListSyncOpType
import com.beldevo.user.model.bean.MyReceiveSharedBean
import com.beldevo.user.model.bean.P2PUpgradeInfo
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.presenter.LoginSyncFileType
import com.beldevo.valueaddedservice.bean.VasItem
import com.beldevo.valueaddedservice.bean.VasServiceStatusBean
import java.io.File
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit
import unnamed.AccountDeviceApi
import unnamed.AccountDeviceApiImpl
import unnamed.AccountDeviceStore
import unnamed.AccountInitHelper
import unnamed.AppLogger
import unnamed.ChannelInfo
import unnamed.CheckTipDialog
import unnamed.CommonEvent
import unnamed.DelayTaskManager
import unnamed.DeviceManager
import unnamed.EventBus
import unnamed.IUserView
import unnamed.LoginStateCallback
import unnamed.PasswordDialog
import unnamed.SPUtils
import unnamed.RequestCallback
import unnamed.BaseEvent
import unnamed.EventDispatcher
import unnamed.ServerListSyncCallback
import unnamed.ServerListSyncManager
import unnamed.SharedDeviceContract
import unnamed.SharedDevicePresenter
import unnamed.SharedDeviceStore
import unnamed.TipDialog
import unnamed.ToastUtil
import unnamed.UserEvent
import unnamed.UserViewModel
import unnamed.VasContract
import unnamed.VasPresenter
import unnamed.WebConfigHelper
import unnamed.ViewObservable

/**
 * The view model holds this fragment through a weak reference, so it can reach the IUserView
 * overrides without keeping the fragment alive.
 */
@SuppressLint("CheckResult")
class UserFragment : RxBusBaseFragment<BaseEvent>(), IUserView {
    /**
     * Built in initData from callBack, which setupListeners must assign first; reading either
     * lateinit before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SharedDevicePresenter
    private lateinit var callBack: SharedDeviceContract.Callback
    /**
     * Its callback is set in initData, before any coverLocal, upgrade or upload call is made.
     */
    private var syncManager: ServerListSyncManager = ServerListSyncManager()
    private lateinit var vasPresenter: VasPresenter
    private lateinit var vasCallBack: VasContract.Callback
    private val accountApi: AccountDeviceApi = AccountDeviceApiImpl()

    private var activityCreated: Boolean = false

    /**
     * At most one password dialog is held; showPasswordDialog dismisses the previous one before
     * creating another.
     */
    private var passwordDialog: PasswordDialog? = null

    /**
     * Assigned in onCreateView; the header methods that touch it only work once the view has been
     * created.
     */
    private lateinit var mBinding: ViewLiveMenuHeadUserBinding

    /**
     * Failed COVERLOCAL syncs in a row; reset on success or after the third failure.
     */
    private var syncRetryCount: Int = 0

    /**
     * Set by the "loginSuccess" broadcast and cleared on logout; in updateUserView it selects the
     * full device reset branch instead of the plain refresh.
     */
    private var loginSyncSucceeded: Boolean = false

    /**
     * Guard that stops overlapping channel requests; cleared on success, on each error and when
     * there are no devices to query.
     */
    private var fetchingChannels: Boolean = false

    var channelRetryCount: Int = 0

    /**
     * Retry counters for getAccountDeviceList and for getAccountDevice respectively, so the two
     * requests fail independently.
     */
    private var deviceListRetryCount: Int = 0
    private var accountDeviceRetryCount: Int = 0

    private val logTag: String = "UserFragment-->"

    /**
     * Refreshed from the "isLogin" preference in loadData and onResume.
     */
    private var loggedIn: Boolean = false
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private var receiver: UserActionReceiver? = null

    /**
     * These paths sit under the app's files directory; devServerListSyncPath ends in a separator
     * because it is passed as a directory to ServerListSyncSDK.Init.
     */
    private var accountConfigPath: String? = null
    private var localServerListPath: String? = null
    private lateinit var devServerListSyncPath: String

    /**
     * The soft reference can be cleared by the garbage collector, so every use goes through get()
     * with a null-safe call and is skipped when cleared.
     */
    private var callbackRef: SoftReference<LoginStateCallback>? = null

    /**
     * Bridges ServerListSyncManager results back into the fragment: saved lists are timestamped
     * and persisted, and finished operations are dispatched by op type.
     */
    private val syncCallback: ServerListSyncCallback<AccountDevListBean> = object : ServerListSyncCallback<AccountDevListBean> {
        override fun onSaveFileV2(
            result: AccountDevListBean?,
            updateTime: Long
        ) {
            saveAccountDevListWithTime(result, updateTime)
        }

        override fun onServerListSyncV2Finish(
            opType: ServerListSyncOpType,
            errCode: Int
        ) {
            handleServerListSyncResult(opType, errCode)
        }
    }

    /**
     * Created on first use, which is initData or loadData, whichever runs first.
     */
    val viewModel: UserViewModel by lazy { newViewModel() }

    /**
     * Central handler for every server-list operation. Code 200 means success; 1006 or 1007 end
     * the whole sync at once (dialogs closed, normal list marked done) without the per-op
     * dispatch, and any other failure falls through to the per-op handlers.
     */
    private fun handleServerListSyncResult(opType: ServerListSyncOpType, errCode: Int) {
        val isLogin = SPUtils.getBoolean("isLogin", false)
        // Stored per user id and only ever set to true here and in showCancelSyncDialog;
        // onCoverLocalFinished uses it to choose between uploading the local list and starting an
        // upgrade.
        var openSyncUpgradeResult: Boolean = SPUtils.getBoolean(FileSyncConstants.getSyncUpgradeResultKey(UserInfoBeanNew.userId), false)

        AppLogger.log(
            logTag,
            "serverListV2Finish_($isLogin), type = $opType, errCode = $errCode, openSyncUpgradeResult = $openSyncUpgradeResult"
        )

        if (errCode != 200) {
            if (errCode == 1006 || errCode == 1007) {
                ThreadUtils.runOnUiThread { dismissPasswordDialog() }
                dismissLoadingDialog()
                EventDispatcher.getInstance().post(CommonEvent().setType(65552))
                markNormalDevSynced()
                onSyncFinished()
                return
            }
        } else {
            // The local copy is updated too, so the handlers below see the value just stored.
            if (!openSyncUpgradeResult) {
                SPUtils.putBoolean(FileSyncConstants.getSyncUpgradeResultKey(UserInfoBeanNew.userId), true)
                openSyncUpgradeResult = true
            }
        }

        // UPGRADE and CONTINUEUPGRADE go to onUpgradeFinished, the three upload and cancel ops to
        // onCancelUploadFinished, and any other op type is ignored.
        when (opType) {
            ServerListSyncOpType.COVERLOCAL -> {
                if (errCode == 200) {
                    syncRetryCount = 0
                    onCoverLocalFinished(openSyncUpgradeResult, opType, errCode)
                } else {
                    // Example: first failure gives count 1 and a retry, second gives 2 and a
                    // retry, third gives 3, so the count is reset and the failure is handled as
                    // final.
                    syncRetryCount = syncRetryCount + 1

                    val errMsg = ""
                    AppLogger.log(logTag, "serverListV2Err, code:%d, msg:%s, reqCount:%d", errCode, errMsg, syncRetryCount)
                    if (syncRetryCount < 3) {
                        // Re-runs coverLocal after 1000 ms; its result comes back through this
                        // same handler.
                        DelayTaskManager.getInstance().post(0, 1000L) { refreshNormalDevices() }
                    } else {
                        syncRetryCount = 0
                        onCoverLocalFinished(openSyncUpgradeResult, opType, errCode)
                    }
                }
            }
            ServerListSyncOpType.UPGRADE, ServerListSyncOpType.CONTINUEUPGRADE -> {
                onUpgradeFinished(openSyncUpgradeResult, opType, errCode)
            }
            ServerListSyncOpType.UPLOAD, ServerListSyncOpType.REGISTERUPLOAD, ServerListSyncOpType.CANCELUPGRADE -> {
                onCancelUploadFinished(openSyncUpgradeResult, opType, errCode)
            }
            else -> {
            }
        }
    }

    /**
     * Code 702 leaves the sync open: the password dialog is shown again and no completion steps
     * run, so the user can retry through submitPassword or cancel. The toast appears only for
     * CONTINUEUPGRADE, the op that carries a typed password.
     */
    private fun onUpgradeFinished(
        openSyncUpgradeResult: Boolean,
        opType: ServerListSyncOpType,
        errCode: Int
    ) {
        dismissLoadingDialog()
        // 密码错误
        if (errCode == 702) {
            // Dialog calls are wrapped in runOnUiThread, so they run on the main thread whichever
            // thread delivers the sync result.
            ThreadUtils.runOnUiThread { showPasswordDialog() }
            if (opType == ServerListSyncOpType.CONTINUEUPGRADE) {
                ToastUtil.show(R.string.Sync_Password_Failed_Tip1)
            }
        } else {
            if (errCode != 200) {
                ToastUtil.showOperationFailed(Utils.getApp())
            } else {
                ThreadUtils.runOnUiThread { dismissPasswordDialog() }
                DeviceManager.refreshLocalDevices(MainViewActivity.mainActivity, false)
            }
        }

        // Every code other than 702, success or failure, completes the normal-list sync.
        if (errCode != 702) {
            saveUserInfo()
            markNormalDevSynced()
            postSyncEvent()
            onSyncFinished()
        }
    }

    /**
     * Outcomes: 200 refreshes local devices; 7033 with the upgrade flag unset uploads the local
     * list and returns without completing; 7033 with the flag set starts an upgrade and still
     * completes; any other code shows a failure toast.
     */
    private fun onCoverLocalFinished(openSyncUpgradeResult: Boolean, opType: ServerListSyncOpType, errCode: Int) {
        if (errCode != 200) {
            if (errCode != 7033) {
                ToastUtil.showOperationFailed(Utils.getApp())
            } else {
                if (!openSyncUpgradeResult) {
                    uploadLocalList()
                    return
                } else {
                    reloadDeviceInfo()
                }
            }
        } else {
            DeviceManager.refreshLocalDevices(MainViewActivity.mainActivity, false)
        }
        saveUserInfo()
        markNormalDevSynced()
        postSyncEvent()
    }

    /**
     * Handles UPLOAD, REGISTERUPLOAD and CANCELUPGRADE: dialogs are always closed and the normal
     * list is marked done whatever the code, but local devices are refreshed only after
     * REGISTERUPLOAD.
     */
    private fun onCancelUploadFinished(openSyncUpgradeResult: Boolean, opType: ServerListSyncOpType, errCode: Int) {
        Log.i(logTag, "privateOpV2CancelUpgradeFinish")
        dismissLoadingDialog()

        ThreadUtils.runOnUiThread { dismissPasswordDialog() }

        if (errCode != 200) {
            ToastUtil.showOperationFailed(Utils.getApp())
        }
        if (opType == ServerListSyncOpType.REGISTERUPLOAD) {
            // The refresh is skipped when no main activity is set.
            MainViewActivity.mainActivity?.let { DeviceManager.refreshLocalDevices(it, false) }
        }
        saveUserInfo()
        markNormalDevSynced()
        onSyncFinished()
    }

    /**
     * A null result is skipped by both lines, so nothing is saved and no event is posted.
     */
    private fun saveAccountDevListWithTime(result: AccountDevListBean?, updateTime: Long) {
        result?.updateTime = updateTime
        saveAccountDevListLocal(result)

    }

    private fun saveUserInfo() {
        UserInfoBeanNew.saveUserInfo(UserInfoBeanNew.getUserInfo())
    }

    /**
     * The avatar URL is the image base prefix followed by the event's image path, with the default
     * avatar drawable passed to the loader.
     */
    private fun updateUserInfoView(baseBean: UserEvent) {
        mBinding.tvUserName.text = baseBean.nickName
        ImageLoaderUtil.getInstance().loadImage(BaseReqType.BaseImageHttpClient + baseBean.image, mBinding.ivUserIcon, R.drawable.common_icon_defaultavatar_nor)

    }

    /**
     * Reached from Rx events of type 65553; the view update is posted to the main thread because
     * it touches bound views.
     */
    fun onUserInfoEvent(event: UserEvent) {
        ThreadUtils.runOnUiThread { updateUserInfoView(event) }
    }

    /**
     * The dialog cannot be cancelled by back press; VasTipDialogListener handles both buttons and
     * the ckDontTips checkbox.
     */
    fun showVasTimeoutTip() {
        CheckTipDialog(requireContext()).setCancelable(false).setMessage(getString(R.string.vas_timeout_tips)).setListener(VasTipDialogListener()).show()
    }

    /**
     * Login is judged by stored user info here, not by the "isLogin" preference that other methods
     * read.
     */
    private fun isUserLoggedIn(): Boolean {
        return UserInfoBeanNew.getUserInfo() != null
    }

    /**
     * When user info exists, "tokenTimeOut" is forced to true; when it does not, an empty value is
     * written to "keychain_token". The login state is returned for initData.
     */
    fun checkLoginAndToken(): Boolean {
        val isLogin = isUserLoggedIn()
        if (isLogin) {
            val tokenTimeout: Boolean = SPUtils.getBoolean("tokenTimeOut", false)
            if (!tokenTimeout) {
                SPUtils.putBoolean("tokenTimeOut", true)
            }
        } else {
            SPUtils.putString("keychain_token", "")
        }
        return isLogin
    }

    /**
     * Two separate checks: all three flags close the loading dialog and notify the main activity;
     * account and shared flags alone request the account device list. Each mark method calls this,
     * so it can fire more than once. Example: shared done after account gives one list request;
     * normal done afterwards fires both branches again.
     */
    fun checkAllDevicesSynced() {
        Log.i("finishSynDev", "GlobalUnit.finishSyncNormalDevList = ${GlobalUnit.finishSyncNormalDevList }, GlobalUnit.finishSynAccountDevList = ${GlobalUnit.finishSynAccountDevList}, GlobalUnit.finishSynShareDevList = ${GlobalUnit.finishSynShareDevList}")
        if (GlobalUnit.finishSyncNormalDevList && GlobalUnit.finishSynAccountDevList && GlobalUnit.finishSynShareDevList) {
            dismissLoadingDialog()
            MainViewActivity.mainActivity?.onDevListSyncFinished()

            EventDispatcher.getInstance().post(CommonEvent().setType(65641))
        }
        if (GlobalUnit.finishSynAccountDevList && GlobalUnit.finishSynShareDevList) {
            getAccountDeviceList()
        }
    }

    fun saveAccountDevListLocal(result: AccountDevListBean?) {
        if (result != null) {
            DeviceManager.saveAccountDevList(result)
            EventDispatcher.getInstance().post(CommonEvent().setType(65584))
        }
    }

    /**
     * Channels are requested afterwards even for a null result; the event type posted depends on
     * whether this came from a login load.
     */
    fun updateListByServer(result: GetDeviceListBean?, login: Boolean) {
        Log.i(logTag, "updateListByServer")
        if (result != null) {
            DeviceManager.updateServerDevices(result)
            DeviceManager.notifyDeviceListChanged(MainViewActivity.mainActivity, false, 1)
            if (login) {
                EventDispatcher.getInstance().post(CommonEvent().setType(65584))
            } else {
                EventDispatcher.getInstance().post(BaseEvent().setType(65591))
            }
        }
        getAccountDeviceChannel()
    }

    /**
     * Cancel returns to the password dialog. Commit stores the upgrade flag for this user before
     * cancelling the upgrade, so a later 7033 from coverLocal starts an upgrade instead of an
     * upload.
     */
    private fun showCancelSyncDialog() {
        context?.let {
            TipDialog(it).setMessage(getString(R.string.Token_Cancel_Sync_Tip)).setListener(object : TipDialog.Listener {
                override fun onCancel() {
                    showPasswordDialog()
                }

                override fun onCommit() {
                    SPUtils.putBoolean(FileSyncConstants.getSyncUpgradeResultKey(UserInfoBeanNew.userId), true)
                    cancelUpgrade()
                }
            }).show()
        }
    }

    /**
     * Needs the fragment to be attached, since context!! throws when the context is null. Cancel
     * opens the cancel-sync confirmation and commit passes the text to continueUpgrade, so the two
     * dialogs alternate until a password is sent or the upgrade is cancelled.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showPasswordDialog() {
        dismissPasswordDialog()

        passwordDialog = PasswordDialog(context!!).setTitle(getString(R.string.Token_Check))
            .setHint(getString(R.string.Login_password_placeholder))
            .setListener(
                object : PasswordDialog.Listener {
                    override fun onCancel() {
                        showCancelSyncDialog()
                    }

                    override fun onCommit(text: String) {
                        submitPassword(text)
                    }
                }
            )
        passwordDialog?.show()
    }

    /**
     * The field is cleared so the next showPasswordDialog builds a fresh dialog.
     */
    private fun dismissPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog?.dismiss()
            passwordDialog = null
        }
    }

    /**
     * Must run after setupListeners, whose callbacks the presenters are built from, and sets the
     * sync callback before any sync starts. Without stored user info all three lists are marked
     * done at once, so checkAllDevicesSynced closes loading straight away.
     */
    private fun initData() {
        syncManager.setCallback(syncCallback)
        presenter = SharedDevicePresenter(callBack)
        vasPresenter = VasPresenter(vasCallBack)

        if (checkLoginAndToken()) {
            showLoadingDialog()
            viewModel.loadUserInfo(true)
        } else {
            markNormalDevSynced()
            markAccountDevSynced()
            markSharedDevSynced()

        }
    }


    fun setCallback(callback: LoginStateCallback) {
        callbackRef = SoftReference(callback)
    }

    /**
     * With checkLogin the normal-list flag is cleared first, so the all-synced check waits for a
     * new server-list result. If the fragment is not added, a checkLogin call still marks the
     * normal list done so the overall sync is not left waiting.
     */
    override fun updateUserView(resultBean: UserInfoBeanNew?, checkLogin: Boolean) {
        if (checkLogin) {
            GlobalUnit.finishSyncNormalDevList = false
            GlobalUnit.normalDevSyncTag = ""
        }
        AppLogger.log(
            logTag, "updateUserView isAdded:" + this.isAdded + ", GlobalUnit.accountFirstLogin = ${GlobalUnit.accountFirstLogin}"
                    + ", checkLogin = $checkLogin" + ", isSuccessLogin = $loginSyncSucceeded"
        )

        if (!this.isAdded) {
            if (checkLogin) {
                markNormalDevSynced()
                onSyncFinished()
            }
            return
        }


        // Cloud storage token info is reset on every call that gets past the attachment check.
        CloudStorageSDK.getInstance().OSSResetTokenInfo()
        resultBean?.let {
            mBinding.tvUserName.text = resultBean.nickName
            ImageLoaderUtil.getInstance().loadImage(
                BaseReqType.BaseImageHttpClient + it.image, mBinding.ivUserIcon, R.drawable.common_icon_defaultavatar_nor
            )
        }

        EventDispatcher.getInstance().post(CommonEvent().setType(65617))

        // A login check restarts push, resets account state, and starts the account, shared and
        // VAS loads.
        if (checkLogin) {
            viewModel.resetPush()

            GlobalUnit.appState.resetAccountState()

            viewModel.initPush(MainViewActivity.mainActivity, getString(R.string.app_name), 0, arrayListOf("DoorbellVideoTalkInvite", "ac_video_talk"))

            getAccountDevice(loginSyncSucceeded)

            loadSharedDevices()

            // At most one server-list op starts per call. Example: on first login only the upgrade
            // at the end runs; with loginSyncSucceeded only the coverLocal at the end runs;
            // otherwise, with checkLogin, this coverLocal runs.
            if (!GlobalUnit.accountFirstLogin && !loginSyncSucceeded) {
                refreshNormalDevices()
            }

            refreshVasStatus()
        }

        // The flag is cleared before the upgrade, so the first-login branch runs only once.
        if (GlobalUnit.accountFirstLogin) {
            GlobalUnit.accountFirstLogin = false
            EventDispatcher.getInstance().post(CommonEvent().setType(65578))
            reloadDeviceInfo()
        } else if (loginSyncSucceeded) {
            viewModel.resetPush()
            viewModel.initPush(MainViewActivity.mainActivity, getString(R.string.app_name), 0, arrayListOf("DoorbellVideoTalkInvite", "ac_video_talk"))
            GlobalUnit.appState.resetAccountState()

            DeviceManager.resetDevices()

            GlobalUnit.appState.refreshAccountState()
            val context = LaunchApplication.getInstance()
            DeviceManager.init(context)
            PushMessageDataUtil.getInstance().reload()
            PushTokenHelper.register()

            AccountInitHelper.init()
            // The force-update event is posted only when this call did not come from a login
            // check.
            if (!checkLogin) {
                val updateDeviceEvent = CommonEvent().setType(65588)
                updateDeviceEvent.forceUpdate = true
                EventDispatcher.getInstance().post(updateDeviceEvent)
            }

            refreshNormalDevices()
        }
        // The web language is refreshed on every call that reaches this point.
        updateWebLanguage()
    }

    fun onSyncFinished() {
    }

    /**
     * Events of type 65553 must be UserEvent instances, or the cast throws; types 65582 and 65583
     * are matched with no action.
     */
    override fun onRxEvent(event: BaseEvent?) {
        super.onRxEvent(event)
        event?.let {
            if (it.type == 65553) {
                onUserInfoEvent(event as UserEvent)
            } else if (it.type == 65560) {
                onLogoutEvent()
            } else if (it.type == 65582 || it.type == 65583) {
            }
        }
    }

    /**
     * Only the clear-account-config and delete-devlist-config request types end the normal-list
     * sync; other types only show the message.
     */
    override fun onSyncFileError(type: LoginSyncFileType, errMsg: String) {
        dismissLoadingDialog()
        ToastUtil.show(errMsg)
        if (type == LoginSyncFileType.REQ_CLEAR_ACCOUNT_CONFIG || type == LoginSyncFileType.REQ_DEL_DEVLIST_CONFIG) {
            markNormalDevSynced()
            onSyncFinished()
        }
    }

    /**
     * maintenanceEndTime is compared with System.currentTimeMillis, so it is taken as epoch
     * milliseconds; an expired notice is not shown.
     */
    override fun showMaintenanceNotice(p2PUpgradeInfo: P2PUpgradeInfo?) {
        p2PUpgradeInfo?.let {
            if (System.currentTimeMillis() < it.maintenanceEndTime) {
                context?.let { ctx ->
                    TipDialog(ctx).setShowTitle(true).setTitle(it.title).setMessage(it.content).setCancelable(false).setConfirmText(getString(R.string.Instant_Konw)).setSingleButton(true).setListener(MaintenanceNoticeListener()).show()
                }
            }
        }
    }

    fun postSyncEvent() {
        EventDispatcher.getInstance().post(BaseEvent().setType(65591))
    }

    /**
     * Uses the same event type as onVasList's switch event, here always with false.
     */
    fun postDisableLoadingEvent() {
        val event = CommonEvent().setType(65630)
        event.setEventParam(false)
        EventDispatcher.getInstance().post(event)
    }

    private fun uploadLocalList() {
        syncManager.uploadLocalList()
    }

    /**
     * Resumes the upgrade with the typed password; a 702 result brings the password dialog back.
     */
    fun submitPassword(password: String) {
        syncManager.continueUpgrade(password)
    }

    fun cancelUpgrade() {
        syncManager.cancelUpgrade()
    }

    /**
     * Header clicks are throttled to the first click in each 800 ms window. Both callbacks are
     * assigned here, so this must run before initData builds the presenters.
     */
    fun setupListeners(rootView: View) {
        ViewObservable.clicks(rootView).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe { onLoginClicked(it) }

        callBack = object : SharedDeviceContract.Callback {
            // The shared flag is set before the store is updated and the device list is notified.
            override fun onSharedListLoaded(shareDeviceList: MutableList<MyReceiveSharedBean>) {
                markSharedDevSynced()

                SharedDeviceStore.setSharedList(shareDeviceList)
                SharedDeviceStore.notifyChanged()
                DeviceManager.notifyDeviceListChanged(MainViewActivity.mainActivity, true, 2)
            }

            // An error still marks the shared list done, so the all-synced check is not blocked.
            override fun onError(requestType: Int, errorCode: Int, errMessage: String) {
                markSharedDevSynced()
                onSyncFinished()
            }
        }

        vasCallBack = object : VasContract.Callback {
            // A null list is ignored and posts no event. Otherwise the global items are replaced;
            // example: two items with supportVas posts the switch event with true and sends two
            // status requests, while an empty list posts false and sends none.
            override fun onVasList(code: Int, vasItemBeanList: MutableList<VasItem>?) {
                vasItemBeanList?.let { vasList ->
                    GlobalUnit.appState.vasItems.clear()
                    GlobalUnit.appState.vasItems.addAll(vasList)
                    val event = CommonEvent().setType(65630)
                    if ((vasList.size > 0) && GlobalUnit.supportVas) {
                        Log.i("LiveView-->", "存在服务列表 app定制项也支持增值服务 发送消息，打开增值服务开关")
                        event.setEventParam(true)
                        for (item in vasList) {
                            vasPresenter.getServiceStatus(item.applicationId, "")
                        }
                    } else {
                        event.setEventParam(false)
                    }

                    EventDispatcher.getInstance().post(event)
                }
            }

            // VAS request errors are ignored, so the switch event is not posted.
            override fun onError(requestType: String?, errorCode: Int, errMessage: String?) {}

            override fun onServiceStatusList(code: Int, vasServiceStatusBeanList: MutableList<VasServiceStatusBean>?) {
                vasServiceStatusBeanList?.let { onVasStatusList(it) }
            }
        }
    }

    /**
     * Only ever sets vasShowEndTimeTip to true. It is reset in getAccountDevice for a login. The
     * tip is shown only while the user has not turned it off.
     */
    fun onVasStatusList(vasServiceStatusBeanList: MutableList<VasServiceStatusBean>) {
        // The loop stops at the first status with the tip; a list with none leaves the flag as it
        // was.
        for (status in vasServiceStatusBeanList) {
            if (status.isShowEndTimeTip) {
                GlobalUnit.vasShowEndTimeTip = true
                break
            }
        }

        // Once the flag is true, each status reply shows the dialog while tips are enabled,
        // including replies without a tip.
        if (GlobalUnit.vasTimeoutTipEnabled && GlobalUnit.vasShowEndTimeTip) {
            showVasTimeoutTip()
        }

        EventDispatcher.getInstance().post(CommonEvent().setType(65615))
    }

    /**
     * The flag is cleared before the request so the all-synced check waits for the presenter
     * callback.
     */
    fun loadSharedDevices() {
        GlobalUnit.finishSynShareDevList = false

        presenter.getSharedDevices()
    }

    /**
     * Only the login flag and the header are reset here; the GlobalUnit sync flags are left
     * unchanged.
     */
    fun onLogoutEvent() {
        loginSyncSucceeded = false

        ThreadUtils.runOnUiThread { showNotLoggedInUser() }

        postDisableLoadingEvent()
    }

    /**
     * An empty image path is passed so that the default avatar drawable is used.
     */
    fun showNotLoggedInUser() {
        mBinding.tvUserName.setText(R.string.Login_Acount_No_Login)

        dismissLoadingDialog()

        ImageLoaderUtil.getInstance().loadImage("", mBinding.ivUserIcon, R.drawable.common_icon_defaultavatar_nor)
    }

    /**
     * Uses the "isLogin" preference and passes false, so the VAS tip flag is kept and
     * onSyncFinished is not called.
     */
    fun refreshDevicesIfLoggedIn() {
        val isLogin = SPUtils.getBoolean("isLogin", false)
        if (isLogin) {
            getAccountDevice(false)
            loadSharedDevices()
        }
    }

    /**
     * The retry counter is reset before handling, so a later failure starts counting again from
     * zero.
     */
    private fun onDeviceListLoaded(checkLogin: Boolean, result: GetDeviceListBean?) {
        accountDeviceRetryCount = 0
        PushDeviceSync.getInstance().refresh()

        updateListByServer(result, checkLogin)

        markAccountDevSynced()

        if (checkLogin) {
            onSyncFinished()
        }
    }

    /**
     * Example: failures 1 and 2 retry after 1000 ms with the same checkLogin value; failure 3
     * resets the counter and marks the account list done, so the sync can finish without it.
     */
    private fun onDeviceListError(checkLogin: Boolean, errCode: Int, errMsg: String) {
        accountDeviceRetryCount = accountDeviceRetryCount + 1

        AppLogger.log(logTag, "getAccountDeviceErr, code:%d, msg:%s, reqCount:%d", errCode, errMsg, accountDeviceRetryCount)
        if (accountDeviceRetryCount < 3) {
            DelayTaskManager.getInstance().post(0, 1000L) { getAccountDevice(checkLogin) }
        } else {
            accountDeviceRetryCount = 0

            markAccountDevSynced()

            if (checkLogin) {
                onSyncFinished()
            }
        }

    }

    fun loadData() {
        loggedIn = SPUtils.getBoolean("isLogin", false)
        Log.i(logTag, "loadData isLogin:$loggedIn")
        if (!loggedIn) {
            showNotLoggedInUser()
        } else {
            viewModel.loadUserInfo(true)

        }
    }

    /**
     * Locale.getDefault().toLanguageTag() gives a BCP 47 tag such as "en-US", which LanguageMap
     * turns into the web language sent to the view model.
     */
    fun updateWebLanguage() {
        WebConfigHelper.reset()

        viewModel.setWebLanguage(LanguageMap.getInstance().getWebLanguage(Locale.getDefault().toLanguageTag()))
    }

    /**
     * The header is refreshed from stored user info only when the "isLogin" preference is true.
     */
    override fun onResume() {
        super.onResume()

        loggedIn = SPUtils.getBoolean("isLogin", false)

        if (loggedIn) {
            val userInfo = UserInfoBeanNew.getUserInfo()
            userInfo?.let {
                mBinding.tvUserName.text = userInfo.nickName
                ImageLoaderUtil.getInstance().loadImage(
                    BaseReqType.BaseImageHttpClient + it.image, mBinding.ivUserIcon, R.drawable.common_icon_defaultavatar_nor
                )
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!activityCreated) {
            activityCreated = true
        }
    }

    /**
     * Setup runs only while getView() is null. Order matters: the SDK is initialized before
     * setupListeners and initData, and initData needs the callbacks that setupListeners assigns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerRxBus(BaseEvent::class.java)
        if (getView() == null) {
            receiver = UserActionReceiver()
            EventBus.register(receiver, "updateMine", "loginSuccess")

            mBinding = ViewLiveMenuHeadUserBinding.inflate(layoutInflater)

            val root = mBinding.root

            accountConfigPath = LaunchApplication.getInstance().filesDir.absolutePath + File.separator + "AccountConfig"
            localServerListPath = LaunchApplication.getInstance().filesDir.absolutePath + File.separator + "LocalServerList"
            devServerListSyncPath = LaunchApplication.getInstance().filesDir.absolutePath + File.separator

            //初始化本地服务器列表同步
            ServerListSyncSDK.Init("LocalServerList", "LocalServerListV2", devServerListSyncPath)
            setupListeners(root)
            initData()

            return root
        }
        return getView()
    }

    /**
     * Pairs with the receiver registration in onCreateView.
     */
    override fun onDestroy() {
        EventBus.unregister(receiver)

        super.onDestroy()
    }

    /**
     * Releases the login callback if it is still referenced. Logged-in users open user management;
     * otherwise web login, phone login for loginType 1, or mail login for any other value, with
     * request code 3 for the native screens.
     */
    private fun onLoginClicked(view: Any?) {
        callbackRef?.get()?.let { fn -> fn.release() }


        if (SPUtils.getBoolean("isLogin", false)) {
            ARouter.getInstance().build("/mine/UserManagerActivity").withBoolean("skipInterceptor", true).navigation(MainViewActivity.mainActivity, 3)
        } else {
            if (GlobalUnit.useWebLogin) {
                ARouter.getInstance().build("/login/IT20WebLoginActivity").withBoolean("skipInterceptor", true).navigation(activity)
            } else {
                val loginType = SPUtils.getInt("loginType", 0)
                if (loginType == 1) {
                    ARouter.getInstance().build("/login/LoginByPhoneActivity").withBoolean("skipInterceptor", true).navigation(MainViewActivity.mainActivity, 3)
                } else {
                    ARouter.getInstance().build("/login/LoginByMailActivity").withBoolean("skipInterceptor", true).navigation(MainViewActivity.mainActivity, 3)
                }
            }
        }
    }

    /**
     * A null result replaces the records with an empty list. After three failed attempts nothing
     * is marked and the request stops.
     */
    private fun getAccountDeviceList() {
        accountApi.getDeviceList(0, 1000, object : RequestCallback<GetDeviceListBean> {
            override fun onSuccess(result: GetDeviceListBean?) {
                deviceListRetryCount = 0

                PushDeviceSync.getInstance().refresh()
                AccountDeviceStore.updateRecords(result?.records ?: ArrayList())
            }

            override fun onError(errCode: Int, errorMsg: String?) {
                deviceListRetryCount = deviceListRetryCount + 1

                AppLogger.log(logTag, "getAccountDeviceErr, code:%d, msg:%s, reqCount:%d", errCode, errorMsg, deviceListRetryCount)
                if (deviceListRetryCount < 3) {
                    DelayTaskManager.getInstance().post(0, 1000L) { getAccountDeviceList() }
                } else {
                    deviceListRetryCount = 0
                }
            }
        })
    }

    /**
     * Queries channels for the devices DeviceManager returns for these flags. An empty list clears
     * the guard without a request; reply entries whose sn has no local device are skipped.
     */
    private fun getAccountDeviceChannel() {
        Log.i(logTag, "getAccountDeviceChannel")
        if (fetchingChannels) {
            return
        }

        fetchingChannels = true

        val p2pDevices = DeviceManager.getDeviceList(true, false, false)
        val snList: MutableList<String> = ArrayList()
        for (info in p2pDevices) {
            snList.add(info.dataId)
        }
        if (snList.isNotEmpty()) {
            accountApi.getDeviceChannels(snList, object : RequestCallback<List<AccountChannelBean>> {
                override fun onSuccess(channels: List<AccountChannelBean>?) {
                    channelRetryCount = 0

                    if (channels != null) {
                        for (channel in channels) {
                            val deviceInfo = DeviceManager.findDeviceBySn(channel.sn, true)
                            if (deviceInfo != null) {
                                val pickList: MutableList<ChannelInfo> = ArrayList()
                                val chls = channel.chls

                                // index is the 1-based position in the reply, and the GUID's
                                // Data1 holds chlIndex. For example, indices 3 and 5 become
                                // index 1 and 2.
                                var chlId = 1
                                // Null chls leave pickList empty, so that device's channels are
                                // replaced with an empty list.
                                if (chls != null) {
                                    for (chl in chls) {
                                        val channelInfo: ChannelInfo = ChannelInfo()
                                        channelInfo.guid = GUid.create()
                                        channelInfo.guid?.Data1 = chl.chlIndex
                                        channelInfo.name = chl.chlName
                                        channelInfo.index = chlId
                                        channelInfo.channelIndex = chl.chlIndex
                                        pickList.add(channelInfo)
                                        chlId++
                                    }
                                }
                                DeviceManager.updateChannels(deviceInfo.dataId, pickList)
                            }
                        }
                    }

                    fetchingChannels = false
                }

                override fun onError(code: Int, msg: String) {
                    channelRetryCount = channelRetryCount + 1

                    AppLogger.log(logTag, "reqUserInfoErr, code:%d, msg:%s, reqCount:%d", code, msg, channelRetryCount)
                    // Three attempts in total. The guard flag is cleared on each failure, so the
                    // retry is not blocked by it.
                    fetchingChannels = false
                    if (channelRetryCount < 3) {
                        DelayTaskManager.getInstance().post(0, 1000L) { getAccountDeviceChannel() }
                    } else {
                        channelRetryCount = 0
                    }
                }
            })
        } else {
            fetchingChannels = false
        }
    }

    fun markAccountDevSynced() {
        GlobalUnit.finishSynAccountDevList = true

        checkAllDevicesSynced()
    }

    /**
     * The tag is cleared only when the flag was false, but the event and the all-synced check run
     * on every call.
     */
    fun markNormalDevSynced() {
        if (!GlobalUnit.finishSyncNormalDevList) {
            GlobalUnit.finishSyncNormalDevList = true
            GlobalUnit.normalDevSyncTag = ""
        }
        EventDispatcher.getInstance().post(CommonEvent().setType(65588))

        checkAllDevicesSynced()
    }

    fun markSharedDevSynced() {
        GlobalUnit.finishSynShareDevList = true

        checkAllDevicesSynced()
    }

    /**
     * handleServerListSyncResult calls this again to retry a failed COVERLOCAL.
     */
    fun refreshNormalDevices() {
        syncManager.coverLocal()
    }

    fun reloadDeviceInfo() {
        syncManager.upgrade()
    }


    private fun newViewModel(): UserViewModel {
        return UserViewModel(WeakReference(this))
    }

    /**
     * The VAS list is requested only when supportVas is set; onVasList handles the reply.
     */
    fun refreshVasStatus() {
        if (GlobalUnit.supportVas) {
            vasPresenter.getVasList()
        }
    }


    /**
     * Listens for the "loginSuccess" and "updateMine" actions registered in onCreateView; a null
     * intent or action is ignored.
     */
    inner class UserActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            if (intent.action != null) {
                when (intent.action) {
                    "loginSuccess" -> {

                        // loginSyncSucceeded is set before the loads start.
                        // getAccountDevice(true) also resets the VAS end-time tip flag.
                        SPUtils.putBoolean("tokenTimeOut", true)
                        callbackRef?.get()?.let { fn ->
                            fn.onLoginSuccess()
                        }

                        loginSyncSucceeded = true
                        LaunchApplication.getInstance().ConnectNatServer()
                        System.out.println("user fragment login success")

                        // Account and shared loads restart with the login flag, then device
                        // connections start.
                        getAccountDevice(true)

                        loadSharedDevices()

                        DeviceManager.connectDevices()

                    }
                    "updateMine" -> {
                        // Reloads the header from the "isLogin" preference, then posts a
                        // notification event.
                        loadData()
                        EventDispatcher.getInstance().post(BaseEvent().setType(65539))
                    }
                }
            }
        }
    }

    /**
     * A login load posts 65615 and resets the VAS end-time tip flag. The account flag is cleared
     * so the all-synced check waits for this load.
     */
    fun getAccountDevice(isLogin: Boolean) {
        Log.i(logTag, "userFragment getAccountDevice() ")

        if (isLogin) {
            EventDispatcher.getInstance().post(CommonEvent().setType(65615))
            GlobalUnit.vasShowEndTimeTip = false
        }

        GlobalUnit.finishSynAccountDevList = false

        val requestTag = GlobalUnit.deviceListRequestTag
        var bindSn = ""
        // A null request tag becomes an empty string before it is passed as bindSN.
        if (requestTag == null) {
            bindSn = ""
        } else {
            bindSn = requestTag
        }
        // Both handlers receive the same isLogin value, so retries keep the login behaviour.
        LoadDeviceManagerUtils.onLoadBindDevice(0, 1000, { result -> onDeviceListLoaded(isLogin, result) }, { code, msg -> onDeviceListError(isLogin, code, msg) }, bindSN = bindSn)
    }
}
