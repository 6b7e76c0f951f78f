/*
 * Debug screen, reached through an ARouter path, that clears the logged-in account's locally
 * stored device list and reports the result of a device list sync. onCreate inflates the binding,
 * injects route arguments, wires the buttons and then registers syncListener on the activity's own
 * AccountDevListRepository. The repository's callbacks go to serverListV2Finish, which closes the
 * loading dialog and toasts by errCode, and to logSaveDevConfig, which only logs. onDestroy drops
 * the binding and unregisters the listener, so the repository stops calling back into a destroyed
 * screen.
 */
package com.beldevo.about

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.file_sdk.bean.AccountDevListBean
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.databinding.ActivityDebugConfig2Binding
import com.beldevo.user.model.ServerListSyncOpType
import unnamed.AccountDevListRepository
import unnamed.DeviceManager
import unnamed.SPUtils
import unnamed.ServerListSyncCallback
import unnamed.ToastUtil

@Route(path = "/about/DebugConfigActivity2")
class DebugConfigActivity2 : BaseActivity() {
    /**
     * Owned by this activity alone; its listener is set in initData and cleared in onDestroy.
     */
    private var devListRepository = AccountDevListRepository()

    private val logTag = "DebugConfigActivity2"
    /**
     * Set in onCreate and nulled in onDestroy, so every view access goes through ?. and does
     * nothing once the screen is destroyed.
     */
    private var binding: ActivityDebugConfig2Binding? = null

    /**
     * 监听用户设备信息同步的回调
     */
    private val syncListener: ServerListSyncCallback<AccountDevListBean> =
        object : ServerListSyncCallback<AccountDevListBean> {

            // Only forwards; the handling lives in serverListV2Finish so the UI work runs on the
            // activity.
            override fun onServerListSyncV2Finish(type: ServerListSyncOpType, errCode: Int) {
                serverListV2Finish(type, errCode)
            }

            override fun onSaveFileV2(resultBean: AccountDevListBean?, updateTime: Long) {
                logSaveDevConfig()
            }

        }

    // 初始化数据
    private fun initData() {
        // 当前类注册监听
        devListRepository.setSyncListener(syncListener)
    }


    // 初始化布局
    private fun initView() {
        /*
        清除本地账户设备列表
         */
        binding?.ivClearLocalAccountBtn?.setOnClickListener { v: View? ->
            val delDataDoneCount = DeviceManager.clearLocalAccountDevList(this)
            // Both -1 and -2 lead to the same toast; any other result, including 0, takes the
            // second toast.
            if (delDataDoneCount == -2 || delDataDoneCount == -1) {
                ToastUtil.show("\u672a\u767b\u5f55\u8d26\u6237")
            } else {
                ToastUtil.show("\u6e05\u9664\u5f53\u524d\u8d26\u6237\u7684\u672c\u5730\u8bbe\u5907\u5217\u8868\u6570\u636e\u6210\u529f")
            }
        }

        /*
        清除云端账户设备列表按钮：当前无操作
         */
        binding?.ivClearCloudAccountBtn?.setOnClickListener { v: View? ->
        }

        /*
           关闭页面
            */
        binding?.titleBarDebug2?.setOnBackClickListener { v: View? -> finish() }
    }

    private fun serverListV2Finish(type: ServerListSyncOpType, errCode: Int) {
        // The stored "isLogin" flag, read with default false, is logged with each sync result.
        Log.i(
            logTag,
            "serverListV2Finish_(${SPUtils.getBoolean("isLogin", false)}), type = $type, errCode = $errCode"
        )
        // The loading dialog is closed for every result, before either toast is shown.
        dismissLoadingDialog()
        // Only 200 counts as success; any other code, such as 500, gets the second message with
        // that code appended at its end.
        if (errCode == 200) {
            ToastUtil.show("\u6e05\u9664\u5f53\u524d\u8d26\u6237\u7684\u670d\u52a1\u5668\u5907\u4efd\u8bbe\u5907\u5217\u8868\u6570\u636e\u6210\u529f")
        } else {
            ToastUtil.show("\u6e05\u9664\u5f53\u524d\u8d26\u6237\u7684\u670d\u52a1\u5668\u5907\u4efd\u8bbe\u5907\u5217\u8868\u6570\u636e\u5931\u8d25$errCode")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置布局
        ActivityDebugConfig2Binding.inflate(layoutInflater).also {
            // The binding must be stored before initView runs, or every ?. call in the handlers
            // would skip silently.
            binding = it
            setContentView(it.root)
        }
        // 通过路由对象进行依赖注入
        ARouter.getInstance().inject(this)
        initView()
        // The listener is registered only after the views are wired, so a sync result can already
        // reach the toasts.
        initData()
    }

    fun logSaveDevConfig() {
        Log.i("DebugConfigActivity2", "saveDevConfigV2")
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onDestroy() {
        super.onDestroy()
        binding = null
        // Clearing the listener keeps the repository from calling serverListV2Finish on this
        // finished activity.
        devListRepository.setSyncListener(null)
    }

}
