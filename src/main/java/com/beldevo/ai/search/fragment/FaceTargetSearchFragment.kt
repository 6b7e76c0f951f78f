/*
 * Drives a face search screen with two modes. Face mode searches a time range, filtered by event
 * type and, on temperature-capable devices, by mask and temperature. Image mode searches with a
 * captured face picture and a similarity level. Tapping the face area goes through a camera
 * permission tip and opens FaceRecognitionActivity through resultLauncher; a returned image path
 * switches to image mode via setImageStatus and updateImageDeviceList, and ImageDeleteCallback
 * switches back. Each option row opens a bottom dialog whose choice is kept in the row text, an
 * index or bchecked flags. searchData reads those choices back, checks the device and time range,
 * sends one of four AITargetSearchModel requests and hands a successful response to
 * gotoSearchResultActivity, while buildSaveItem turns the same choices into a saved item.
 */
package com.beldevo.ai.search.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse
import com.beldevo.ai.search.model.AITargetSearchModel
import com.beldevo.ai.search.utils.AISearchShareModel
import com.beldevo.configure.ComboItem
import com.beldevo.other.DeviceItem
import com.beldevo.search.FaceRecognitionActivity
import com.beldevo.search.item.EventSearchSaveItem
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ViewFaceTargetSearchBinding
import com.beldevo.view.AttributeDisplayItem
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.AppLogger
import unnamed.ConfirmDialog
import unnamed.DeviceManager
import unnamed.ImageUtil
import unnamed.PermissionConsumer
import unnamed.PermissionRequest
import unnamed.PermissionTipCallback
import unnamed.PermissionTipHelper
import unnamed.SearchDataManager
import unnamed.TemperatureInputDialog
import unnamed.TemperatureUtil
import unnamed.TimeConvertUtil
import unnamed.ToastUtil

/**
 * Relies on mCurrentDevice, mDeviceList, mTypeList, mChannelList, startTime and endTime from
 * BaseTargetSearchFragment; initData and initDeviceData rebuild the rows from those values.
 */
class FaceTargetSearchFragment : BaseTargetSearchFragment() {

    private val TAG = "FaceTargetSearch-->"
    /**
     * True while a face picture is loaded. It changes only through setImageStatus and decides
     * which rows are shown, whether the face area takes clicks and which search searchData runs.
     */
    private var isAddImage = false

    // 阔值灵敏度
    private var mSensitivityIndex = 1
    /**
     * Lazy because getString needs the fragment attached. Each int is the similarity that
     * searchImage sends for that label.
     */
    private val mSensitivityList by lazy {
        arrayListOf(
            Pair(getString(R.string.UI_IPC_Config_Sensitivity_High), 75),
            Pair(getString(R.string.UI_IPC_Config_Sensitivity_Normal), 50),
            Pair(getString(R.string.Configure_Network_SB_Quality_Low), 25)
        )
    }


    /******************* 口罩与测温检索属性 *********************/
    private var isSupportTemperature = false //是否支持测温
    /**
     * Indexes of the chosen mask and temperature items; searchFace reads them with getOrNull, so
     * an index past the end of its list sends no filter.
     */
    private var mMaskIndex = 0
    private var mTemperatureIndex = 0
    /**
     * Rebuilt for each temperature-capable device; each item's bchecked flag marks the selection
     * that buildSaveItem reads.
     */
    private val mMaskList = ArrayList<ComboItem>()
    private val mTemperatureList = ArrayList<ComboItem>()

    /**
     * Empty when no picture is loaded, which makes hasAddedImage false even while isAddImage is
     * set.
     */
    internal var curImagePath: String = ""
    /**
     * Internal so ImageDeleteCallback can reach the face image; nullable, so every view access
     * goes through a safe call.
     */
    internal var mBinding: ViewFaceTargetSearchBinding? = null
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): View? {
        mBinding = ViewFaceTargetSearchBinding.inflate(inflater)
        return mBinding?.root
    }

    override fun initData() {
        super.initData()
        // Applies the current mode first, so the rows already have the right visibility before
        // device data fills them.
        setImageStatus(isAddImage)
        mBinding?.apply {
            adiStartTime.contentText = startTime
            adiEndTime.contentText = endTime
        }
        initDeviceData()
    }

    override fun initDeviceData() {
        super.initDeviceData()
        // With no device the row shows the localized none text; otherwise it shows the device's
        // server name.
        if (mCurrentDevice == null) {
            mBinding?.adiDevice?.contentText = getString(R.string.Configure_Alarm_Trigger_FS_None)
        } else {
            mBinding?.adiDevice?.contentText = mCurrentDevice?.serverName.toString()
        }

        // setImageStatus reads this flag later to decide whether the mask and temperature rows are
        // visible.
        isSupportTemperature = isSupportMeasureTemperature(mCurrentDevice)
        initTypeList(mCurrentDevice)

        // Only temperature-capable devices get fresh mask and temperature lists, each reset to its
        // first entry; in image mode both rows stay hidden.
        if (isSupportTemperature) {
            initMaskList()
            initTemperatureList()

            if (isAddImage) {
                mBinding?.adiMask?.visibility = View.GONE
                mBinding?.adiTemperature?.visibility = View.GONE
            } else {
                mBinding?.adiMask?.visibility = if (isSupportTemperature) View.VISIBLE else View.GONE
                mBinding?.adiTemperature?.visibility =
                    if (isSupportTemperature) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The picker starts with logged-in face devices; image mode swaps in image devices later.
     */
    override fun initDeviceList() {
        updateFaceDeviceList()
    }

    private var mPermissionTipHelper: PermissionTipHelper? = null

    override fun initListener() {
        // The permission helper must exist before the face area's click handler can use it.
        setupPermissions()

        mBinding?.ivFaceImage?.setOnClickListener {
            val permissionList = arrayListOf(
                Manifest.permission.CAMERA
            )
            val titleIdList = arrayListOf(R.string.CameraPermission)
            val title = PermissionTipHelper.getPermissionTip(
                resources,
                titleIdList,
                R.string.CameraPermissionDescriptionForFace
            )
            // The 3 is the permission type that returns through the callback to donePermissions
            // and is sent as add_face_type.
            mPermissionTipHelper?.showPermissionTip(
                title,
                permissionList,
                3,
                ""
            )
        }

        mBinding?.adiStartTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // Opens the picker at the row's current text and stores the result both in the row
                // and in startTime, which initData shows again on a rebuild.
                showTimeSelectDialog(mBinding?.adiStartTime?.contentText ?: "") {
                    mBinding?.adiStartTime?.contentText = it
                    startTime = it
                }
            }
        })
        mBinding?.adiEndTime?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                showTimeSelectDialog(mBinding?.adiEndTime?.contentText ?: "") {
                    mBinding?.adiEndTime?.contentText = it
                    endTime = it
                }
            }
        })

        // 设备选择
        mBinding?.adiDevice?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                var index = 0
                // A single pass records the position of the current device by dataId, defaulting
                // to 0, and collects the names for the dialog.
                val nameList = mDeviceList
                    .onEachIndexed { i, deviceItem ->
                        if (mCurrentDevice?.dataId == deviceItem.dataId) {
                            index = i
                        }
                    }
                    .map { it.serverName }
                    .toList()
                showBottomDialog(getString(R.string.Device), nameList, index) { name, i ->
                    mBinding?.adiDevice?.contentText = name
                    // The picked index maps back into mDeviceList, so that list must not change
                    // while the dialog is open; initDeviceData then rebuilds the type, mask and
                    // temperature rows for the new device.
                    mCurrentDevice = mDeviceList[i]
                    initDeviceData()
                }
            }
        })

        // 分类选择
        mBinding?.adiType?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                var index = 0
                // Preselects the type whose name equals the row text, or the first type when none
                // matches.
                val nameList =
                    mTypeList.onEachIndexed { i, comboItem ->
                        if (comboItem.iItemString == mBinding?.adiType?.contentText) {
                            index = i
                        }
                    }
                        .map { it.iItemString }
                        .toList()
                showBottomDialog(
                    getString(R.string.Configure_Alarm_Trigger_Ptz_Type),
                    nameList,
                    index
                ) { name, i ->
                    for ((index, item) in mTypeList.withIndex()) {
                        // Only the picked type stays checked; mTypeList is what the searches and
                        // the saved item receive.
                        item.bchecked = (i == index)
                    }
                    mBinding?.adiType?.contentText = name
                }
            }
        })

        // 阔值灵敏度选择
        mBinding?.adiSimilarity?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                var index = 0
                val nameList =
                    mSensitivityList.onEachIndexed { i, item ->
                        if (item.first == mBinding?.adiSimilarity?.contentText) {
                            index = i
                        }
                    }
                        .map { it.first }
                        .toList()
                showBottomDialog(
                    getString(R.string.FaceFeature_Simulator),
                    nameList,
                    index
                ) { name, i ->
                    mBinding?.adiSimilarity?.contentText = name
                }
            }
        })

        // 口罩选择
        mBinding?.adiMask?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                // Picking an item clears bchecked on the others, so buildSaveItem, which takes the
                // first checked item, sees the choice. Before any pick, every item is checked, so
                // the first one, byAll, wins.
                val nameList = mMaskList.map { it.iItemString }.toList()
                showBottomDialog(
                    getString(R.string.Wear_Mask),
                    nameList,
                    mMaskIndex
                ) { name, i ->
                    mMaskIndex = i
                    for ((index, item) in mMaskList.withIndex()) {
                        item.bchecked = (i == index)
                    }
                    mBinding?.adiMask?.contentText = name
                }
            }
        })
        // 测温选择
        mBinding?.adiTemperature?.setClickListener(object : AttributeDisplayItem.OnItemClickListener {
            override fun onItemClick() {
                val nameList = mTemperatureList.map { it.iItemString }.toList()
                showBottomDialog(
                    getString(R.string.Body_Temperature),
                    nameList,
                    mTemperatureIndex
                ) { name, i ->
                    mTemperatureIndex = i
                    for ((index, item) in mTemperatureList.withIndex()) {
                        item.bchecked = (i == index)
                    }

                    mBinding?.adiTemperature?.contentText = name

                    // The last entry is the custom range. The row first shows its current bounds,
                    // such as 36.0℃-37.5℃ for the defaults. TemperatureInputDialog then edits
                    // them: confirming writes the bounds into the item and shows the dialog's
                    // text, and cancelling keeps the old bounds.
                    if (i == mTemperatureList.size - 1) {
                        val item: ComboItem = mTemperatureList[i]
                        val sessionId = mCurrentDevice?.handle?.m_strSessionId
                        val unit = TemperatureUtil.getUnit(sessionId)
                        var displayText = item.minTemperature + unit + "-" + item.maxTemperature + unit
                        mBinding?.adiTemperature?.contentText = displayText

                        val customDialog = TemperatureInputDialog(
                            context!!,
                            unit!!,
                            item.minTemperature,
                            item.maxTemperature,
                            { minTemperature, maxTemperature, displayText ->
                                item.minTemperature = minTemperature
                                item.maxTemperature = maxTemperature
                                mBinding?.adiTemperature?.contentText = displayText
                            },
                            {})
                        customDialog.show()
                    }
                }
            }
        })


        mBinding?.tvSearchByName?.setOnClickListener {
            // Uses every known device rather than the filtered picker list; when there are none,
            // only the tip is shown.
            val devices = DeviceManager.instance.allDevices
            if (devices.isNullOrEmpty()) {
                ToastUtil.show(resources.getString(R.string.Scan_QRCode_Tip))
                return@setOnClickListener
            }

            val names = devices.map { it.serverName }.toList()
            // Opens at the first device and passes the chosen device's serverAddress with 257 to
            // gotoSearchResultActivity, without running a search here.
            showBottomDialog(getString(R.string.Select_Device_Tips), names, 0) { _, i ->
                gotoSearchResultActivity(
                    devices[i].serverAddress,
                    257
                )
            }
        }

        mBinding?.tvSearch?.setOnClickListener {
            searchData()
        }

        mBinding?.ivClearImage?.setOnClickListener {
            // Confirming runs ImageDeleteCallback, which clears the picture and returns the screen
            // to face mode.
            ConfirmDialog(context!!)
                .setMessage(getString(R.string.Target_Search_Confirm_Delete_Image))
                .setCallback(ImageDeleteCallback(this))
                .show()
        }

        mBinding?.tvSaveSearch?.setOnClickListener {
            showSaveSearchDialog()
        }

        mBinding?.ivFilterList?.setOnClickListener {
            // Opens the condition screen through ARouter, skipping interceptors and passing the
            // current device's dataId, which may be null.
            ARouter.getInstance().build("/ai/AITargetSearchConditionActivity")
                .withBoolean("skipInterceptor", true)
                .withInt("AITargetEnterType", 1)
                .withString("strCurDevDataId", mCurrentDevice?.dataId).navigation()
        }
    }

    override fun getSearchType(): Int {
        // buildSaveItem stores this value as the saved item's detail type.
        return 1
    }

    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started; startSearchActivity uses it later.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleActivityResult(result.resultCode, result.data)
        }
    }

    private fun handleActivityResult(resultCode: Int, data: Intent?) {
        // The result code is only logged. Any result with a decodable image_path switches to image
        // mode; a missing or undecodable path leaves the screen unchanged.
        val imagePath = data?.getStringExtra("image_path")
        AppLogger.i(TAG, "handleActivityResult code:$resultCode path: $imagePath")
        imagePath?.let {
            val bitmap = ImageUtil.decodeFile(it)
            if (bitmap != null) {
                mBinding?.ivFaceImage?.setImageBitmap(bitmap)

                setImageStatus(true)
                curImagePath = it
                // Image mode searches only image-capable devices. The list is swapped, and the
                // current device is kept if it is still in it; else the first image device is
                // shown with its data.
                updateImageDeviceList()
            }
        }
    }

    private fun setupPermissions() {
        // Created once, and only when a context exists; without a helper, taps on the face area do
        // nothing.
        if (mPermissionTipHelper == null) {
            mPermissionTipHelper = context?.let { context ->
                PermissionTipHelper(context, object : PermissionTipCallback {
                    // A permission already held goes straight to the capture screen, agreeing to
                    // the tip starts the runtime request, and declining does nothing.
                    override fun havedPermissions(type: Int, extra: String) {
                        donePermissions(type)
                    }

                    override fun agreeApplyPermissions(type: Int, extra: String) {
                        privateRequestPermissions(type)
                    }

                    override fun disagreeApplyPermissions(type: Int, extra: String) {
                    }
                })
            }
        }
    }

    private fun privateRequestPermissions(permissionsType: Int) {
        // PermissionRequest needs a FragmentActivity, so a detached fragment returns early.
        val context = context as FragmentActivity?
        if (context == null) {
            return
        }

        // Only CAMERA is requested, whatever the type; a grant continues with the same type and a
        // denial shows a toast.
        PermissionRequest(context).request(Manifest.permission.CAMERA)
            .subscribe(PermissionConsumer { permission ->
                if (permission) {
                    donePermissions(permissionsType)
                } else {
                    ToastUtil.show(getString(R.string.Configure_No_Authority))
                }
            })
    }

    /**
     * 权限获取成功
     */
    private fun donePermissions(permissionsType: Int) {
        // Sets the shared face-mode flag before FaceRecognitionActivity opens and forwards the
        // permission type as add_face_type.
        SearchDataManager.getInstance().isFaceMode = true
        val intent = Intent(context, FaceRecognitionActivity::class.java)
        intent.putExtra("add_face_type", permissionsType)

        startSearchActivity(intent)
    }

    private fun startSearchActivity(intent: Intent) {
        resultLauncher.launch(intent)
    }

    override fun searchData() {
        // 检查
        val curDevice = mCurrentDevice
        // A device without a handle cannot be searched, so both cases stop with a timeout toast.
        if (curDevice == null || curDevice.handle == null) {
            ToastUtil.show(resources.getString(R.string.Application_UI_Operation_Timeout))
            return
        }

        var start = mBinding?.adiStartTime?.contentText
        var end = mBinding?.adiEndTime?.contentText
        if (start == null || end == null) {
            ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
            return
        }

        // 时间转换
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val startDate = dateFormat.parse(start)
        val endDate = dateFormat.parse(end)
        if (startDate == null || endDate == null) {
            ToastUtil.show(resources.getString(R.string.ErrorCode_Parameter_Invalid))
            return
        }
        try {
            // For device types other than 7 and 13, in face mode and not SMT, the strings go
            // through TimeConvertUtil.convert; the range checks below still use the dates parsed
            // before that conversion.
            if (curDevice.serverType != 7 && curDevice.serverType != 13
                && !isAddImage && !isSMTDevice(curDevice)
            ) {
                start = TimeConvertUtil.convert(start)
                end = TimeConvertUtil.convert(end)
            }

            val startTime = startDate.time
            val endTime = endDate.time

            // The start must be strictly before the end, so equal times are rejected.
            if (startTime - endTime >= 0) {
                ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Error))
                return
            }

            // The limit is 31 days, or 2,678,400,000 ms: a range of exactly 31 days passes, and
            // one of 31 days and 1 ms is rejected.
            if (endTime - startTime > 31L * 24 * 60 * 60 * 1000) {
                ToastUtil.show(resources.getString(R.string.FileManager_Selected_Time_Over))
                return
            }
        } catch (e: Exception) {
            // Exceptions here are only logged, and the search continues with start and end as they
            // stand.
            AppLogger.e(TAG, "searchData Exception, e = ${e.message}")
        }

        // Shown before the branch; every search callback below dismisses it on both failure and
        // success.
        showLoadingDialog()
        // 以图搜图逻辑
        if (hasAddedImage()) {
            searchImage(curDevice, start, end)
        } else {
            // Face search runs only while the fragment has a context.
            context?.let {
                searchFace(curDevice, start, end)
            }
        }
    }

    private fun hasAddedImage(): Boolean {
        return isAddImage && !TextUtils.isEmpty(curImagePath)
    }

    private fun searchFace(curDevice: DeviceItem, start: String, end: String) {
        // Device type 7, or a version below 1_4_2 as compareVersion reports, uses the image search
        // with an empty image path and the similarity from the shared filter bean.
        if (curDevice.serverType == 7 ||
            DeviceManager.instance.compareVersion(curDevice, "1_4_2") < 0) {
            AITargetSearchModel.searchImageByImage(
                curDevice,
                start,
                end,
                AISearchShareModel.aiSearchFilterBean.similarity,
                ""
            ) { ret ->
                dismissLoadingDialog()
                // A null response or a non-zero code shows the no-data toast; every search
                // callback here uses the same check.
                if (ret == null || ret.code != 0) {
                    ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                    return@searchImageByImage
                }
                onImageSearchSuccess(ret)
            }
        } else {
            // A handle with snap search takes the configuration-based snap search, which also sends
            // the selected mask and temperature. Otherwise the smart-target search is used.
            if (curDevice.handle.isSupportYituSnap && context != null) {    //配置方式检索返回照片
                // The mask and temperature lists stay empty on devices without temperature
                // support; no filter is sent then.
                val maskItem = mMaskList.getOrNull(mMaskIndex)
                val temperatureItem = mTemperatureList.getOrNull(mTemperatureIndex)
                // Sends the mask's iStrOtherValue and the whole temperature item, so a custom
                // range goes out with its edited bounds.
                AITargetSearchModel.searchYituSnapImage(
                    curDevice, start, end, mChannelList, mTypeList,
                    maskItem?.iStrOtherValue, temperatureItem
                ) { ret ->
                    dismissLoadingDialog()
                    if (ret == null || ret.code != 0) {
                        ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                        return@searchYituSnapImage
                    } else {
                        onSearchYituSnapImageSuccess(ret)
                    }
                }
            } else {
                AITargetSearchModel.searchImageBySmartTarget(
                    curDevice, start, end, mChannelList, mTypeList,
                ) { ret ->
                    dismissLoadingDialog()
                    if (ret == null || ret.code != 0) {
                        ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                    } else {
                        onImageBySmartTargetSuccess(ret)
                    }
                }
            }
        }
    }

    // 查找图片并检索
    private fun searchImage(remoteDeviceItem: DeviceItem, start: String, end: String) {
        var sensitivity = mBinding?.adiSimilarity?.contentText
        // The row text selects the similarity: High sends 75, Normal sends 50, and text that
        // matches no entry sends 50.
        var similarity = mSensitivityList.find { it.first == sensitivity }?.second ?: 50

        AITargetSearchModel.searchImageByImage(
            remoteDeviceItem,
            start,
            end,
            similarity,
            curImagePath
        ) { ret ->
            dismissLoadingDialog()
            if (ret == null || ret.code != 0) {
                ToastUtil.show(resources.getString(R.string.Playback_Search_NoData))
                return@searchImageByImage
            }
            onImageSearchSuccess(ret)
        }
    }

    /**
     * 以图搜图 自己抠过图的以图片方式搜图成功后处理过程
     */
    private fun onImageSearchSuccess(ret: SearchImageByImageResponse) {
        // Stores the image path, which is empty when reached from searchFace, and the type list in
        // SearchDataManager, then opens the results with resultType 1; the other success handlers
        // pass only the response.
        SearchDataManager.getInstance().setFacePath(curImagePath)
        SearchDataManager.getInstance().setEventType(mTypeList)
        gotoSearchResultActivity(
            response = ret,
            resultType = 1
        )
    }


    /**
     * 智眸通协议以图搜图 取照片成功后处理过程
     */
    private fun onImageBySmartTargetSuccess(ret: SearchImageByImageResponse) {
        gotoSearchResultActivity(
            response = ret
        )
    }

    /**
     * 配置通道检索出事件处理
     */
    private fun onSearchYituSnapImageSuccess(ret: SearchImageByImageResponse) {
        gotoSearchResultActivity(
            response = ret
        )
    }

    fun setImageStatus(isAdd: Boolean) {
        isAddImage = isAdd
        // The face area takes clicks only when no image is loaded, so a loaded picture must be
        // cleared before another can be captured.
        mBinding?.ivFaceImage?.isClickable = !isAdd
        mBinding?.apply {
            // Image mode shows only the similarity row and the clear button, and hides the type,
            // mask, temperature, save and filter controls.
            if (isAdd) {
                ivFaceImage.background = null
                ivFaceImageAdd.visibility = View.GONE
                ivClearImage.visibility = View.VISIBLE
                adiSimilarity.visibility = View.VISIBLE
                adiType.visibility = View.GONE
                adiMask.visibility = View.GONE
                adiTemperature.visibility = View.GONE
                tvSaveSearch.visibility = View.GONE
                ivFilterList.visibility = View.GONE
            } else {
                ivFaceImage.background =
                    resources.getDrawable(R.drawable.face_image_empty, null)
                ivFaceImageAdd.visibility = View.VISIBLE
                ivClearImage.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the similarity row's space in face mode.
                adiSimilarity.visibility = View.INVISIBLE
                adiType.visibility = View.VISIBLE
                // Follows isSupportTemperature as last set by initDeviceData.
                adiMask.visibility = if (isSupportTemperature)
                    View.VISIBLE else View.GONE
                adiTemperature.visibility =
                    if (isSupportTemperature) View.VISIBLE else View.GONE
                tvSaveSearch.visibility = View.VISIBLE
                ivFilterList.visibility = View.VISIBLE
            }
        }
    }

    private fun initTypeList(item: DeviceItem?) {
        // A null device leaves the type list untouched, and an empty face type list leaves the row
        // text unchanged.
        item?.let {
            mTypeList.clear()
            mTypeList.addAll(getFaceTypeList(it))
            if (mTypeList.isNotEmpty()) {
                mBinding?.adiType?.contentText = mTypeList[0].iItemString
            }
        }
    }

    private fun initMaskList() {
        mMaskList.clear()
        // iStrOtherValue is the value that is sent and saved, and iItemString is the label.
        ComboItem().apply {
            iItemValue = 4096
            iStrOtherValue = "byAll"
            iItemString = getString(R.string.Help_Live_Select_All)
            bchecked = true
            mMaskList.add(this)
        }
        ComboItem().apply {
            iItemValue = 16
            iStrOtherValue = "worn"
            iItemString = getString(R.string.ShowMessage_Yes)
            bchecked = true
            mMaskList.add(this)
        }
        ComboItem().apply {
            iItemValue = 17
            iStrOtherValue = "notWorn"
            iItemString = getString(R.string.ShowMessage_No)
            bchecked = true
            mMaskList.add(this)
        }

        mBinding?.adiMask?.contentText = mMaskList[0].iItemString
    }

    private fun initTemperatureList() {
        mTemperatureList.clear()
        ComboItem().apply {
            iItemValue = 15
            iStrOtherValue = "all"
            iItemString = getString(R.string.Configure_Alarm_Trigger_ALL)
            bchecked = true
            mTemperatureList.add(this)
        }
        ComboItem().apply {
            iItemValue = 18
            iStrOtherValue = "normal"
            iItemString = getString(R.string.Configure_NVMS_Record_Normal_Rec)
            bchecked = true
            mTemperatureList.add(this)
        }
        ComboItem().apply {
            iItemValue = 19
            iStrOtherValue = "abnormal"
            iItemString = getString(R.string.Information_Abnormal)
            bchecked = true
            mTemperatureList.add(this)
        }
        // This item must stay last, because the temperature picker opens its input dialog for the
        // last index. With a ℃ unit the default bounds are 36.0 to 37.5; otherwise both bounds
        // come from TemperatureUtil.convert of those values.
        ComboItem().apply {
            val sessionId = mCurrentDevice?.handle?.m_strSessionId
            val unit = TemperatureUtil.getUnit(sessionId)
            if (unit == "℃") {
                maxTemperature = "37.5"
                minTemperature = "36.0"
            } else {
                maxTemperature = "" + TemperatureUtil.convert(37.5f)
                minTemperature = "" + TemperatureUtil.convert(36.0f)
            }
            iItemValue = 20
            iStrOtherValue = "include"
            iItemString = getString(R.string.Custom_Temperature)
            bchecked = true
            mTemperatureList.add(this)
        }

        mBinding?.adiTemperature?.contentText = mTemperatureList[0].iItemString
    }

    /**
     * Keeps the current device if it is still available. Otherwise it falls back to the first
     * image device, or null when none are available, and shows that device and its data.
     */
    fun updateImageDeviceList() {
        mDeviceList.clear()
        // Only logged-in devices are kept, and a null image device list leaves the picker empty.
        DeviceManager.instance.imageDevices?.filter { it.isLoginState }?.forEach {
            mDeviceList.add(it)
        }
        val curId = mCurrentDevice?.dataId
        // For example, with devices A and B and B current, B stays and nothing is rebuilt; with C
        // current, A becomes current and initDeviceData runs.
        if (mDeviceList.find { it.dataId == curId } == null) {
            mCurrentDevice = if (mDeviceList.isNotEmpty()) mDeviceList[0] else null
            initDeviceData()
        }
    }

    /**
     * Unlike updateImageDeviceList, this keeps the current device even when it is not in the new
     * list.
     */
    fun updateFaceDeviceList() {
        mDeviceList.clear()
        DeviceManager.instance.faceDevices?.filter { it.isLoginState }?.forEach {
            mDeviceList.add(it)
        }
    }

    override fun buildSaveItem(dataItem: EventSearchSaveItem) {
        dataItem.mSearchEventDetailType = getSearchType()
        // The result limit, event type and similarity are all saved as 0.
        dataItem.resultCountLimit = 0
        dataItem.searchEventType = 0
        dataItem.similarity = 0

        // Event types and channels are saved only for devices that isOldVersionDevice does not
        // flag.
        if (!isOldVersionDevice(mCurrentDevice)) {
            dataItem.eventTypelist = mTypeList
            dataItem.cameraList = mChannelList
        }
        if (isSupportMeasureTemperature(mCurrentDevice)) {
            // The first checked item is used, and with no checked mask item maskType is saved as
            // null.
            val curMask = mMaskList.find { it.bchecked }
            dataItem.maskType = curMask?.iStrOtherValue

            val curTem = mTemperatureList.find { it.bchecked }
            if (curTem != null) {
                dataItem.temperatureType = curTem.iStrOtherValue
                // Only the custom range saves the user's bounds; every other choice saves the
                // fixed strings 36.0 and 37.5.
                if ("include" == dataItem.temperatureType) {
                    dataItem.minTemperature = curTem.minTemperature
                    dataItem.maxTemperature = curTem.maxTemperature
                } else {
                    dataItem.minTemperature = "36.0"
                    dataItem.maxTemperature = "37.5"
                }
            }
        }
    }
}
