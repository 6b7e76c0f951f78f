/*
 * Shows devices taken from share data for selection and adds the chosen ones, either straight into
 * DeviceManager or, when logged in, after a ServerListSyncManager round trip. onSaveClicked
 * filters the base adapter into finalDeviceAdapter and checks the connection cap, then add() picks
 * the local or the sync path. Sync results return through mSyncSerListCallback into
 * serverListV2Finish, which handles shared codes and routes by operation type. Code 702 opens a
 * password dialog: commit continues the add, and cancel offers a cancel-upgrade that restarts the
 * add when it succeeds. finalDeviceListLock guards finalDeviceAdapter, which is read again once
 * the sync answer arrives.
 */
package com.beldevo.dev_share

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.annotation.RequiresApi

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.beldevo.base.tool.Utils
import com.beldevo.dev_share.adapter.ShareDeviceAdapter
import com.beldevo.dev_share.bean.ShareDeviceBean
import com.beldevo.file_sdk.bean.AccountDevListBean
import com.beldevo.file_sdk.bean.FileSyncConstants
import com.beldevo.network.GlobalUnit
import com.beldevo.other.ConnectStatus
import com.beldevo.other.DeviceItem
import com.beldevo.superliveplus.R
import com.beldevo.user.model.ServerListSyncOpType
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.blankj.utilcode.util.ThreadUtils

import java.util.concurrent.locks.ReentrantLock

import unnamed.BaseEvent
import unnamed.ConfirmDialog
import unnamed.ConnectorPool
import unnamed.DelayTaskManager
import unnamed.DeviceConnector
import unnamed.DeviceIdConverter
import unnamed.DeviceListConverter
import unnamed.DeviceManager
import unnamed.EventDispatcher
import unnamed.InputDialog
import unnamed.JsonUtils
import unnamed.SPUtils
import unnamed.ServerListSyncCallback
import unnamed.ServerListSyncManager
import unnamed.TipDialog
import unnamed.ToastUtil

@SuppressLint("CheckResult")
@Route(path = "/share/AddDeviceActivity")
class AddDeviceActivity: BaseDeviceActivity() {
    /**
     * JSON array text injected by ARouter under the key shareDevInfo and parsed by getData.
     */
    @JvmField
    @Autowired(name = "shareDevInfo")
    var devInfo: String = ""
    /**
     * The password InputDialog currently shown, or null; showInputWordView and hideInputWordView
     * keep at most one alive.
     */
    private var dialog: InputDialog? = null
    /**
     * Runs the server-side add, continue-add and cancel-upgrade operations; its results arrive
     * through mSyncSerListCallback, which initData registers and onDestroy clears.
     */
    private var syncManager = ServerListSyncManager()
    private var TAG = AddDeviceActivity::class.java.simpleName

    /**
     * Number of selected devices with a not-yet-known address, recomputed by formatFinalDevAdapter
     * and compared against the connection cap in onSaveClicked.
     */
    var finalSelCount = 0
    /**
     * Holds only the base list's devices whose address is unknown; continueAdd and
     * formatDevsListToJson read it again later, possibly after a sync round trip.
     */
    val finalDeviceAdapter = ShareDeviceAdapter()

    /**
     * Guards finalDeviceAdapter.itemList between the rebuild and its readers, since continueAdd
     * can also be reached from sync callbacks.
     */
    private val finalDeviceListLock = ReentrantLock()

    // region 成员变量

    // 网络设备回调
    val mSyncSerListCallback: ServerListSyncCallback<AccountDevListBean> = object : ServerListSyncCallback<AccountDevListBean> {
        // Forwards every finished sync operation, with its op type and result code, to
        // serverListV2Finish.
        override fun onServerListSyncV2Finish(type: ServerListSyncOpType, errCode: Int) {
            this@AddDeviceActivity.serverListV2Finish(type, errCode)
        }

        // Forwards the server's device list and its update time to saveDevConfigV2 for local
        // storage.
        override fun onSaveFileV2(resultBean: AccountDevListBean?, updateTime: Long) {
            this@AddDeviceActivity.saveDevConfigV2(resultBean, updateTime)
        }
    }

    // endregion

    // region 私有方法

    private fun add() {

        // Logged-in users go through the server sync first, and continueAdd runs only once the
        // sync answer allows it; otherwise devices are added locally right away.
        if (SPUtils.getBoolean("isLogin", false)) {
            showLoadingDialog()
            serverListSyncAddDevs()
        } else {
            continueAdd()
        }
    }

    private fun addDevice(devInfo: ShareDeviceBean) {
        var devServer = devInfo.AD

        if (!GlobalUnit.isPortlessAddress(devServer)) {
            devServer += ":" + devInfo.PT
        }


        val deviceItem = DeviceItem()
        // Keeps the dataId that formatDevsListToJson copied into the bean, so the local item
        // matches the entry sent to the server; without one, DeviceItem's default dataId stays.
        if (!TextUtils.isEmpty(devInfo.dataId))
            deviceItem.dataId = devInfo.dataId
        deviceItem.serverName = devInfo.DN
        deviceItem.serverAddress = devServer
        deviceItem.userName = devInfo.UN
        deviceItem.password = devInfo.PW

        // Nonzero ETY stores PW as md5Password unchanged; zero passes it through
        // DeviceIdConverter.convert first. formatDevsListToJson applies the same rule.
        if (devInfo.ETY != 0) {
            deviceItem.md5Password = devInfo.PW
        } else {
            deviceItem.md5Password = DeviceIdConverter.convert(devInfo.PW)
        }

        // The auto-connect state is copied from the global setting, so once the too-many-devices
        // dialog has switched to manual, no connector is started below.
        deviceItem.isAutomaticConnectState = ConnectStatus.isConnectAutomatic
        DeviceManager.addDevice(deviceItem, 0)


        if (deviceItem.isAutomaticConnectState) {
            val addTask = DeviceConnector(
                this,
                devInfo.DN,  // 名称
                devServer,  // 地址
                "",
                devInfo.UN,  // 用户名
                deviceItem.password,  // 密码
                false,
                false,
                0,
                deviceItem.md5Password,
                "",
                0
            )

            // A connector runs only if the pool accepts it; a rejected one is stopped and never
            // started.
            if (ConnectorPool.instance.add(addTask)) {
                // Reads the device list after this device was added above.
                addTask.setLocalDevices(DeviceManager.getDeviceList())
                addTask.start()
            } else {
                addTask.stop()
            }
        }
    }

    private fun continueAdd() {

        // Counts only devices actually added, which picks the success toast or the nothing-added
        // toast.
        var addCount = 0

        finalDeviceListLock.lock()
        if (finalDeviceAdapter.itemList != null) {
            for (value in finalDeviceAdapter.itemList) {
                // Existence is checked again at add time, so an address stored since the list was
                // built is not added twice.
                if (value.isSelected && !ShareDeviceUtils.checkDevAddressExists(value)) {
                    addDevice(value)
                    addCount++
                }

            }
        }
        finalDeviceListLock.unlock()
        // Event 65582 and result 100 are sent whether or not anything was added; the 1000 reply in
        // privateOpV2AddDevsFinish sends the same pair.
        EventDispatcher.getInstance().post(BaseEvent().setType(65582))
        setResult(100)

        if (addCount > 0) {
            ToastUtil.show(getString(R.string.Add_Sucess))
        } else {
            ToastUtil.show(getString(R.string.NO_Use_Tip4))
        }
        finish()
    }

    /**
     * Builds the server request body from the selected finalDeviceAdapter entries, using the same
     * address and password rules as addDevice but without touching DeviceManager.
     */
    private fun formatDevsListToJson(): String {
        var deviceList: MutableList<DeviceItem> = ArrayList<DeviceItem>()

        finalDeviceListLock.lock()
        if (finalDeviceAdapter.itemList != null) {
            for (value in finalDeviceAdapter.itemList) {
                if (value.isSelected) {
                    val deviceItem = DeviceItem()
                    var devServer = value.AD
                    if (!GlobalUnit.isPortlessAddress(devServer)) {
                        devServer += ":" + value.PT
                    }

                    deviceItem.serverName = value.DN
                    deviceItem.serverAddress = devServer
                    deviceItem.userName = value.UN
                    deviceItem.password = value.PW

                    if (value.ETY != 0) {
                        deviceItem.md5Password = value.PW
                    } else {
                        deviceItem.md5Password = DeviceIdConverter.convert(value.PW)
                    }

                    deviceItem.isAutomaticConnectState = ConnectStatus.isConnectAutomatic

                    // Writes the new item's dataId back into the bean, so that addDevice, run
                    // later by continueAdd, creates the local item with the same dataId that was
                    // sent.
                    value.dataId = deviceItem.dataId

                    deviceList.add(deviceItem)


                }
            }
        }
        finalDeviceListLock.unlock()
        return JsonUtils.toJson(DeviceListConverter.convert(deviceList))
    }

    private fun hideInputWordView() {
        if (dialog != null) {
            dialog?.dismiss()
            // Cleared so a later hide does nothing and showInputWordView starts from no dialog.
            dialog = null
        }
    }

    private fun initData() {
        // Must run before any save click, since every sync result is delivered only through this
        // callback.
        syncManager.setCallback(mSyncSerListCallback)
    }


    private fun initView() {
        mBinding.run {
            titleBarSelectDevice.setTitle(
                getString(
                    R.string.Scan_Results
                )
            )
        }

    }


    private fun overConnectClient() {
        // Hands disconnectAll to DelayTaskManager instead of running it on the calling thread.
        DelayTaskManager.getInstance().post(0, 0) { DeviceManager.disconnectAll() }
    }

    /**
     * Handles ADDDEVS and CONTINUEADDDEVS results that serverListV2Finish did not already end;
     * dialog changes are posted to the UI thread, while toasts and continueAdd run on the calling
     * thread.
     */
    private fun privateOpV2AddDevsFinish(openSyncUpgradeResult: Boolean, type: ServerListSyncOpType?, errCode: Int) {
        when(errCode) {
            // Server accepted: close any password dialog and add locally, which finishes the
            // activity.
            200 -> {
                ThreadUtils.runOnUiThread {
                    hideInputWordView()
                }
                continueAdd()
            }

            // Server wants a password, so the input dialog reopens; the failure toast appears only
            // for a CONTINUEADDDEVS reply, that is, after a password was already submitted.
            702 ->{
                ThreadUtils.runOnUiThread {
                    showInputWordView()
                }
                if (type === ServerListSyncOpType.CONTINUEADDDEVS){
                    ToastUtil.show(R.string.Sync_Password_Failed_Tip1)
                }
            }

            // Add rejected: stop loading, drop the dialog and tell the user, staying on this
            // screen.
            7033 -> {
                dismissLoadingDialog()
                ThreadUtils.runOnUiThread {
                    hideInputWordView()
                }
                ToastUtil.show(R.string.Add_Fair)

            }

            // Ends like continueAdd with nothing added: the same toast, event and result, then
            // finish.
            1000 -> {
                ToastUtil.show(R.string.NO_Use_Tip4)
                EventDispatcher.getInstance().post(BaseEvent().setType(65582))
                setResult(100)
                finish()
            }

            else -> {
                dismissLoadingDialog()
                ToastUtil.show(Utils.getNetworkErrorTip())
            }
        }
    }

    /**
     * Called after a cancel-upgrade; success restarts the add with freshly built JSON, and failure
     * only shows a toast.
     */
    private fun privateOpV2CancelUpgradeFinish(openSyncUpgradeResult: Boolean, type: ServerListSyncOpType?, errCode: Int) {
        dismissLoadingDialog()
        ThreadUtils.runOnUiThread {
            hideInputWordView()
        }

        if (errCode == 200) {
            serverListSyncAddDevs()
        } else {
            ToastUtil.show(R.string.ServerListSync_Failed_Del)
        }
    }

    /**
     * A null bean saves nothing and posts no event 65584.
     */
    private fun saveDevConfig(resultBean: AccountDevListBean?) {
        if (resultBean != null) {
            DeviceManager.saveAccountDevList(resultBean)

            EventDispatcher.getInstance().post(BaseEvent().setType(65584))
        }
    }

    /**
     * Stamps the server's update time on the bean before saving; a null bean skips both steps.
     */
    private fun saveDevConfigV2(resultBean: AccountDevListBean?, updateTime: Long) {
        if (resultBean != null) {
            resultBean.updateTime = updateTime
        }
        saveDevConfig(resultBean)
    }

    private fun serverListSyncAddDevs() {
        syncManager.addDevices(formatDevsListToJson())
    }

    private fun serverListSyncCancelUpgradeDevListConfig() {
        syncManager.cancelUpgrade()
    }

    private fun serverListSyncContinueAddDevs(inputWord: String?) {
        syncManager.continueAddDevices(inputWord)
    }

    /**
     * Handles the result codes shared by all operations first, some of which end here, then routes
     * by op type. E.g. ADDDEVS with 200 records the upgrade flag and goes on to
     * privateOpV2AddDevsFinish, while 302 skips the op handlers and adds locally.
     */
    private fun serverListV2Finish(type: ServerListSyncOpType, errCode: Int) {
        val isLogin = SPUtils.getBoolean("isLogin", false)
        Log.i(TAG, "serverListV2Finish_($isLogin), type = $type, errCode = $errCode")

        // Per-user flag, read fresh on each result and set to true on the first 200 reply.
        var openSyncUpgradeResult = SPUtils.getBoolean(FileSyncConstants.getSyncUpgradeResultKey(UserInfoBeanNew.userId), false)



        when(errCode) {
            200 -> {
                if (!openSyncUpgradeResult) {
                    SPUtils.putBoolean(FileSyncConstants.getSyncUpgradeResultKey(UserInfoBeanNew.userId),true)
                    openSyncUpgradeResult = true
                }
            }

            302 -> {
                dismissLoadingDialog()
                continueAdd()
                return
            }

            501 -> {
                dismissLoadingDialog()
                ToastUtil.show(R.string.ErrorCode_Code_Error_Param)
                return
            }
            // Either code closes the password dialog and the loading view, posts event 65552 and
            // adds nothing.
            1006, 1007 -> {
                ThreadUtils.runOnUiThread {
                    hideInputWordView()
                }
                dismissLoadingDialog()
                EventDispatcher.getInstance().post(BaseEvent().setType(65552))
                return
            }
        }

        // Codes not returned above, including 200, reach the op-specific handler; other op types
        // are ignored.
        if (type == ServerListSyncOpType.ADDDEVS || type == ServerListSyncOpType.CONTINUEADDDEVS) {
            privateOpV2AddDevsFinish(openSyncUpgradeResult, type, errCode)
        } else if (type == ServerListSyncOpType.CANCELUPGRADE) {
            privateOpV2CancelUpgradeFinish(openSyncUpgradeResult, type, errCode)
        }

    }


    /**
     * Offers to cancel the upgrade after the password dialog is cancelled; declining returns to
     * the password dialog, so the user stays in this loop until one path is confirmed.
     */
    private fun showCancelUpgradeTipView() {
        val dialog = TipDialog(this@AddDeviceActivity)
        dialog.setMessage(getString(R.string.Token_Cancel_Sync_Tip)).setListener(object : TipDialog.Listener {

            override fun onCommit() {
                // The flag is stored before the cancel request is sent, whatever its result.
                SPUtils.putBoolean(FileSyncConstants.getSyncUpgradeResultKey(UserInfoBeanNew.userId), true)
                serverListSyncCancelUpgradeDevListConfig()
            }

            override fun onCancel() {
                showInputWordView()
            }

        }).show()
    }

    private fun showInputWordView() {
        // Drops any open dialog first, so dialog refers to the only one shown.
        hideInputWordView()

        dialog = InputDialog(this).setTitle(getString(R.string.Token_Check)).setCallback(object : InputDialog.Callback {
            override fun onCancel() {
                showCancelUpgradeTipView()
            }

            override fun onCommit(password: String) {
                serverListSyncContinueAddDevs(password)
            }
        })
        dialog?.show()
    }

    // endregion

    // region [公有方法]

    fun formatFinalDevAdapter() {
        // Rebuilds finalDeviceAdapter from shareDeviceAdapter, dropping devices whose address
        // already exists and counting the selected ones; e.g. 5 items, 2 of them known and 2 of
        // the other 3 selected, gives 3 items and finalSelCount 2.
        finalDeviceListLock.lock()
        if (finalDeviceAdapter.itemList != null){
            finalDeviceAdapter.itemList.clear()
        }
        finalSelCount = 0
        if (shareDeviceAdapter.itemList == null) {
            // The early return must unlock itself, since no finally block releases the lock.
            finalDeviceListLock.unlock()
            return
        }

        for (value in shareDeviceAdapter.itemList){
            if (ShareDeviceUtils.checkDevAddressExists(value)) {
                continue
            }
            finalDeviceAdapter.addItem(value)

            if (value.isSelected) {
                finalSelCount ++
            }

        }
        finalDeviceListLock.unlock()
    }

    /**
     * Supplies the beans parsed from devInfo to the base activity.
     */
    override fun getData(): MutableList<ShareDeviceBean> {
        return JsonUtils.fromListJson<ShareDeviceBean>(devInfo, ShareDeviceBean::class.java) as MutableList<ShareDeviceBean>
    }

    // endregion

    // region [实现父类方法]

    override fun canSelected(
        isAll: Boolean,
        bean: ShareDeviceBean
    ): Boolean {
        // Every bean is selectable, for single and select-all alike; duplicates are filtered later
        // by address instead.
        return true
    }

    override fun onBackClicked() {
        // Result 100 is the same code the add paths return.
        setResult(100)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the callback so sync results arriving after destruction are not routed into
        // this finished activity.
        syncManager.setCallback(null)
    }

    override fun onSaveClicked() {

        // The cap check below needs the list rebuilt first, since finalSelCount comes from it.
        formatFinalDevAdapter()
        // Applies only with auto-connect on; e.g. with maxConnectCount 16, 10 devices online and 8
        // new selections, 18 > 16 opens the confirm dialog.
        if (ConnectStatus.isConnectAutomatic && (finalSelCount + DeviceManager.getOnlineDevCount()) > GlobalUnit.maxConnectCount) {
            ConfirmDialog(this@AddDeviceActivity)
                .setMessage(getString(R.string.Add_Device_Too_More))
                    .setCallback(object : ConfirmDialog.Callback {
                        override fun onCommit() {
                            // Switches to manual connection, stops the pool and disconnects
                            // everything, so addDevice then starts no connectors; both the setter
                            // and the flag are written.
                            ConnectStatus.setConnectManual()
                            ConnectStatus.isConnectAutomatic = false
                            ConnectorPool.instance.stop()
                            overConnectClient()
                            add()
                        }

                        // Cancel leaves everything untouched and adds nothing.
                        override fun onCancel() {
                        }
                    }).show()
        } else{
            add()
        }
    }

    override fun updateSaveText(selCount: Int) {
        // E.g. selCount 3 shows the add label followed by (3), while zero shows the bare label.
        if (selCount == 0) {
            mBinding.tvOk.text = getString(R.string.Configure_Account_UI_Add)
        } else {
            mBinding.tvOk.text = String.format(getString(R.string.Configure_Account_UI_Add) + "(%d)", selCount)
        }
    }

    // endregion
}
