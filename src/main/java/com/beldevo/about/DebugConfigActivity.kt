/*
 * Provides a debug screen for viewing and overriding the NAT, NAT2, HTTP, H5 and log server
 * settings. onCreate inflates the views, reads the stored log server address and hands off to
 * initView. initView fills the fields from globals and preferences and wires the buttons. Each
 * preset button copies one environment's NAT2 and HTTP texts into the editable fields and picks a
 * log server, but nothing is applied until onSaveClick. onSaveClick checks the fields, updates the
 * globals, persists everything through serverConfig and SPUtils, and shows a toast.
 */
package com.beldevo.about

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.network.BaseActivity
import com.beldevo.network.GlobalUnit
import com.beldevo.protocol_sdk.BaseReqType
import com.beldevo.push.PushMessageHeader
import com.beldevo.superliveplus.databinding.ActivityDebugConfigBinding
import unnamed.SPUtils
import unnamed.ToastUtil
import java.util.ArrayList
import java.util.Properties

/**
 * 调试地址配置 Activity
 * 用于修改 NAT、NAT2 和 HTTP 地址，以及查看 Push 地址和各环境的测试地址
 */
@Route(path = "/about/DebugConfigActivity")
class DebugConfigActivity : BaseActivity() {
    /**
     * Holds the views from onCreate until onDestroy clears it; every access uses safe calls, so
     * callbacks that run after destruction do nothing.
     */
    var binding: ActivityDebugConfigBinding? = null
    /**
     * Log server for the chosen environment: loaded in onCreate, replaced by the preset buttons,
     * and written back only when a save passes validation.
     */
    var logServerUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugConfigBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        ARouter.getInstance().inject(this)
        // Read under the same key that onSaveClick writes, so reopening the screen keeps the last
        // saved choice.
        logServerUrl = GlobalUnit.serverConfig.getLogServerUrl("DC_LogServerUrlKey")
        initView()
    }

    private fun initView() {

        // Restores the H5 switch from preferences, defaulting to off; the stored H5 URL is shown
        // only when the switch is on.
        binding?.csH5Url?.isChecked= SPUtils.getBoolean("H5UrlEnable",false)
        if(binding?.csH5Url?.isChecked == true)
        {
            binding?.etH5Url?.setText(SPUtils.getString("H5Url"))
        }

        // 初始化标题栏
        binding?.titleBarDebug?.apply {
            // Each step in the chain uses a safe call, so if a setter returned null, the listeners
            // after it would not be attached.
            setRightButtons(true, true, false)?.setRightText("crash")?.setOnBackClickListener {
                finish()
            }?.setRightClickListener {
                triggerCrash()
            }
        }

        // 设置各当前地址显示
        binding?.tvConfigNat?.setText(GlobalUnit.natServerAddress)
        // The fields start with the values currently in effect, so saving without edits writes the
        // same addresses back.
        binding?.tvConfigNat2?.setText(GlobalUnit.nat2ServerAddress)
        binding?.tvConfigHttp?.setText(BaseReqType.BaseHttpClient)

        // 设置默认测试地址
        binding?.tvDefTestNat2Addr?.setText(GlobalUnit.defaultTestNat2Address)
        binding?.tvDefTestHttpAddr?.setText(GlobalUnit.defaultTestHttpAddress)

        // 设置 PUSH 地址
        binding?.tvPushHttp?.setText(PushMessageHeader.SDNS_ADDRESS)
        // Each preset button fills the editable fields from its own row; nothing is applied or
        // stored until the save button is pressed.
        binding?.ivSZ1TestDepartmentBtn?.setOnClickListener { v ->
            onSz1TestDepartmentClick(v)
        }

        // 设置测试地址按钮点击事件
        binding?.ivSZTestDepartmentBtn?.setOnClickListener { v ->
            onSzTestDepartmentClick(v)
        }

        binding?.ivWHSitTestBtn?.setOnClickListener { v ->
            onWhSitClick(v)
        }

        binding?.ivWHSitTestBtnDDC2?.setOnClickListener { v ->
            onWhSitDdc2Click(v)
        }

        binding?.ivSZTestBtn?.setOnClickListener { v ->
            onSzTestClick(v)
        }

        binding?.ivHKTestBtn?.setOnClickListener { v ->
            onHkTestClick(v)
        }

        binding?.ivWHTestBtn?.setOnClickListener { v ->
            onWhTestClick(v)
        }

        binding?.ivWHTest2Btn?.setOnClickListener { v ->
            onWhTest2Click(v)
        }

        binding?.ivDefTestBtn?.setOnClickListener { v ->
            onDefTestClick(v)
        }

        binding?.ivPerformanceTestBtn?.setOnClickListener { v ->
            onPerformanceTestClick(v)
        }

        binding?.ivGZTestBtn?.setOnClickListener { v ->
            onGzTestClick(v)
        }

        binding?.ivMLXYTestBtn?.setOnClickListener { v ->
            onMlxyTestClick(v)
        }

        // PARTNER 环境对应地址按钮
        binding?.clpartner?.setOnClickListener { v ->
            onPartnerTestClick(v)
        }

        // 保存按钮点击事件
        binding?.tvOk?.setOnClickListener { v ->
            onSaveClick(v)
        }

        // Registers the back handler again, replacing the one set in the chain above; both finish
        // the activity.
        binding?.titleBarDebug?.setOnBackClickListener {
            finish()
        }


    }

    // SZ1 测试部门按钮点击事件
    private fun onSz1TestDepartmentClick(v: View) {
        // Presets fill only NAT2 and HTTP, and the NAT field keeps its current text. Through the
        // safe calls, a missing view yields the text "null", not an empty string.
        binding?.tvConfigNat2?.setText(binding?.tvSz1TestDepartmentTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvSz1TestDepartmentTestHttpAddr?.text.toString())
        // Besides the addresses, every preset chooses the log server that will be stored on save.
        logServerUrl = "https://glbsit-sz-app-log20.vendor.example"
    }

    // SZ 测试部门按钮点击事件
    private fun onSzTestDepartmentClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvSzTestDepartmentTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvSzTestDepartmentTestHttpAddr?.text.toString())
        logServerUrl = "https://glbsit-sz-app-log20.vendor.example"
    }

    // WH SIT环境按钮点击事件
    private fun onWhSitClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvWhSitNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvWhSitHttpAddr?.text.toString())
        logServerUrl = "https://glbsit-sz-app-log20.vendor.example"
    }

    // WH SIT DDC2 环境按钮点击事件
    private fun onWhSitDdc2Click(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvWhSitNat2AddrDdc2?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvWhSitHttpAddrDdc2?.text.toString())
        logServerUrl = "https://glbsit-sz-app-log20.vendor.example"
    }

    // SZ 环境按钮点击事件
    private fun onSzTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvSzTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvSzTestHttpAddr?.text.toString())
        logServerUrl = "https://glbsit-sz-app-log20.vendor.example"
    }

    // HK 环境按钮点击事件
    private fun onHkTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvHkTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvHkTestHttpAddr?.text.toString())
        logServerUrl = "https://glbsit-hk-app-log20.vendor.example"
    }

    // WH TEST 环境按钮点击事件
    private fun onWhTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvWhTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvWhTestHttpAddr?.text.toString())
        logServerUrl = "https://ddc1-whlocaltest-app-log20.vendor.example"
    }

    // WH TEST2 环境按钮点击事件
    private fun onWhTest2Click(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvWhTest2Nat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvWhTest2HttpAddr?.text.toString())
        logServerUrl = "https://ddc2-whlocaltest-app-log20.vendor.example"
    }

    // 默认测试地址按钮点击事件
    private fun onDefTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvDefTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvDefTestHttpAddr?.text.toString())
        // The default preset clears the log server, so a save after it stores an empty value; the
        // GZ preset does the same.
        logServerUrl = ""
    }

    // Performance 环境按钮点击事件
    private fun onPerformanceTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvPerformanceTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvPerformanceTestHttpAddr?.text.toString())
        logServerUrl = "https://glbsit-sz-app-log20.vendor.example"
    }

    // GZ 环境按钮点击事件
    private fun onGzTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvGzTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvGzTestHttpAddr?.text.toString())
        logServerUrl = ""
    }

    // MLXY 环境按钮点击事件
    private fun onMlxyTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvMlxyTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvMlxyTestHttpAddr?.text.toString())
        logServerUrl = "https://glbsit-sz-app-log20.vendor.example"
    }

    // partner 测试部门按钮点击事件
    private fun onPartnerTestClick(v: View) {
        binding?.tvConfigNat2?.setText(binding?.tvPartnerTestNat2Addr?.text.toString())
        binding?.tvConfigHttp?.setText(binding?.tvPartnerTestHttpAddr?.text.toString())
        logServerUrl = "https://partner-gz-app-log20.vendor.example"
    }

    // 保存按钮点击事件
    private fun onSaveClick(v: View) {
        // Values come from the visible fields, so manual edits and preset choices are saved the
        // same way.
        val strNatAddress = binding?.tvConfigNat?.text.toString()
        val strNat2Address = binding?.tvConfigNat2?.text.toString()
        val strHttpAddress = binding?.tvConfigHttp?.text.toString()

        // 保存 NAT 地址
        if (!TextUtils.isEmpty(strNatAddress)) {
            applyNatAddress(strNatAddress)
        }



        // 检查 NAT2.0 和 HTTP 地址
        if (TextUtils.isEmpty(strNat2Address) || TextUtils.isEmpty(strHttpAddress)) {
            ToastUtil.show("nat2.0或http地址不能为空")
            return
        }
        // 是否使用 H5 地址的开关
        val h5UrlEnable = binding?.csH5Url?.isChecked ?: false
        SPUtils.putBoolean("H5UrlEnable", h5UrlEnable)
        // When the switch is off, only the flag is stored; the old H5Url value stays in
        // preferences and is shown again once the switch is turned back on.
        if (binding?.csH5Url?.isChecked ?: false
            ) {
            val h5Url = binding?.etH5Url?.text?.toString() ?: ""
            SPUtils.putString("H5Url", h5Url)
        }

        // 设置全局变量
        GlobalUnit.nat2ServerAddress = strNat2Address
        BaseReqType.BaseHttpClient = strHttpAddress

        // 持久化存储
        GlobalUnit.serverConfig.saveNat2Address(GlobalUnit.nat2ServerAddress)
        GlobalUnit.serverConfig.saveHttpAddress(BaseReqType.BaseHttpClient)
        // 保存 logServerUrl 到持久存储
        GlobalUnit.serverConfig.setLogServerUrl("DC_LogServerUrlKey", logServerUrl)

        ToastUtil.show("保存成功")
    }

    // 应用 NAT 地址
    private fun applyNatAddress(strTraversal: String?) {
        // A null argument is ignored; the only caller shown passes a non-empty string.
        if (strTraversal == null) return

        // NAT is stored as a Properties table under the key "address", and then the global is
        // updated to match.
        val table = Properties()
        table["address"] = strTraversal
        GlobalUnit.serverConfig.saveNatProperties(table)
        GlobalUnit.natServerAddress = strTraversal
    }

    // Crash 按钮点击事件
    fun triggerCrash(): Int {
        val arrayList = ArrayList<Any?>()
        // 列表为空，访问索引 10 会抛出异常以触发崩溃
        return (arrayList[10] as Number).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding releases the view tree; later callbacks then hit only safe calls on
        // null.
        binding = null
    }
}
