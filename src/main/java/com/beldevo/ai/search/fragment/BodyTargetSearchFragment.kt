/*
 * Provides the human-body target search screen, where the user picks a logged-in device, channels,
 * event types, attributes and a time range, then runs a search whose results open in the result
 * screen. initDeviceData runs again on every device change and rebuilds the type list, the cached
 * target ids and the attribute text. The people-type selections live in both mPeopleTypeList and
 * the shared EventAttributeConfig. They are copied into the config before the attribute screen
 * opens or a search runs, and copied back in onAttributeReturn and whenever the device changes.
 * searchData validates the displayed times, then calls one of two AITargetSearchModel searches
 * depending on the device handle.
 */
package com.beldevo.ai.search.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse
import com.beldevo.ai.search.model.AITargetSearchModel
import com.beldevo.configure.EventAttributeType
import com.beldevo.other.DeviceItem
import com.beldevo.search.item.EventSearchSaveItem
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ViewBodyTargetSearchBinding
import com.beldevo.view.AttributeDisplayItem
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.AppLogger
import unnamed.DeviceManager
import unnamed.EventAttributeConfig
import unnamed.TimeConvertUtil
import unnamed.ToastUtil

/**
 * 人体目标搜索Fragment
 */
class BodyTargetSearchFragment : BaseTargetSearchFragment() {
    /**
     * Log tag, used only when the time checks in searchData throw.
     */
    private val TAG = "BodyTargetSearch->"

    /**
     * Nullable because the views exist only after initBinding; every view access below uses safe
     * calls, so calls made before inflation do nothing.
     */
    var mBinding: ViewBodyTargetSearchBinding? = null
    /**
     * Filled once at construction by deepCopyList from EventAttributeConfig's people-type list,
     * and refreshed the same way after a device change or an attribute return.
     */
    private val mPeopleTypeList = ArrayList<EventAttributeType>().also {
        deepCopyList(it, EventAttributeConfig.getPeopleTypeList())
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): View? {
        mBinding = ViewBodyTargetSearchBinding.inflate(inflater)
        return mBinding?.root
    }

    override fun initData() {
        super.initData()

        // The time items show the base class's startTime and endTime; searchData later reads these
        // displayed texts, not the fields.
        mBinding?.adiStartTime?.contentText = startTime
        mBinding?.adiEndTime?.contentText = endTime
    }

    override fun initDeviceData() {
        super.initDeviceData()

        // With no device selected, the device item shows the "none" text instead of a server name.
        if (mCurrentDevice == null) {
            mBinding?.adiDevice?.contentText = getString(R.string.Configure_Alarm_Trigger_FS_None)
        } else {
            mBinding?.adiDevice?.contentText = mCurrentDevice?.serverName.toString()
        }

        initTypeList(mCurrentDevice)

        // A device change resets the channel and type items to the "all" text, whatever was picked
        // for the previous device.
        mBinding?.adiChannel?.contentText = getString(R.string.Help_Live_Select_All)

        mBinding?.adiType?.contentText = getString(R.string.Help_Live_Select_All)

        // 重置属性数据
        updateCacheTargetList(mCurrentDevice)
        // EventAttributeConfig is reset before its people-type list is copied, so the copy picks
        // up the reset values and not the old device's choices.
        EventAttributeConfig.reset()
        deepCopyList(mPeopleTypeList, EventAttributeConfig.getPeopleTypeList())
        updateAttributeText()
    }

    override fun initDeviceList() {
        // Only devices in login state are offered, so the device picker never lists an offline
        // device.
        mDeviceList.clear()
        DeviceManager.getDeviceList()?.apply {
            this.filter { it.isLoginState }.forEach {
                mDeviceList.add(it)
            }
        }
    }

    override fun initListener() {
        mBinding?.adiStartTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val contentText = mBinding?.adiStartTime?.contentText ?: ""
                // The item's current text seeds the dialog; the callback updates both the
                // displayed text and the base-class field.
                showTimeSelectDialog(contentText) { time ->
                    mBinding?.adiStartTime?.contentText = time

                    startTime = time
                }
            }
        })

        mBinding?.adiEndTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val contentText = mBinding?.adiEndTime?.contentText ?: ""
                showTimeSelectDialog(contentText) { time ->
                    mBinding?.adiEndTime?.contentText = time

                    endTime = time
                }
            }
        })

        mBinding?.adiDevice?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val list = ArrayList<String?>()
                // Stays 0 when the current device is not in the list, so the picker then opens on
                // the first device.
                var index = 0
                mDeviceList.apply {
                    this.forEachIndexed { i, device ->
                        if (device.dataId == mCurrentDevice?.dataId) {
                            index = i
                        }

                        list.add(device.serverName)
                    }
                }

                showBottomDialog(getString(R.string.Device), list, index) { name, position ->
                    mBinding?.adiDevice?.contentText = name

                    mCurrentDevice = mDeviceList[position]

                    // Re-running initDeviceData after the pick refreshes the type list, the target
                    // cache and the attribute text for the new device.
                    initDeviceData()
                }
            }
        })

        mBinding?.adiChannel?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // The channel picker opens only when a device is selected; the checked flags from
                // the callback are ignored here and only the summary text is shown.
                mCurrentDevice?.apply {
                    showMultiSelect(
                        resources.getString(R.string.Configure_Live_CamearName),
                        mChannelList
                    ) { name, checked ->
                        mBinding?.adiChannel?.contentText = name
                    }
                }
            }
        })

        mBinding?.adiType?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                showMultiSelect(getString(R.string.Configure_Alarm_Trigger_Ptz_Type), mTypeList) { name, _ ->
                    mBinding?.adiType?.contentText = name
                }
            }
        })

        mBinding?.adiAttribute?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // The config is primed with this screen's search type and people-type list before
                // EventAttributeActivity opens, and the request code lets onAttributeReturn handle
                // the result.
                EventAttributeConfig.setSearchType(getSearchType())

                copyListValue(EventAttributeConfig.getPeopleTypeList(), mPeopleTypeList)

                ARouter.getInstance().build("/mine/EventAttributeActivity")
                    .withBoolean("skipInterceptor", true)
                    .navigation(activity, EventAttributeConfig.getRequestCode())
            }
        })

        mBinding?.tvSearch?.setOnClickListener {
            searchData()
        }

        mBinding?.tvSaveSearch?.setOnClickListener {
            showSaveSearchDialog()
        }

        mBinding?.ivFilterList?.setOnClickListener {
            ARouter.getInstance().build("/ai/AITargetSearchConditionActivity").withBoolean("skipInterceptor", true)
                .withInt("AITargetEnterType", this.getSearchType())
                .withString("strCurDevDataId", this.mCurrentDevice?.dataId).navigation()
        }
    }

    /**
     * Search type 2 is stored in saved searches, passed to the attribute config and the condition
     * screen, and used to build the smart-target search attribute.
     */
    override fun getSearchType(): Int {
        return 2
    }

    override fun buildSaveItem(dataItem: EventSearchSaveItem) {
        dataItem.apply {
            // The count limit, event type and similarity fields are always saved as zero for this
            // screen.
            mSearchEventDetailType = getSearchType()
            this.resultCountLimit = 0
            searchEventType = 0
            similarity = 0

            // 如果是老版本,则不保存attribute相关数据
            if (!isOldVersionDevice(mCurrentDevice)) {
                this.eventTypelist = mTypeList
                this.cameraList = mChannelList
                this.eventAttributeMessage = EventAttributeConfig.buildAttributeMessage(
                    "",
                    ArrayList()
                )
            }
        }
    }

    /**
     * 根据当前选择的设备，初始化type list，以进行搜索。
     */
    private fun initTypeList(dev: DeviceItem?) {
        // A null device leaves mTypeList unchanged rather than clearing it.
        if (dev != null){
            mTypeList.clear()
            mTypeList.addAll(getNormalTypeList(dev))
        }
    }

    /**
     * 图像目标搜索成，启动搜索图片结果界面
     */
    private fun onImageBySmartTargetSuccess(result: SearchImageByImageResponse) {
        gotoSearchResultActivity(null, 0, result, 0)
    }

    /**
     *  翼图id搜索 搜索结果成功返回
     */
    private fun onSearchYituSnapImageSuccess(result: SearchImageByImageResponse) {
        gotoSearchResultActivity(null, 0, result, 0)
    }

    /**
     * 更新列表中属性文本内容
     */
    private fun updateAttributeText() {
        // The text combines the current device's target list with the people-type selections.
        mBinding?.adiAttribute?.apply {
            this.contentText = (
                getAttributeText(
                    this@BodyTargetSearchFragment.getTargetList(
                        mCurrentDevice
                    ), mPeopleTypeList
                )
            )
        }
    }

    /**
     * 更新目标列表id到EventAttributeConfig中
     */
    private fun updateCacheTargetList(dev: DeviceItem?) {
        EventAttributeConfig.getTargetCacheList().apply {
            // The cache is cleared first, so targets checked for an earlier device never linger.
            this.clear()
            this@BodyTargetSearchFragment.getTargetList(dev).forEach {
                // Only checked targets are cached, by their iStrOtherValue.
                if (it.bchecked) this.add(it.iStrOtherValue)
            }
        }
    }

    override fun onAttributeReturn() {
        super.onAttributeReturn()

        // Pulls the selections made in the attribute screen back into this fragment before the
        // text is rebuilt.
        deepCopyList(mPeopleTypeList, EventAttributeConfig.getPeopleTypeList())
        updateAttributeText()
    }

    override fun searchData() {
        // Without a device or a device handle the search stops with a timeout toast and no loading
        // dialog.
        val device = mCurrentDevice ?: return ToastUtil.show(resources.getString(R.string.Application_UI_Operation_Timeout))

        if (device.handle == null) {
            return ToastUtil.show(resources.getString(R.string.Application_UI_Operation_Timeout))
        }

        // These local values shadow the base-class fields and come from the displayed texts.
        val startTime = mBinding?.adiStartTime?.contentText
        val endTime = mBinding?.adiEndTime?.contentText
        if (startTime == null || endTime == null) {
            return ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
        }

        //时间限制<一个月
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The pattern must match the text the time items display; text that does not match is an
        // invalid parameter.
        val startDate = runCatching { dateFormat.parse(startTime) }.getOrNull()
        val endDate = runCatching { dateFormat.parse(endTime) }.getOrNull()
        if (startDate == null || endDate == null) {
            return ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
        }

        // Stay as the displayed texts for server types 7 and 13 and SMT devices; other devices get
        // the TimeConvertUtil output.
        var tStartTime = startTime
        var tEndTime = endTime

        try {
            if (!(device.serverType == 7 || device.serverType == 13 || isSMTDevice(device))) {
                tStartTime = TimeConvertUtil.convert(startTime)
                tEndTime = TimeConvertUtil.convert(endTime)
            }

            // Equal start and end times give a difference of 0 and are rejected, so the end must
            // be strictly later.
            if (startDate.time - endDate.time >= 0) {
                return ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Error))
            }

            // The limit is 3600*24*31*1000 = 2,678,400,000 ms, so a range of exactly 31 days
            // passes and one second more is rejected.
            if (endDate.time - startDate.time > 3600 * 24 * 31 * 1000L) {
                return ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Over))
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "searchData Exception, e = ${e.message}")
        }

        // Each search callback dismisses this dialog first, whatever the result.
        showLoadingDialog()

        // The shared config receives the current people-type selections before the search request
        // is built.
        copyListValue(EventAttributeConfig.getPeopleTypeList(), mPeopleTypeList)

        context?.let {
            // Devices whose handle supports Yitu snap use the snap-image search with null
            // attribute arguments; all others use the smart-target search with an attribute built
            // for search type 2.
            if (device.handle.isSupportYituSnap() && context != null) {
                AITargetSearchModel.searchYituSnapImage(
                    device,
                    tStartTime,
                    tEndTime,
                    mChannelList,
                    mTypeList,
                    null,
                    null
                ) { result ->
                    dismissLoadingDialog()

                    if (result != null) {
                        // Code 404 shows the QR-code tip, code 0 opens the result screen, and a
                        // null result or any other code falls through to the no-data toast.
                        if (result.code == 404) {
                            ToastUtil.show(R.string.Scan_QRCode_Tip)
                            return@searchYituSnapImage
                        } else if (result.code == 0) {
                            onSearchYituSnapImageSuccess(result)
                            return@searchYituSnapImage
                        }
                    }

                    ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                }
            } else {
                AITargetSearchModel.searchImageBySmartTarget(
                    device,
                    tStartTime,
                    tEndTime,
                    mChannelList,
                    mTypeList,
                    ArrayList(),
                    EventAttributeConfig.buildSearchAttribute("", ArrayList(), this.getSearchType())
                ) { result ->
                    dismissLoadingDialog()

                    if (result != null) {
                        // Same outcome mapping as the Yitu branch: 404 gives the tip, 0 opens
                        // results, anything else gives the no-data toast.
                        if (result.code == 404) {
                            ToastUtil.show(R.string.Scan_QRCode_Tip)
                            return@searchImageBySmartTarget
                        } else if (result.code == 0) {
                            onImageBySmartTargetSuccess(result)
                            return@searchImageBySmartTarget
                        }
                    }

                    ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                }
            }
        }
    }

    override fun refreshData() {
        // After the base refresh, the target cache and attribute text are rebuilt for the current
        // device.
        super.refreshData()

        updateCacheTargetList(mCurrentDevice)

        updateAttributeText()
    }
}
