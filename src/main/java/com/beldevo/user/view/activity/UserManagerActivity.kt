/*
 * Shows and edits the signed-in user's account screen: nickname, avatar, installer entries, face
 * entry, safe settings, logout, and the line binding with its push switch. onResume paints cached
 * user data at once and then asks UserPresenter for fresh data. The presenter answers through the
 * UserView callbacks such as onUserInfo, onLineBindInfo and onLineOauthUrl, which update the views
 * and sometimes chain the next request. One loading dialog is shared across these requests:
 * showLoadingWithTimeout starts it with a 20-second fallback dismissal, and the callbacks close it
 * when their step ends. Avatar changes go from a bottom menu, through a permission tip or the
 * image picker, into MediaSourceFinder, which returns a path for upload.
 */
package com.beldevo.user.view.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sdk.lib.bridge.utils.H5UrlUtil
import com.sdk.router.RouterManager
import com.beldevo.base.bean.ErrorCodeEnum
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.beldevo.base.tool.ImageLoaderUtil
import com.beldevo.base.tool.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.beldevo.base.tool.crop.MediaSourceFinder
import com.beldevo.network.BasePortraitActivity
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.protocol_sdk.TVTOpenSDK
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ActivityAccountManagerBinding
import com.beldevo.user.model.bean.ExternalAppGetRespBean
import com.beldevo.user.model.bean.ExternalAppOauthRespBean
import com.beldevo.user.model.bean.ExternalAppReqBean
import com.beldevo.user.model.bean.ExternalAppSetReqBean
import com.beldevo.user.model.bean.InstallerBindUserListBean
import com.beldevo.user.model.bean.ResidentBuildingListBean
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.model.bean.UserInstallerInforBean
import com.beldevo.user.model.bean.UserQrcodeSignBean
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import unnamed.AccountTypeManager
import unnamed.AppLogger
import unnamed.AppSettingsHelper
import unnamed.BaseEvent
import unnamed.BottomMenuDialog
import unnamed.ConfirmDialog
import unnamed.EventBus
import unnamed.EventDispatcher
import unnamed.InputDialog
import unnamed.JsonUtils
import unnamed.MainTabs
import unnamed.NoArgCallback
import unnamed.PermissionRequest
import unnamed.PermissionResult
import unnamed.PermissionTipCallback
import unnamed.PermissionTipHelper
import unnamed.SPUtils
import unnamed.ToastUtil
import unnamed.UnitValue
import unnamed.UserEvent
import unnamed.UserPresenter
import unnamed.UserView
import unnamed.ValueConsumer
import unnamed.ViewObservable

/**
 * Reached through the router path below, and implements UserView so the presenter created in
 * initData can call back into it. onCreate must inflate the binding before initView and
 * initListener read it, and initData must create the presenter before onResume uses it.
 */
@Route(path = "/mine/UserManagerActivity")
class UserManagerActivity : BasePortraitActivity() , UserView {
    // ========== 数据相关字段 ==========
    private lateinit var userPresenter: UserPresenter
    /**
     * Both paths are built in initData from filesDir; being lateinit, reading either before
     * onCreate throws.
     */
    private lateinit var accountConfigPath: String
    private lateinit var localServerListPath: String

    /**
     * Latest bean delivered to onUserInfo; UserUpdateReceiver resends it, or sends an empty bean
     * while this is still null.
     */
    private var userInfo: UserInfoBeanNew? = null
    /**
     * Authorization URL set by onLineOauthUrl; until then it stays empty, and an empty value makes
     * the bind row show a not-found toast.
     */
    private var lineOauthUrl: String = ""
    /**
     * Compared against both ExternalAppGetRespBean.linked and the login info status in
     * onLogoutSuccess.
     */
    private val linkedStatus = 1

    // ========== UI 相关字段 ==========
    private lateinit var mBinding: ActivityAccountManagerBinding

    // ========== 权限相关字段 ==========
    private lateinit var rxPermissions: PermissionRequest
    /**
     * Created in initListener, then released and nulled in onDestroy; the safe calls cover the
     * time before creation and after release.
     */
    private var permissionHelper: PermissionTipHelper? = null

    // ========== 相册相关字段 ==========
    private var mediaSourceFinder: MediaSourceFinder.MediaSourceFinderProxy? = null
    private var avatarPickPending = false

    // ========== 广播相关字段 ==========
    private var userUpdateReceiver: UserUpdateReceiver? = null

    /**
     * Handles one permission result from requestEach. A grant runs the callback; a denial with the
     * rationale flag false opens a dialog that offers the app settings page; a denial with the
     * rationale flag true does nothing. Because results arrive per permission, the callback can
     * run once for each granted permission.
     */
    class PermissionResultConsumer(
        private val callback: NoArgCallback<UnitValue>,
        private val activity: UserManagerActivity,
        private val tip: String
    ) : ValueConsumer {
        override fun accept(value: Any?) {
            // The cast throws if the stream emits anything other than a PermissionResult.
            val permission = value as PermissionResult
            if (permission.granted) {
                callback.invoke()
            } else if (!permission.shouldShowRationale) {
                ConfirmDialog(activity)
                    .setMessage(tip)
                    .setCallback(OpenSettingsCallback(activity))
                    .show()
            }
        }

        /**
         * Commit opens this app's system settings page so the permission can be granted there;
         * cancel does nothing.
         */
        class OpenSettingsCallback(private val activity: UserManagerActivity) : ConfirmDialog.Callback {
            override fun onCommit() {
                AppSettingsHelper.openAppSettings(activity)
            }

            override fun onCancel() {}
        }
    }

    class PickerDismissListener : BottomMenuDialog.OnDismissListener {
        override fun onDismiss() {
        }
    }

    /**
     * Confirm action for unbinding. It shows the loading dialog before calling unbindLine, and
     * onLineUnbindResult later dismisses it and resets the bind row.
     */
    class UnbindCallback(private val activity: UserManagerActivity) : ConfirmDialog.Callback {
        override fun onCommit() {
            activity.showLoadingWithTimeout()
            // Uses the same argument 1 as every other line-binding request in this activity.
            val reqBean = ExternalAppReqBean(1)
            val infoReqJson = JsonUtils.toJson(reqBean)
            activity.userPresenter.unbindLine(infoReqJson)
        }

        override fun onCancel() {}
    }

    /**
     * Registered on EventBus under the action string in initData and unregistered in onDestroy. On
     * a matching action it pushes the cached user info back through updateUserInfo.
     */
    inner class UserUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val manager = this@UserManagerActivity
            val action = intent.action
            // Only the action string used at registration triggers the update; a null or different
            // action is ignored.
            if (action != null && action == "updateUserMana") {
                val currentInfo = manager.userInfo
                manager.userPresenter.updateUserInfo(currentInfo ?: UserInfoBeanNew())
            }
        }
    }

    /**
     * The router injection runs after the content view is set and before the init steps;
     * MediaSourceFinder is built last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityAccountManagerBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        ARouter.getInstance().inject(this)
        initView()
        initListener()
        initData()
        initMediaSourceFinder()
    }

    /**
     * Runs on every return to the screen, so profile and binding data reload each time.
     */
    override fun onResume() {
        super.onResume()
        // The cached profile is painted first so the screen is filled while the request runs. The
        // avatar URL is the image base URL plus the bean's relative image path.
        val loginFlag = SPUtils.getBoolean("isLogin", false)
        if (loginFlag) {
            val info = UserInfoBeanNew.getUserInfo()
            if (info != null) {
                mBinding.tvMineUserNickName.text = info.nickName
                val imageLoader = ImageLoaderUtil.getInstance()
                val avatarUrl = BaseReqType.BaseImageHttpClient + info.image
                imageLoader.loadImage(avatarUrl, mBinding.ivMineUserHead, R.drawable.common_icon_defaultavatar_nor)
            }
        }

        // With SUPPORT_LINE off, onUserInfo closes this dialog. With it on, onLineBindInfo closes
        // it for a linked account and onLineOauthUrl does otherwise. The 20-second task covers a
        // reply that never arrives.
        showLoadingWithTimeout()
        userPresenter.getUserInfo(true)

        if (GlobalUnit.SUPPORT_LINE) {
            val reqBean = ExternalAppReqBean(1)
            val infoReqJson = JsonUtils.toJson(reqBean)
            userPresenter.getLineBindInfo(infoReqJson)
        }
    }

    /**
     * Unregistering the receiver and removing the pending dismissal keep callbacks from reaching
     * the activity after destruction; nulling the helper makes later safe calls skip it.
     */
    override fun onDestroy() {
        EventBus.unregister(userUpdateReceiver)
        ThreadUtils.getMainHandler().removeCallbacks(dismissLoadingTask)
        permissionHelper?.release()
        permissionHelper = null
        super.onDestroy()
    }

    /**
     * Returning true consumes the key; backToMainView alone decides whether the screen actually
     * closes.
     */
    override fun onKeyReturn(): Boolean {
        backToMainView()
        return true
    }

    override fun onUserQrcodeSign(resultBean: UserQrcodeSignBean?) {
    }

    /**
     * Reacts to two event types: the first navigates to the main screen only when this activity is
     * on top, and the second hides the installer row. Both view changes are posted to the UI
     * thread.
     */
    override fun onRxBusEvent(event: BaseEvent?) {
        super.onRxBusEvent(event)
        if (event == null) {
            return
        }
        val type = event.type
        if (type == 65635) {
            // The top-activity check keeps an instance that is not in front from navigating away
            // and finishing.
            if (ActivityUtils.getTopActivity() is UserManagerActivity) {
                scheduleNavigateToMain()
            }
        } else if (type == 65644) {
            ThreadUtils.runOnUiThread {
                mBinding.clInstaller.visibility = View.GONE
            }
        }
    }

    /**
     * Visibility follows global flags read once here, so later changes to them do not reach this
     * screen until it is recreated.
     */
    private fun initView() {
        mBinding.tvMineSafeSet.visibility = if (GlobalUnit.ACCOUNT_TYPE == 2) View.GONE else View.VISIBLE
        mBinding.clMineSafeSetted.visibility = if (GlobalUnit.HIDE_SAFE_SETTING) View.GONE else View.VISIBLE
        clParent = findViewById<ViewGroup>(R.id.clParent)
        // When none of account types 4, 5 or 3 is present, the safe-settings label changes to the
        // phone/email text.
        val notBoundPhoneOrEmail = !AccountTypeManager.getInstance().hasType(4)
                && !AccountTypeManager.getInstance().hasType(5)
                && !AccountTypeManager.getInstance().hasType(3)
        if (notBoundPhoneOrEmail) {
            mBinding.tvMineSafeSet.text = getString(R.string.Phone_Email)
        }

        if (GlobalUnit.SUPPORT_LINE) {
            mBinding.clLineBind.visibility = View.VISIBLE
        } else {
            mBinding.clLineBind.visibility = View.GONE
        }
    }

    /**
     * Each clickable row is wrapped in throttleFirst(800 ms): the first tap passes and further
     * taps in the next 800 ms are dropped, so a double tap opens a screen or sends a request only
     * once.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        mBinding.titleBarRelated.setOnBackClickListener { backToMainView() }

        ViewObservable.clicks(mBinding.clMineUserHead)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                avatarPickPending = true
                showAvatarPicker()
            }

        ViewObservable.clicks(mBinding.clMineUserNickName)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                showNickNameDialog()
            }

        // The face-entry view is nullable in the binding, so its listener is attached only when
        // the layout provides that view.
        mBinding.clFaceOpenDoor?.let {
            ViewObservable.clicks(it)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe {
                    openFaceEntry()
                }
        }

        ViewObservable.clicks(mBinding.clMineUserQrcode)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Reads the cached user info, not the fresh bean in userInfo; with no cache the
                // tap does nothing.
                val info = UserInfoBeanNew.getUserInfo()
                if (info != null) {
                    ARouter.getInstance().build("/mine/UserQrcodeActivity")
                        .withString("nickName", info.nickName)
                        .withString("email", info.email)
                        .withString("phone", info.mobile)
                        .navigation()
                }
            }

        ViewObservable.clicks(mBinding.clInstaller)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show(R.string.ErrorCode_Net_Fail)
                } else {
                    // The H5 base is the SDK's DC URL unless a custom URL is both enabled and
                    // non-empty; the route fragment is appended after it.
                    var baseUrl = TVTOpenSDK.getInstance().getDCUrl()
                    if (GlobalUnit.CUSTOM_H5_URL_ENABLE && !GlobalUnit.CUSTOM_H5_URL.isNullOrEmpty()) {
                        baseUrl = GlobalUnit.CUSTOM_H5_URL
                    }
                    val url = baseUrl + "/userapp/#/trusteeship/myInstaller"
                    RouterManager.getInstance().open(this,
                        H5UrlUtil.getUrl(url, null, null, null, true, false))
                }
            }

        ViewObservable.clicks(mBinding.clBindUser)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                ARouter.getInstance().build("/mine/InstallerBindUserActivity").navigation()
            }

        ViewObservable.clicks(mBinding.clMineSafeSetted)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                ARouter.getInstance().build("/mine/SafeSettingActivity").navigation(this)
            }

        ViewObservable.clicks(mBinding.tvMineUserLoginOut)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Pending request callbacks are cleared before logout. onLogoutSuccess does not
                // dismiss the dialog, so it stays until onLogoutFailed or the 20-second timeout.
                showLoadingWithTimeout()
                TVTOpenSDK.getInstance().clearReqCallBackMap()
                userPresenter.logout()
            }

        ViewObservable.clicks(mBinding.clLineBind)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The bind state is read back from the status label text, so onLineBindInfo and
                // onLineUnbindResult must keep setting exactly these strings. A bound account gets
                // an unbind confirmation; otherwise the stored oauth URL opens in a web activity.
                if (mBinding.tvLineBindStatus.text.equals(getString(R.string.Bind_Aready))) {
                    ConfirmDialog(this@UserManagerActivity).setMessage(getString(R.string.Unbind_Tips))
                        .setCallback(UnbindCallback(this@UserManagerActivity)).show()
                } else {
                    AppLogger.i("lineOauthUrl->", "lineOauthUrl = $lineOauthUrl")
                    if (TextUtils.isEmpty(lineOauthUrl)) {
                        ToastUtil.show(R.string.Page_Not_Fount)
                    } else {
                        ARouter.getInstance().build("/mine/LineBindWebActivity")
                            .withString("LineWebUrl", lineOauthUrl)
                            .navigation(this@UserManagerActivity)
                    }
                }
            }

        // Type 0 is the camera request started from the avatar menu, and other types are ignored.
        // Agreeing requests the camera permission at runtime, an already granted permission goes
        // straight to the camera, and disagreeing does nothing.
        permissionHelper = PermissionTipHelper(this, object : PermissionTipCallback {
            @SuppressLint("CheckResult")
            override fun agreeApplyPermissions(type: Int, extra: String) {
                if (type == 0) {
                    val permissions = ArrayList<String>()
                    permissions.add("android.permission.CAMERA")
                    val cameraCallback = NoArgCallback<UnitValue> {
                        launchCamera()
                        UnitValue.INSTANCE
                    }
                    requestPermissions(permissions, cameraCallback,
                        getString(R.string.common_hint_camera_permission, AppUtils.getAppName()))
                }
            }

            override fun havedPermissions(type: Int, extra: String) {
                if (type == 0) {
                    launchCamera()
                }
            }

            override fun disagreeApplyPermissions(type: Int, extra: String) {
            }
        })

        // Uses debounce rather than throttleFirst, so nothing is sent until 800 ms pass without
        // taps. For example, tapping on, off, on within half a second sends a single request with
        // value 1.
        ViewObservable.clicks(mBinding.swLinePush)
            .debounce(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Sends the switch state once the taps settle, as 1 for on and 0 for off.
                val pushEnabled = if (mBinding.swLinePush.isChecked) 1 else 0
                val reqBean = ExternalAppSetReqBean(1, pushEnabled)
                val infoReqJson = JsonUtils.toJson(reqBean)
                userPresenter.setLinePush(infoReqJson)
            }
    }

    /**
     * The presenter holds only a weak reference to this activity. Registering the receiver here
     * pairs with the unregister in onDestroy.
     */
    private fun initData() {
        userPresenter = UserPresenter(WeakReference(this))
        accountConfigPath = this.filesDir.absolutePath + File.separator + "AccountConfig"
        localServerListPath = this.filesDir.absolutePath + File.separator + "LocalServerList"
        rxPermissions = PermissionRequest(this)
        userUpdateReceiver = UserUpdateReceiver()
        EventBus.register(userUpdateReceiver, "updateUserMana")
        // The answer arrives in onResidentBuildingList and decides whether the face-entry row
        // shows.
        userPresenter.getResidentBuildingList()
    }

    /**
     * Crop is enabled, so both camera and album images are cropped before the result listener
     * receives a path.
     */
    private fun initMediaSourceFinder() {
        mediaSourceFinder = MediaSourceFinder.with(this)
            .enableCrop()
            .build()
    }

    /**
     * Each permission result goes to a new PermissionResultConsumer that carries the same callback
     * and tip.
     */
    @SuppressLint("CheckResult")
    fun requestPermissions(permissions: List<String>, onGranted: NoArgCallback<UnitValue>, tip: String) {
        rxPermissions
            .requestEach(*permissions.toTypedArray<String>())
            .forEach(PermissionResultConsumer(onGranted, this, tip))
    }

    /**
     * Prefills the dialog with the displayed nickname, caps input at 50 characters, and gives the
     * dialog a tip to show for empty input.
     */
    private fun showNickNameDialog() {
        val nickName = mBinding.tvMineUserNickName.text.toString()
        val inputDialog = InputDialog(this)
            .setTitle(getString(R.string.Nick_Name_Change))
            .setContent(nickName)
            .setMaxLength(50)
            .setHint(getString(R.string.Nick_Name_Change))
            .setEmptyTip(getString(R.string.Nick_Name_Cannot_Null))
        inputDialog.setCallback(object : InputDialog.Callback {
            override fun onCommit(inputStr: String) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show(R.string.ErrorCode_Net_Fail)
                } else {
                    // Edits the cached bean in place and sends the whole bean. Without a network,
                    // or without a cache, nothing is sent.
                    val info = UserInfoBeanNew.getUserInfo()
                    if (info != null) {
                        info.nickName = inputStr
                        userPresenter.updateUserInfo(info)
                    }
                }
            }

            override fun onCancel() {}
        }).show()
    }

    /**
     * Menu positions are camera 0, album 1 and cancel 2; position 2 has no branch, so choosing it
     * runs nothing.
     */
    private fun showAvatarPicker() {
        val itemList = arrayListOf(
            getString(R.string.Capture_Phone),
            getString(R.string.Chose_Album),
            getString(R.string.Free_Version_Alert_Cancel)
        )
        BottomMenuDialog(this)
            .setItems(itemList)
            .setSelectedIndex(-1)
            .setOnItemSelectListener(object : BottomMenuDialog.OnItemSelectListener {
                override fun onSelect(item: String, position: Int) {
                    if (position == 0) {
                        val permissions = ArrayList<String>()
                        permissions.add("android.permission.CAMERA")
                        val permissionNameList = ArrayList<Int>()
                        permissionNameList.add(R.string.CameraPermission)
                        // The camera path first shows an explanation tip; the permission request
                        // itself happens in the PermissionTipHelper callback with type 0.
                        val tip = PermissionTipHelper.getPermissionTip(
                            resources,
                            permissionNameList,
                            R.string.CameraReadWritePermissionDescriptionForHeadSculpture
                        )
                        permissionHelper?.showPermissionTip(
                            tip,
                            permissions,
                            0,
                            ""
                        )
                    } else if (position == 1) {
                        // Opens the system photo picker limited to images.
                        pickMedia.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            )
                        )
                    }
                }
            })
            .setOnDismissListener(PickerDismissListener())
            .show()
    }

    /**
     * A null URI, as when the picker is cancelled, is ignored. The listener is set before
     * handleUri so the cropped path reaches uploadAvatar. Landscape is restored when the global
     * setting asks for it, and a null path skips the upload.
     */
    @SuppressLint("CheckResult")
    override fun onMediaFileSelect(uri: Uri?) {
        if (uri != null) {
            mediaSourceFinder?.setOnResultListener(object : MediaSourceFinder.OnResultListener {
                override fun onResult(path: String?) {
                    if (GlobalUnit.isLandscape()) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                    AppLogger.i("onMediaFileSelect", "path = $path")
                    if (path != null) {
                        userPresenter.uploadAvatar(path)
                    }
                }
            })?.handleUri(uri)
        }
    }

    private fun launchCamera() {

        captureImage()
    }

    /**
     * Same handling as onMediaFileSelect, but the listener is fed from takePhoto. Both set the
     * listener on the shared finder, so the most recent call decides which handler receives the
     * result.
     */
    @SuppressLint("CheckResult")
    private fun captureImage() {
        mediaSourceFinder?.setOnResultListener(object : MediaSourceFinder.OnResultListener {
            override fun onResult(path: String?) {
                if (GlobalUnit.isLandscape()) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                AppLogger.i("onMediaFileSelect", "path = $path")
                if (path != null) {
                    userPresenter.uploadAvatar(path)
                }
            }
        })?.takePhoto()
    }

    /**
     * Removing the earlier callback first restarts the 20-second window. For example, a second
     * call at 15 s moves the automatic dismissal from 20 s to 35 s, so overlapping requests do not
     * close the dialog early.
     */
    private fun showLoadingWithTimeout() {
        ThreadUtils.getMainHandler().removeCallbacks(dismissLoadingTask)
        showLoadingDialog()
        ThreadUtils.runOnUiThreadDelayed(dismissLoadingTask, 20_000L)
    }

    /**
     * Held as a property so the same Runnable instance can be both posted and removed.
     */
    private val dismissLoadingTask = Runnable {
        dismissLoadingDialog()
    }

    /**
     * Switches the main screen to the MINE tab and finishes with RESULT_CODE. When no main
     * activity instance is held, nothing happens and this screen stays open.
     */
    private fun backToMainView() {
        MainViewActivity.mainActivity?.let { mainView ->
            mainView.switchTab("", MainTabs.MINE)
            setResult(MainViewActivity.RESULT_CODE)
            finish()
        }
    }

    /**
     * Closes any loading dialog, opens the main activity with skipInterceptor set, and finishes
     * this screen.
     */
    private fun scheduleNavigateToMain() {
        ThreadUtils.runOnUiThread {
            dismissLoadingDialog()
            ARouter.getInstance().build("/main/MainViewActivity")
                .withBoolean("skipInterceptor", true)
                .navigation()
            finish()
        }
    }

    /**
     * Builds the face-entry H5 URL with the same base-URL rule as the installer row.
     */
    private fun openFaceEntry() {
        var baseUrl = TVTOpenSDK.getInstance().getDCUrl()
        if (GlobalUnit.CUSTOM_H5_URL_ENABLE && !GlobalUnit.CUSTOM_H5_URL.isNullOrEmpty()) {
            baseUrl = GlobalUnit.CUSTOM_H5_URL
        }
        val url = baseUrl + "/userapp/#/household/faceEntry"
        val builtUrl = H5UrlUtil.getUrl(url, "", "", 0, true, false)
        RouterManager.getInstance().open(this, builtUrl, 10, true)
    }

    /**
     * total is text, and the row shows only when it is non-empty and parses above zero. For
     * example, "3" shows it, while "0", empty, null or a null bean hide it. Non-numeric text makes
     * toInt throw.
     */
    override fun onResidentBuildingList(resultBean: ResidentBuildingListBean?) {
        mBinding.clFaceOpenDoor?.let { view ->
            view.visibility =
                if (resultBean != null) {
                    val count = resultBean.total
                    if (count != null && count.length != 0 && count.toInt() > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    View.GONE
                }
        }
    }

    override fun onInstallerBindUserList(resultBean: InstallerBindUserListBean?) {
    }

    /**
     * Without line support this is the only reply in the refresh, so it closes the loading dialog;
     * with line support the line callbacks close it instead.
     */
    override fun onUserInfo(resultBean: UserInfoBeanNew?) {
        if (!GlobalUnit.SUPPORT_LINE) {
            dismissLoadingDialog()
        }
        if (resultBean != null) {
            mBinding.tvMineUserNickName.text = resultBean.nickName
            mBinding.tvMineUserName.text = resultBean.name
            // An empty installer id or the value "-1" hides the installer row.
            if (TextUtils.isEmpty(resultBean.installerUserId) || resultBean.installerUserId == "-1") {
                mBinding.clInstaller.visibility = View.GONE
            } else {
                mBinding.clInstaller.visibility = View.VISIBLE
            }

            val imageLoader = ImageLoaderUtil.getInstance()
            val avatarUrl = BaseReqType.BaseImageHttpClient + resultBean.image
            imageLoader.loadImage(avatarUrl, mBinding.ivMineUserHead, R.drawable.common_icon_defaultavatar_nor)
            // Cached for UserUpdateReceiver. The user id is then stored, and the nickname and
            // image are posted as event type 65553.
            userInfo = resultBean
            val userId = resultBean.userId
            if (userId != null) {
                SPUtils.saveUserId(userId)
            }
            val event = UserEvent()
            event.setNickName(resultBean.nickName)
            event.setImage(resultBean.image)
            event.setType(65553)
            EventDispatcher.getInstance().post(event)
        }
    }

    /**
     * A linked account ends the refresh here. An unlinked one chains getLineOauthUrl, whose
     * callback closes the dialog. A null bean leaves the dialog to the timeout.
     */
    override fun onLineBindInfo(resultBean: ExternalAppGetRespBean?) {
        if (resultBean != null) {
            if (resultBean.linked == linkedStatus) {
                dismissLoadingDialog()
                mBinding.tvLineBindStatus.text = getString(R.string.Bind_Aready)
                mBinding.clLinePush.visibility = View.VISIBLE
            } else {
                mBinding.tvLineBindStatus.text = getString(R.string.Account_NotBind)
                mBinding.clLinePush.visibility = View.GONE
                val reqBean = ExternalAppReqBean(1)
                val infoReqJson = JsonUtils.toJson(reqBean)
                userPresenter.getLineOauthUrl(infoReqJson)
            }
            // The switch mirrors pushEnabled: only the value 1 checks it.
            if (resultBean.pushEnabled == 1) {
                mBinding.swLinePush.isChecked = true
            } else {
                mBinding.swLinePush.isChecked = false
            }
        }
    }

    /**
     * A null url is stored as an empty string, which the bind row treats as not found.
     */
    override fun onLineOauthUrl(resultBean: ExternalAppOauthRespBean?) {
        dismissLoadingDialog()
        resultBean?.let {
            lineOauthUrl = it.url ?: ""
        }
    }

    /**
     * On TD200 the row returns to the unbound state and a fresh oauth URL is fetched so the next
     * tap can bind again. Any other code shows its status message and leaves the row unchanged.
     */
    override fun onLineUnbindResult(errCode: Int, errMsg: String?) {
        dismissLoadingDialog()
        if (errCode == ErrorCodeEnum.TD200.code()) {
            mBinding.tvLineBindStatus.text = getString(R.string.Account_NotBind)
            mBinding.clLinePush.visibility = View.GONE
            val reqBean = ExternalAppReqBean(1)
            val infoReqJson = JsonUtils.toJson(reqBean)
            userPresenter.getLineOauthUrl(infoReqJson)
            ToastUtil.show(getString(R.string.Share_Exit_Success))
        } else {
            ToastUtil.show(ErrorCodeEnum.getStatusMsg(errCode))
        }
    }

    /**
     * The switch already shows the new state when the request goes out, so a failure flips it
     * back; success changes nothing.
     */
    override fun onLinePushSetResult(errCode: Int, errMsg: String?) {
        if (errCode != ErrorCodeEnum.TD200.code()) {
            ToastUtil.show(ErrorCodeEnum.getStatusMsg(errCode))
            mBinding.swLinePush.isChecked = !mBinding.swLinePush.isChecked
        }
    }

    /**
     * Reloads user info so the new image path is shown.
     */
    override fun onAvatarUploaded(imgFilePath: String) {
        dismissLoadingDialog()
        userPresenter.getUserInfo(true)
    }

    /**
     * Clears the stored token by writing an empty value. The logout flag is set only when the
     * login info status equals linkedStatus, and then event 65560 is posted with both params true.
     */
    override fun onLogoutSuccess() {
        TVTOpenSDK.getInstance().writeKeyValue("keychain_token", "")
        if (GlobalUnit.loginManager.getLoginInfo().status == linkedStatus) {
            GlobalUnit.loginManager.setLogout(true)
        }
        val exitAppData = UserEvent().apply {
            type = 65560
            eventParam = true
            eventParamEx = true
        }
        EventDispatcher.getInstance().post(exitAppData)
    }

    override fun onLogoutFailed(errCode: Int, errMsg: String) {
        dismissLoadingDialog()
        ToastUtil.show(errMsg)
    }

    /**
     * Shared failure path for presenter requests: it closes the loading dialog and shows the
     * message.
     */
    override fun onRequestFailed(errMsg: String?) {
        dismissLoadingDialog()
        ToastUtil.show(errMsg)
    }

    override fun onUserInstallerInfo(resultBean: UserInstallerInforBean?) {
    }
}
