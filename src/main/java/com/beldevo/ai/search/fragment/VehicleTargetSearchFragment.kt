/*
 * Drives the vehicle target search form: it fills device, time, channel, type, target, plate
 * colour and attribute pickers, then runs one of three searches and opens the result screen on
 * success. Choosing a device reruns initDeviceData, which resets every label to "all" and rebuilds
 * the type, target and plate-colour lists from that device. Car and motor attributes live in two
 * places, local deep copies and the shared EventAttributeConfig state, and are pushed to the
 * config before the attribute screen opens or a search runs. They are pulled back from the config
 * when the attribute screen returns. The targets checked in mTargetList are mirrored into the
 * config's target cache whenever the target list is rebuilt or changed.
 */
package com.beldevo.ai.search.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse
import com.beldevo.ai.search.model.AITargetSearchModel
import com.beldevo.configure.ComboItem
import com.beldevo.configure.EventAttributeType
import com.beldevo.other.DeviceItem
import com.beldevo.search.item.EventSearchSaveItem
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ViewVehicleTargetSearchBinding
import com.beldevo.view.AttributeDisplayItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.AppLogger
import unnamed.DeviceManager
import unnamed.EventAttributeConfig
import unnamed.TimeConvertUtil
import unnamed.ToastUtil

class VehicleTargetSearchFragment: BaseTargetSearchFragment() {

    /**
     * Prefix for AppLogger entries; only searchData's exception handler uses it.
     */
    private val TAG = "VehicleTargetSearch-->"

    /**
     * Null until initBinding runs, so every view access goes through safe calls and does nothing
     * before inflation.
     */
    var mBinding : ViewVehicleTargetSearchBinding? = null

    // 选择列表
    var mTargetList = arrayListOf<ComboItem>() //目标列表
    var mPlateColorList = arrayListOf<ComboItem>() //车牌颜色列表
    /**
     * Private deep copy of the shared car attribute list, so edits to the config do not reach this
     * fragment until deepCopyAttributeData copies them back.
     */
    private val mCarList: MutableList<EventAttributeType> =
        ArrayList<EventAttributeType>().apply { deepCopyList(this, EventAttributeConfig.getCarList()) } //车辆属性
    private val mMotorList: MutableList<EventAttributeType> =
        ArrayList<EventAttributeType>().apply { deepCopyList(this, EventAttributeConfig.getMotorList()) } //车辆属性

    /**
     * Local copy of the config's brand position, written back to the config with the car and motor
     * lists.
     */
    private var mCarBrandPosition = EventAttributeConfig.getCarBrandPosition()

    /**
     * The same value tags the attribute config, the saved-condition route extra and saved search
     * items.
     */
    override fun getSearchType(): Int {
        // 车辆搜索类型
        return 3
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        mBinding = ViewVehicleTargetSearchBinding.inflate(inflater)
        return mBinding?.root
    }

    override fun initData() {
        super.initData()
        // Shows the base class's startTime and endTime; searchData later reads these labels rather
        // than the fields.
        mBinding?.adiStartTime?.contentText = startTime
        mBinding?.adiEndTime?.contentText = endTime
    }

    /**
     * Runs whenever the device changes, so it clears every filter label and the plate number
     * before rebuilding the lists.
     */
    override fun initDeviceData() {
        super.initDeviceData()

        // 选择设备
        if (mCurrentDevice == null) {
            mBinding?.adiDevice?.contentText = getString(R.string.Configure_Alarm_Trigger_FS_None)
        } else {
            mBinding?.adiDevice?.contentText = mCurrentDevice?.serverName.toString()
        }

        //刷新通道信息
        mBinding?.adiChannel?.contentText = getString(R.string.Help_Live_Select_All)
        //刷新搜索类型信息
        mBinding?.adiType?.contentText = getString(R.string.Help_Live_Select_All)
        //刷新目标信息
        mBinding?.adiTarget?.contentText = getString(R.string.Help_Live_Select_All)
        //刷新车牌颜色
        mBinding?.adiPlateColor?.contentText = getString(R.string.Help_Live_Select_All)
        //刷新车牌号码
        mBinding?.etPlateNumber?.text?.clear()

        // 初始化搜索类型列表
        initTypeList(mCurrentDevice)
        // 初始化目标列表
        initTargetList(mCurrentDevice)
        // 更新目标缓存
        updateCacheTargetList()
        // 初始化车牌颜色列表
        initPlateColorList(mCurrentDevice)
        // The config is reset before the deep copy so the local car and motor lists and brand
        // position take the reset state, and attribute choices from the previous device are
        // dropped.
        EventAttributeConfig.reset()
        deepCopyAttributeData()
        updateAttributeText()
    }

    override fun initDeviceList() {
        mDeviceList.clear()

        // 搜索录像的设备，再筛选出列表展示
        val deviceList = DeviceManager.getDeviceList()

        // A null device list leaves mDeviceList empty. Only logged-in devices are shown.
        if (deviceList != null) {
            val correctList = deviceList.filter { device ->
                device.isLoginState
            }
            // Keeps references to the DeviceManager items; the device picker below indexes this
            // list by position.
            correctList.forEach { item -> mDeviceList.add(item) }
        }
    }

    override fun initListener() {
        // 开始时间
        mBinding?.adiStartTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val timeStr = mBinding?.adiStartTime?.contentText?:""
                showTimeSelectDialog(timeStr) { time ->
                    mBinding?.adiStartTime?.contentText = time
                    // The label and the base-class field are updated together, so a later initData
                    // shows the chosen time again.
                    startTime = time
                }
            }
        })

        // 结束时间
        mBinding?.adiEndTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val timeStr = mBinding?.adiEndTime?.contentText?:""
                showTimeSelectDialog(timeStr) { time ->
                    mBinding?.adiEndTime?.contentText = time
                    endTime = time
                }
            }
        })

        // 设备
        mBinding?.adiDevice?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val itemList = ArrayList<String>()
                // Stays 0 when the current device is null or not in the list, so the first entry
                // is preselected.
                var checkIndex = 0
                mDeviceList.forEachIndexed { index, deviceItem ->
                    if (mCurrentDevice?.dataId == deviceItem.dataId) {
                        checkIndex = index
                    }
                    itemList.add(deviceItem.serverName)
                }

                showBottomDialog(getString(R.string.Device), itemList, checkIndex) { content, position ->
                    mBinding?.adiDevice?.contentText = content
                    // The picker's position maps straight onto mDeviceList because itemList was
                    // built from it in the same order.
                    mCurrentDevice = mDeviceList[position]

                    // Switching devices discards the channel, type, target, plate and attribute
                    // selections, because initDeviceData rebuilds them all.
                    initDeviceData()
                }
            }
        })

        // 通道
        mBinding?.adiChannel?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // Channels come from the current device, so with no device the picker is not
                // shown.
                if (mCurrentDevice == null) {
                    return
                }

                val strTitle: String = resources.getString(R.string.Configure_Live_CamearName)

                showMultiSelect(strTitle, mChannelList) { text, isFromOkBtn ->
                    mBinding?.adiChannel?.contentText = text
                }
            }
        })

        // 搜索类型
        mBinding?.adiType?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // IPC devices get a single-choice picker, and the callback checks only the chosen
                // index. Other devices get the shared multi-select over the same mTypeList.
                if (isIPC(mCurrentDevice)) {
                    val itemList = ArrayList<String>()
                    var checkIndex = 0
                    mTypeList.forEachIndexed { index, comboItem ->
                        if (comboItem.iItemString == mBinding?.adiType?.contentText) {
                            checkIndex = index
                        }
                        itemList.add(comboItem.iItemString)
                    }

                    showBottomDialog(getString(R.string.Configure_Alarm_Trigger_Ptz_Type), itemList, checkIndex) { content, position ->
                        mTypeList.forEachIndexed { index, comboItem ->
                            comboItem.bchecked = position == index
                        }
                        mBinding?.adiType?.contentText = content
                    }
                } else {
                    val strTitle: String = getString(R.string.Configure_Alarm_Trigger_Ptz_Type)
                    showMultiSelect(strTitle, mTypeList) { text, isFromOkBtn ->
                        mBinding?.adiType?.contentText = text
                    }
                }
            }
        })

        // 车辆目标
        mBinding?.adiTarget?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val strTitle: String = getString(R.string.Face_Target)
                // After the targets change, refreshData updates the target cache and the attribute
                // text, which depends on the checked targets.
                showMultiSelect(strTitle, mTargetList) { text, isFromOkBtn ->
                    mBinding?.adiTarget?.contentText = text
                    refreshData()
                }
            }
        })

        // 车辆属性
        mBinding?.adiAttribute?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // The config is set up before navigation: search type, the car and motor lists
                // synced with this fragment's copies, and the brand position, so the attribute
                // activity started next works from this fragment's state.
                EventAttributeConfig.setSearchType(getSearchType())

                copyListValue(EventAttributeConfig.getCarList(), mCarList)
                copyListValue(EventAttributeConfig.getMotorList(), mMotorList)
                EventAttributeConfig.setCarBrandPosition(mCarBrandPosition)

                // Started for a result with the config's request code; when it returns,
                // onAttributeReturn copies the edited config back.
                ARouter.getInstance()
                    .build("/mine/EventAttributeActivity")
                    .withBoolean("skipInterceptor", true)
                    .navigation(
                        activity,
                        EventAttributeConfig.getRequestCode()
                    )
            }
        })

        // 车牌颜色
        mBinding?.adiPlateColor?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val strTitle: String = getString(R.string.License_Plate_Color)
                showMultiSelect(strTitle, mPlateColorList) { text, isFromOkBtn ->
                    mBinding?.adiPlateColor?.contentText = text
                }
            }
        })

        // 搜索事件
        mBinding?.tvSearch?.setOnClickListener {
            searchData()
        }

        // 保存条件
        mBinding?.tvSaveSearch?.setOnClickListener {
            showSaveSearchDialog()
        }

        // 选择已保存条件
        mBinding?.ivFilterList?.setOnClickListener {
            // Passes the search type and the current device's dataId, which is null when no device
            // is selected.
            ARouter.getInstance().build("/ai/AITargetSearchConditionActivity")
                .withBoolean("skipInterceptor", true)
                .withInt("AITargetEnterType", getSearchType())
                .withString("strCurDevDataId", mCurrentDevice?.dataId)
                .navigation()
        }
    }

    // 初始化车牌颜色列表
    private fun initPlateColorList(devItem: DeviceItem?) {
        if (devItem == null) {
            return
        }

        // Cleared only when a device is given; with a null device the previous colours remain.
        mPlateColorList.clear()
        // Plate colours are offered only when the handle supports plate colours. Otherwise the list
        // is left empty.
        if (devItem.handle?.isSupportPlateColor == true) {
            mPlateColorList.addAll(EventAttributeConfig.getPlateColorList())
        }
    }

    // 初始化目标列表
    private fun initTargetList(devItem: DeviceItem?) {
        if (devItem == null) {
            return
        }
        mTargetList.clear()
        // Each device's target list replaces the old one, which also drops the previous checked
        // states.
        mTargetList.addAll(getTargetList(devItem))
    }

    // 初始化搜索类型列表
    private fun initTypeList(devItem: DeviceItem?) {
        if (devItem == null) {
            return
        }
        mTypeList.clear()
        // Also clears any single or multi choice made in the type picker for the previous device.
        mTypeList.addAll(getNormalTypeList(devItem))
    }

    /**
     * Called after the attribute screen returns; the base handling runs first, then the edited
     * config values are copied into the local lists and the label is refreshed.
     */
    override fun onAttributeReturn() {
        super.onAttributeReturn()
        deepCopyAttributeData()
        updateAttributeText()
    }

    private fun deepCopyAttributeData() {
        // 从配置复制属性
        deepCopyList(mCarList, EventAttributeConfig.getCarList())
        deepCopyList(mMotorList, EventAttributeConfig.getMotorList())

        mCarBrandPosition = EventAttributeConfig.getCarBrandPosition()
    }

    override fun refreshData() {
        // Base refresh runs first, then the config's target cache and the attribute label are
        // brought in line with mTargetList.
        super.refreshData()

        // 更新目标缓存
        updateCacheTargetList()
        updateAttributeText()
    }

    private fun updateAttributeText() {
        //刷新属性信息
        mBinding?.adiAttribute?.let { item ->
            val selectList = arrayListOf<ComboItem>()
            // Only checked targets are passed, so an empty selection yields whatever text
            // getAttributeText builds for no targets.
            for (targetItem in mTargetList) {
                if (targetItem.bchecked) {
                    selectList.add(targetItem)
                }
            }

            val attributeText = getAttributeText(selectList.toMutableList(), null, mCarList, mMotorList)

            item.contentText = attributeText
        }
    }

    private fun updateCacheTargetList() {
        // Cleared first so the cache holds exactly the iStrOtherValue of each target checked now;
        // with none checked it stays empty.
        EventAttributeConfig.getTargetCacheList().clear()
        mTargetList.map {
            if (it.bchecked) {
                EventAttributeConfig.getTargetCacheList().add(it.iStrOtherValue)
            }
        }
    }

    override fun searchData() {
        val device = mCurrentDevice
        // A device without a handle cannot run any of the three searches, so it is rejected like a
        // missing device.
        if (device == null || device.handle == null) {
            ToastUtil.show(resources.getString(R.string.Application_UI_Operation_Timeout))
            return
        }

        val strStartTime = mBinding?.adiStartTime?.contentText
        val strEndTime = mBinding?.adiEndTime?.contentText

        if (strStartTime == null || strEndTime == null) {
            ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
            return
        }

        // Labels must match this pattern; a label that fails to parse raises from parse and is not
        // caught here.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val beginDate: Date? = dateFormat.parse(strStartTime)
        val endDate: Date? = dateFormat.parse(strEndTime)
        if (beginDate == null || endDate == null) {
            ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
            return
        }

        var searchStartTime: String = strStartTime
        var searchEndTime: String = strEndTime
        try {
            // 除类型7、13及SMT设备外，搜索时间需要转换
            if (device.serverType != 7 && device.serverType != 13 && !isSMTDevice(device)) {
                searchStartTime = TimeConvertUtil.convert(strStartTime)
                searchEndTime = TimeConvertUtil.convert(strEndTime)
            }

            // Equal times are rejected too: start 10:00:00 and end 10:00:00 give 0. The 31-day
            // limit is 31 × 86,400,000 ms, so exactly 31 days passes and 31 days plus one second
            // fails.
            if (beginDate.time - endDate.time >= 0) {
                ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Error))
                return
            } else if ((endDate.time - beginDate.time) > 2678400000L) {
                // 时间跨度超过31天
                ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Over))
                return
            }
        } catch (e: Exception) {
            // An exception here is only logged, and control falls through to the search with the
            // times assigned so far.
            AppLogger.log(TAG, "searchData Exception, e = " + e.message)
        }

        // Shown before branching; each search callback dismisses it first.
        showLoadingDialog()

        // 复制针对车辆，车辆自身属性和汽车属性列表值
        copyListValue(EventAttributeConfig.getCarList(), mCarList)
        copyListValue(EventAttributeConfig.getMotorList(), mMotorList)
        EventAttributeConfig.setCarBrandPosition(mCarBrandPosition)

        // Server type 7 takes the IPC vehicle search, which gets the plate number and type list
        // but no channels, targets or plate colour.
        if (device.serverType == 7) {
            val strPlateNumber = mBinding?.etPlateNumber?.text?.toString() ?: ""
            AITargetSearchModel.smartSearchIPCVehicle(device, searchStartTime, searchEndTime, mTypeList, strPlateNumber) { result ->
                dismissLoadingDialog()
                // Result codes 705 and 404 map to their own toasts; any other non-zero code or a
                // null result shows the no-data message.
                if (result?.code == 705) {
                    ToastUtil.show(resources.getString(R.string.No_Card_Inserted))
                } else if (result?.code == 404) {
                    ToastUtil.show(R.string.Scan_QRCode_Tip)
                } else if (result != null && result.code == 0) {
                    onSmartSearchIPCVehicleSuccess(result)
                } else {
                    ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                }
            }
        } else if (context != null) {
            // When the handle supports the snap search, the snap-image search runs without targets, plate
            // number or plate colour.
            if (device.handle?.isSupportYituSnap == true && context != null) {
                AITargetSearchModel.searchYituSnapImage(device, searchStartTime, searchEndTime, mChannelList, mTypeList, null, null) { result ->
                    dismissLoadingDialog()
                    if (result?.code == 404) {
                        ToastUtil.show(R.string.Scan_QRCode_Tip)
                    } else if (result != null && result.code == 0) {
                        onSearchYituSnapImageSuccess(result)
                    } else {
                        ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                    }
                }
            } else {
                // The plate number and the plate colour list are packed into one attribute message
                // together with the channel, type and target lists.
                val strPlateNumber = mBinding?.etPlateNumber?.text?.toString() ?: ""
                AITargetSearchModel.searchImageBySmartTarget(
                    device,
                    searchStartTime,
                    searchEndTime,
                    mChannelList,
                    mTypeList,
                    mTargetList,
                    EventAttributeConfig.buildAttributeMessage(strPlateNumber, mPlateColorList)
                ) { result ->
                    dismissLoadingDialog()
                    if (result?.code == 404) {
                        ToastUtil.show(R.string.Scan_QRCode_Tip)
                    } else if (result != null && result.code == 0) {
                        onImageBySmartTargetSuccess(result)
                    } else {
                        ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                    }
                }
            }
        }
    }

    private fun onSmartSearchIPCVehicleSuccess(result: SearchImageByImageResponse) {
        // All three success paths open the result screen the same way, with a null first argument,
        // 0 and the response.
        gotoSearchResultActivity(null, 0, result)
    }

    private fun onSearchYituSnapImageSuccess(result: SearchImageByImageResponse) {
        gotoSearchResultActivity(null, 0, result)
    }

    private fun onImageBySmartTargetSuccess(result: SearchImageByImageResponse) {
        gotoSearchResultActivity(null, 0, result)
    }

    override fun buildSaveItem(dataItem: EventSearchSaveItem) {
        // Fixed zeros for result limit, event type and similarity; only the list-based conditions
        // below depend on the form.
        dataItem.mSearchEventDetailType = getSearchType()
        dataItem.resultCountLimit = 0
        dataItem.searchEventType = 0
        dataItem.similarity = 0
        // Devices judged old-version save only the type and zero fields above, without channels,
        // targets or attribute message.
        if (!isOldVersionDevice(mCurrentDevice)) {
            dataItem.eventTypelist = mTypeList
            dataItem.cameraList = mChannelList
            dataItem.personTypeList = mTargetList
            val strPlateNumber = mBinding?.etPlateNumber?.text.toString()
            dataItem.eventAttributeMessage =
                EventAttributeConfig.buildAttributeMessage(strPlateNumber, mPlateColorList)
        }
    }
    
}
