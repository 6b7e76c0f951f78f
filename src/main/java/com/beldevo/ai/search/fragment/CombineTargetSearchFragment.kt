/*
 * Builds a combined target search screen (search type 4) that collects a device, a time range,
 * channels, event types, targets, plate colours, a plate number and people, car and motor
 * attribute filters, then runs an AI image search and opens the results. The attribute lists and
 * the car-brand position are kept as private copies of the shared EventAttributeConfig values.
 * They are written back to that config before the attribute screen opens or a search starts, and
 * reloaded when the attribute screen returns. Picking a device runs initDeviceData, which resets
 * every label and rebuilds the per-device lists. searchData checks the time range, then picks the
 * snap-image search or the smart-target search from the device handle.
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
import com.beldevo.superliveplus.databinding.ViewCombineTargetSearchBinding
import com.beldevo.view.AttributeDisplayItem
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.AppLogger
import unnamed.DeviceManager
import unnamed.EventAttributeConfig
import unnamed.ServerBase
import unnamed.TimeConvertUtil
import unnamed.ToastUtil

class CombineTargetSearchFragment : BaseTargetSearchFragment() {

    private val TAG = "FaceTargetSearch-->"
    var mBinding: ViewCombineTargetSearchBinding? = null
    /**
     * Filled from EventAttributeConfig through deepCopyList, edited here, and pushed back with
     * copyListValue only before the attribute screen opens or a search runs.
     */
    private val mPeopleTypeList: MutableList<EventAttributeType>
    private val mCarList: MutableList<EventAttributeType>
    private val mMotorList: MutableList<EventAttributeType>

    /**
     * Mirrors EventAttributeConfig.carBrandPosition. It is read in init and deepCopyAttributeData,
     * and written back at the same points as the attribute lists.
     */
    private var mCarBrandPosition: Int
    /**
     * Rebuilt for each selected device. Its checked items feed targetCacheList, the attribute text
     * and the smart-target search.
     */
    var mTargetList = ArrayList<ComboItem>()
    /**
     * Stays empty unless the device handle supports plate colours, as set in initPlateColorList.
     */
    var mPlateColorList = ArrayList<ComboItem>()

    init {
        mPeopleTypeList = mutableListOf()
        deepCopyList(mPeopleTypeList, EventAttributeConfig.peopleTypeList)

        mCarList = mutableListOf()
        deepCopyList(mCarList, EventAttributeConfig.carList)

        mMotorList = mutableListOf()
        deepCopyList(mMotorList, EventAttributeConfig.motorList)

        mCarBrandPosition = EventAttributeConfig.carBrandPosition
    }

    /**
     * The same value goes into EventAttributeConfig.searchType, the AITargetEnterType extra and
     * the saved item's mSearchEventDetailType.
     */
    override fun getSearchType() = 4

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): View? {
        mBinding = ViewCombineTargetSearchBinding.inflate(inflater)
        return mBinding?.root
    }

    /**
     * Shows the base class's startTime and endTime in the two time items once the base data is set
     * up.
     */
    override fun initData() {
        super.initData()
        mBinding?.adiStartTime?.contentText = startTime
        mBinding?.adiEndTime?.contentText = endTime
    }

    /**
     * Resets every filter label to "all" and clears the plate number. With no current device, the
     * init*List helpers return early and the type, target and plate-colour lists keep their old
     * contents.
     */
    override fun initDeviceData() {
        super.initDeviceData()
        if (null == mCurrentDevice) {
            mBinding?.adiDevice?.contentText = getString(R.string.Configure_Alarm_Trigger_FS_None)
        } else {
            mBinding?.adiDevice?.contentText = mCurrentDevice?.serverName.toString()
        }
        mBinding?.adiChannel?.contentText = getString(R.string.Help_Live_Select_All)
        mBinding?.adiType?.contentText = getString(R.string.Help_Live_Select_All)
        mBinding?.adiTarget?.contentText = getString(R.string.Help_Live_Select_All)
        mBinding?.adiPlateColor?.contentText = getString(R.string.Help_Live_Select_All)

        mBinding?.etPlateNumber?.text?.clear()

        initTypeList(mCurrentDevice)
        initTargetList(mCurrentDevice)
        // Must run after initTargetList so the cache holds only targets checked in the new
        // device's list.
        updateCacheTargetList()
        initPlateColorList(mCurrentDevice)
        //gat属性列表重置
        EventAttributeConfig.reset()
        // Runs after the reset, so the local copies take the reset values rather than the previous
        // selection.
        deepCopyAttributeData()
        updateAttributeText()
    }

    /**
     * Used after a reset and after the attribute screen returns, so the local copies follow
     * whatever the shared config now holds.
     */
    private fun deepCopyAttributeData() {
        deepCopyList(mPeopleTypeList, EventAttributeConfig.peopleTypeList)
        deepCopyList(mCarList, EventAttributeConfig.carList)
        deepCopyList(mMotorList, EventAttributeConfig.motorList)
        mCarBrandPosition = EventAttributeConfig.carBrandPosition
    }

    /**
     * A null device leaves mTargetList unchanged. Otherwise the list is replaced with the device's
     * targets from getTargetList.
     */
    private fun initTargetList(devItem: DeviceItem?) {
        if (devItem != null) {

            mTargetList.clear()
            mTargetList.addAll(getTargetList(devItem))
        }
    }

    private fun initPlateColorList(devItem: DeviceItem?) {
        if (devItem != null) {

            mPlateColorList.clear()
            val handle = devItem.handle
            // Plate colours are offered only when the handle exists and supports plate colours.
            // Otherwise the list stays empty.
            if (handle != null && handle.isSupportPlateColor) {
                mPlateColorList.addAll(EventAttributeConfig.plateColorList)
            }
        }
    }

    /**
     * Same pattern as initTargetList, filling the inherited mTypeList from getNormalTypeList.
     */
    private fun initTypeList(devItem: DeviceItem?) {
        if (devItem != null) {

            mTypeList.clear()
            mTypeList.addAll(getNormalTypeList(devItem))
        }
    }

    override fun initDeviceList() {
        mDeviceList.clear()
        // Only logged-in devices are kept. A null device list leaves
        // mDeviceList empty.
        DeviceManager.getDeviceList()?.filter { it.isLoginState }
            ?.map { mDeviceList.add(it) }
    }

    override fun initListener() {
        mBinding?.adiStartTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val tempTime = mBinding?.adiStartTime?.contentText ?: ""
                // The picked time updates both the label and the base field. searchData validates
                // the label text.
                showTimeSelectDialog(tempTime) { time ->
                    mBinding?.adiStartTime?.contentText = time
                    startTime = time
                }
            }
        })

        mBinding?.adiEndTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val tempTime = mBinding?.adiEndTime?.contentText ?: ""
                showTimeSelectDialog(tempTime) { time ->
                    mBinding?.adiEndTime?.contentText = time
                    endTime = time
                }
            }
        })

        mBinding?.adiDevice?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val deviceList = ArrayList<String>()
                // Defaults to 0 when no device matches the current dataId. For example, a match at
                // index 2 preselects the third name.
                var selectPos = 0
                mDeviceList.forEachIndexed { index, deviceItem ->
                    if (mCurrentDevice?.dataId == deviceItem.dataId) {
                        selectPos = index
                    }
                    deviceList.add(deviceItem.serverName)
                }
                showBottomDialog(getString(R.string.Device), deviceList, selectPos) { text, pos ->
                    mBinding?.adiDevice?.contentText = text
                    // Picking any device, even the same one, runs initDeviceData again and
                    // discards all filter choices.
                    mCurrentDevice = mDeviceList[pos]
                    initDeviceData()
                }
            }
        })

        mBinding?.adiChannel?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // The channel picker does nothing until a device is chosen.
                if (mCurrentDevice == null) {
                    return
                }
                val channelTitle = resources.getString(R.string.Configure_Live_CamearName)
                showMultiSelect(channelTitle, mChannelList) { text, showTips ->
                    mBinding?.adiChannel?.contentText = text
                }
            }
        })

        mBinding?.adiType?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val title = getString(R.string.Configure_Alarm_Trigger_Ptz_Type)
                showMultiSelect(title, mTypeList) { text, showTips ->
                    mBinding?.adiType?.contentText = text
                }
            }
        })

        mBinding?.adiTarget?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val title = getString(R.string.Face_Target)
                showMultiSelect(title, mTargetList) { text, showTips ->
                    mBinding?.adiTarget?.contentText = text
                    // Only the target picker refreshes, because the target selection drives both
                    // targetCacheList and the attribute text.
                    refreshData()
                }
            }
        })

        mBinding?.adiAttribute?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {

                // The attribute screen works on the shared config, so the local values are copied
                // there first. onAttributeReturn later copies the edited values back.
                EventAttributeConfig.searchType = getSearchType()
                copyListValue(EventAttributeConfig.peopleTypeList, mPeopleTypeList)
                copyListValue(EventAttributeConfig.carList, mCarList)
                copyListValue(EventAttributeConfig.motorList, mMotorList)
                EventAttributeConfig.carBrandPosition = mCarBrandPosition

                ARouter.getInstance()
                    .build("/mine/EventAttributeActivity")
                    .withBoolean("skipInterceptor", true)
                    .navigation(activity, EventAttributeConfig.requestCode)
            }
        })

        mBinding?.adiPlateColor?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val title = getString(R.string.License_Plate_Color)
                showMultiSelect(title, mPlateColorList) { text, showTips ->
                    mBinding?.adiPlateColor?.contentText = text
                }
            }
        })

        mBinding?.tvSearch?.setOnClickListener {
            searchData()
        }

        mBinding?.tvSaveSearch?.setOnClickListener {
            showSaveSearchDialog()
        }

        // Opens the saved-condition list with this search type and the current device's dataId,
        // which is null when no device is selected.
        mBinding?.ivFilterList?.setOnClickListener {
            ARouter.getInstance()
                .build("/ai/AITargetSearchConditionActivity")
                .withBoolean("skipInterceptor", true)
                .withInt("AITargetEnterType", getSearchType())
                .withString("strCurDevDataId", mCurrentDevice?.dataId)
                .navigation()
        }
    }


    /**
     * Reloads the attribute copies that the attribute screen may have changed and refreshes the
     * label.
     */
    override fun onAttributeReturn() {
        super.onAttributeReturn()
        deepCopyAttributeData()
        updateAttributeText()
    }

    override fun refreshData() {
        super.refreshData()
        updateCacheTargetList()
        updateAttributeText()
    }

    /**
     * Only checked targets take part in the attribute summary text.
     */
    private fun updateAttributeText() {
        mBinding?.adiAttribute?.contentText = (getAttributeText(
            mTargetList.filter { it.bchecked }.toList(),
            mPeopleTypeList,
            mCarList,
            mMotorList,
            mCarBrandPosition
        ))
    }

    /**
     * The cache is cleared first, so unchecked targets drop out. It then holds the iStrOtherValue
     * of each checked target.
     */
    private fun updateCacheTargetList() {
        EventAttributeConfig.targetCacheList.clear()
        mTargetList.map {
            if (it.bchecked) {
                EventAttributeConfig.targetCacheList.add(it.iStrOtherValue)
            }
        }
    }

    /**
     * Needs a device and its handle, and both times are read from the labels. The end must be
     * after the start, and the span can be at most 31 days.
     */
    override fun searchData() {
        val devItem: DeviceItem = mCurrentDevice ?: run {
            ToastUtil.show(resources.getString(R.string.Application_UI_Operation_Timeout))
            return
        }
        val handle: ServerBase = devItem.handle ?: run {
            ToastUtil.show(resources.getString(R.string.Application_UI_Operation_Timeout))
            return
        }

        var startTime: String? = mBinding?.adiStartTime?.contentText
        var endTime: String? = mBinding?.adiEndTime?.contentText

        if (startTime != null && endTime != null) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val start = sdf.parse(startTime)
            val stop = sdf.parse(endTime)

            if (start != null && stop != null) {
                try {
                    // For devices whose serverType is not 7 or 13 and that are not SMT devices,
                    // the strings sent to the search are converted with TimeConvertUtil. The range
                    // checks below still use the parsed values.
                    if (devItem.serverType != 7 && devItem.serverType != 13 && !isSMTDevice(
                            devItem
                        )
                    ) {
                        startTime = TimeConvertUtil.convert(startTime)
                        endTime = TimeConvertUtil.convert(endTime)
                    }
                    val lTimeStart: Long = start.time
                    val lTimeEnd: Long = stop.time
                    // The start minus the end is zero or positive when the end is not after the
                    // start. For example, 10:00 to 10:00 gives 0 and is rejected.
                    val lTimeUsed = lTimeStart - lTimeEnd

                    if (lTimeUsed >= 0) {
                        ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Error))
                        return
                    } else {
                        val duration: Long = lTimeEnd - lTimeStart
                        // 31 days is 2,678,400,000 ms. Multiplying by a Long keeps this out of Int
                        // range. A 32-day span is rejected, while exactly 31 days passes.
                        if (duration > 31 * 24 * 60 * 60 * 1000.toLong()) {
                            ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Over))
                            return
                        }
                    }
                } catch (e: Exception) {
                    // An exception here is only logged, and the search still goes ahead.
                    AppLogger.log(TAG, "searchData Exception, e = ${e.message}")
                }
            } else {
                ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
                return
            }
        } else {
            ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
            return
        }

        showLoadingDialog()
        // Writes the local attribute selections into the shared config before the request, so the
        // config matches what the screen shows.
        copyListValue(EventAttributeConfig.peopleTypeList, mPeopleTypeList)
        copyListValue(EventAttributeConfig.carList, mCarList)
        copyListValue(EventAttributeConfig.motorList, mMotorList)
        EventAttributeConfig.carBrandPosition = mCarBrandPosition

        if (context != null) {

            // A handle with snap search takes the snap-image search, which sends no target list and no
            // attribute message. Otherwise the smart-target search also sends the plate number and
            // colours.
            if (handle.isSupportYituSnap() && context != null) {
                AITargetSearchModel.searchYituSnapImage(
                    devItem,
                    startTime,
                    endTime,
                    mChannelList,
                    mTypeList,
                    null,
                    null
                ) { response ->
                    dismissLoadingDialog()
                    // The loading dialog is dismissed first in every branch. Code 404 shows the QR
                    // tip and code 0 opens the results. Any other code or no response shows "no
                    // data".
                    if (response != null && response.code == 404) {
                        ToastUtil.show(R.string.Scan_QRCode_Tip)
                    } else if (response != null && response.code == 0) {
                        onSearchYituSnapImageSuccess(response)
                    } else {
                        ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                    }
                }
            } else {
                // Falls back to an empty plate number when the view is unavailable.
                val plateNo = mBinding?.etPlateNumber?.text?.toString() ?: ""
                val attributeMessage: String = EventAttributeConfig.buildAttributeMessage(
                    plateNo,
                    mPlateColorList
                )

                AITargetSearchModel.searchImageBySmartTarget(
                    devItem,
                    startTime,
                    endTime,
                    mChannelList,
                    mTypeList,
                    mTargetList,
                    attributeMessage
                ) { response ->
                    dismissLoadingDialog()
                    // Handles codes the same way as the snap search: dismiss first, 404 shows the
                    // QR tip, 0 opens the results, and anything else shows "no data".
                    if (response != null && response.code == 404) {
                        ToastUtil.show(R.string.Scan_QRCode_Tip)
                    } else if (response != null && response.code == 0) {
                        onImageBySmartTargetSuccess(response)
                    } else {
                        ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                    }
                }
            }
        }
    }


    /**
     * The count limit, event type and similarity are always saved as 0. The lists and attribute
     * message are saved only when isOldVersionDevice returns false for the current device.
     */
    override fun buildSaveItem(dataItem: EventSearchSaveItem) {
        dataItem.mSearchEventDetailType = getSearchType()
        dataItem.resultCountLimit = 0
        dataItem.searchEventType = 0
        dataItem.similarity = 0
        if (!isOldVersionDevice(mCurrentDevice)) {
            dataItem.eventTypelist = mTypeList
            dataItem.cameraList = mChannelList
            dataItem.personTypeList = mTargetList
            val plateNo = mBinding?.etPlateNumber?.text.toString()
            dataItem.eventAttributeMessage =
                EventAttributeConfig.buildAttributeMessage(plateNo, mPlateColorList)
        }
    }


    /**
     * Both search paths open the same result screen with the response.
     */
    private fun onImageBySmartTargetSuccess(response: SearchImageByImageResponse) {
        gotoSearchResultActivity(response = response)
    }

    private fun onSearchYituSnapImageSuccess(response: SearchImageByImageResponse) {
        gotoSearchResultActivity(response = response)
    }

}
