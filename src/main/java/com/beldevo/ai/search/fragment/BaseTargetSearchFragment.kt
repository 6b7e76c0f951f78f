/*
 * Holds the state that every target search form shares: a time range as "yyyy-MM-dd HH:mm:ss"
 * strings, the device list, the current device and its channels. onViewCreated runs initData
 * before the subclass's initListener. initData sets today's range, calls the subclass's
 * initDeviceList, chooses the device and loads its channels. The dialog helpers write into the
 * ComboItem lists or hand text to callbacks. Saving a search and opening results go through
 * AISearchModel and SearchDataManager, with buildSaveItem and getSearchType supplying the
 * subclass's part.
 */
package com.beldevo.ai.search.fragment

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse
import com.beldevo.ai.search.model.AISearchModel
import com.beldevo.configure.ComboItem
import com.beldevo.configure.EventAttributeType
import com.beldevo.network.BaseActivity
import com.beldevo.other.DeviceItem
import com.beldevo.search.item.EventSearchSaveItem
import com.beldevo.superliveplus.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.DeviceManager
import unnamed.InputDialog
import unnamed.SearchDataManager
import unnamed.ServerNVMS

/**
 * Base of the target search forms (face, body, vehicle, combined): the time range, the device and
 * its channels, the pickers, the type and target lists, the attribute summary, saving a search,
 * and opening the device search screen with the result.
 */
abstract class BaseTargetSearchFragment : Fragment() {
    /**
     * This uses the same pattern as the strings initData builds, so showTimeSelectDialog can parse
     * them.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * This is set through setDeviceId before the view is created and read once by initData.
     */
    private var deviceId: String? = null
    var startTime: String = ""
    var endTime: String = ""
    var mCurrentDevice: DeviceItem? = null
    val mDeviceList = ArrayList<DeviceItem>()
    val mTypeList = ArrayList<ComboItem>()
    /**
     * The list is rebuilt by each initDeviceData call.
     */
    val mChannelList = ArrayList<ComboItem>()

    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?): View?
    abstract fun initDeviceList()
    abstract fun initListener()
    abstract fun getSearchType(): Int
    abstract fun searchData()
    abstract fun buildSaveItem(dataItem: EventSearchSaveItem)

    /** The device to preselect, by data id; returns this fragment. */
    fun setDeviceId(id: String?): BaseTargetSearchFragment {
        // Returning this allows chaining on the constructor call.
        deviceId = id
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        initBinding(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so that the lists are filled before the listeners are set.
        initData()
        initListener()
    }

    /** Today from 00:00:00 to 23:59:59, the devices, and the preselected (else first) device. */
    open fun initData() {
        // Today is taken in the phone's default time zone.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time)
        startTime = "$day 00:00:00"
        endTime = "$day 23:59:59"
        // This must fill mDeviceList, since the choice on the next line reads it.
        initDeviceList()
        // When no device matches, the first device is chosen; an empty list leaves mCurrentDevice
        // null with no channels.
        mCurrentDevice = mDeviceList.firstOrNull { it.dataId == deviceId } ?: mDeviceList.firstOrNull()
        initDeviceData()
    }

    /** The current device's channels, all checked. */
    open fun initDeviceData() {
        // The list is cleared first so that a previous device's channels do not remain; a handle
        // that is not a ServerNVMS leaves it empty.
        mChannelList.clear()
        (mCurrentDevice?.handle as? ServerNVMS)?.channelInfos?.forEach { channel ->
            mChannelList.add(ComboItem().apply {
                iItemValue = channel.channelIndex
                // A null guid stays null rather than becoming the text "null".
                iStrOtherValue = channel.guid?.toString()
                iItemString = channel.name
                bchecked = true
            })
        }
    }

    /**
     * This and refreshData are empty hooks for subclasses to override.
     */
    open fun onAttributeReturn() {}

    open fun refreshData() {}

    fun showTimeSelectDialog(current: String, callback: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        // An unparseable current string leaves the calendar at the present time.
        runCatching { timeFormat.parse(current) }.getOrNull()?.let { calendar.time = it }
        DatePickerDialog(requireContext(), { _, year, month, day ->
            TimePickerDialog(requireContext(), { _, hour, minute ->
                calendar.set(year, month, day, hour, minute, 0)
                // Seconds are set to 0, so picking 14:05 yields "... 14:05:00"; cancelling either
                // dialog never calls back.
                callback(timeFormat.format(calendar.time))
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** A single choice; picking one closes the dialog and hands on its text and position. */
    fun showBottomDialog(title: String, items: List<String?>, checkedIndex: Int, callback: (String, Int) -> Unit) {
        AlertDialog.Builder(requireContext()).setTitle(title)
            .setSingleChoiceItems(items.map { it ?: "" }.toTypedArray(), checkedIndex) { dialog, which ->
                dialog.dismiss()
                // Null items show as empty rows and are passed on as empty strings.
                callback(items[which] ?: "", which)
            }.show()
    }

    /** Several choices; OK checks the chosen items and hands on "All", "None" or their names. */
    fun showMultiSelect(title: String, items: MutableList<ComboItem>, callback: (String, Boolean) -> Unit) {
        // This is a working copy: the items change only on OK, so Cancel discards the ticks.
        val checked = BooleanArray(items.size) { items[it].bchecked }
        AlertDialog.Builder(requireContext()).setTitle(title)
            .setMultiChoiceItems(items.map { it.iItemString }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                items.forEachIndexed { i, item -> item.bchecked = checked[i] }
                // The flag passed here is always true.
                callback(getCheckedText(items), true)
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    /**
     * For example, channels A, B and C with B unchecked give "A,C"; an empty list matches the
     * first branch and gives the All text.
     */
    private fun getCheckedText(items: List<ComboItem>): String {
        val names = items.filter { it.bchecked }.map { it.iItemString }
        return when {
            names.size == items.size -> getString(R.string.Help_Live_Select_All)
            names.isEmpty() -> getString(R.string.Configure_Alarm_Trigger_FS_None)
            else -> names.joinToString(",")
        }
    }

    /** Asks for a name and saves the form's current search. */
    fun showSaveSearchDialog() {
        // Names are limited to 32 characters, and the empty tip is handed to the dialog for an
        // empty entry.
        InputDialog(requireContext()).setTitle(getString(R.string.AI_Save_Search))
            .setEmptyTip(getString(R.string.AI_Save_Search_Empty)).setMaxLength(32)
            .setCallback(object : InputDialog.Callback {
                override fun onCommit(inputStr: String) {
                    val item = EventSearchSaveItem()
                    item.name = inputStr
                    item.deviceId = mCurrentDevice?.dataId
                    item.startTime = startTime
                    item.endTime = endTime
                    // The subclass adds its own conditions after the shared fields are set and
                    // before the item is saved.
                    buildSaveItem(item)
                    AISearchModel.saveSearchCondition(item)
                }

                override fun onCancel() {}
            }).show()
    }

    /**
     * This does nothing unless the host activity is a BaseActivity, and the same holds for
     * dismissLoadingDialog.
     */
    fun showLoadingDialog() {
        (activity as? BaseActivity)?.showLoadingDialog()
    }

    fun dismissLoadingDialog() {
        (activity as? BaseActivity)?.dismissLoadingDialog()
    }

    /**
     * The result is false for a null device or for a handle that is not a ServerNVMS.
     */
    fun isSupportMeasureTemperature(device: DeviceItem?): Boolean =
        (device?.handle as? ServerNVMS)?.supportsAi("temperature") == true

    /**
     * A null productModel gives false.
     */
    fun isSMTDevice(device: DeviceItem): Boolean = device.productModel?.startsWith("SMT") == true

    /**
     * The result is true when compareVersion against "1_4_2" is negative, and false for a null
     * device.
     */
    fun isOldVersionDevice(device: DeviceItem?): Boolean =
        device != null && DeviceManager.compareVersion(device, "1_4_2") < 0

    /**
     * The result is true only for serverType 7, and false for a null device.
     */
    fun isIPC(device: DeviceItem?): Boolean = device?.serverType == 7

    /** Face detection (checked) and face match. */
    fun getFaceTypeList(device: DeviceItem): List<ComboItem> =
        listOf(comboItem(1, "faceDetect", R.string.AI_Type_Face_Detect, true),
            comboItem(2, "faceMatch", R.string.AI_Type_Face_Match, false))

    /** The smart event types, all checked. */
    fun getNormalTypeList(device: DeviceItem): List<ComboItem> =
        listOf(comboItem(3, "intrusion", R.string.AI_Type_Intrusion, true),
            comboItem(4, "tripwire", R.string.AI_Type_Tripwire, true),
            comboItem(5, "motion", R.string.AI_Type_Motion, true))

    /** The target kinds, all checked. */
    fun getTargetList(device: DeviceItem?): List<ComboItem> =
        listOf(comboItem(1, "person", R.string.AI_Target_Person, true),
            comboItem(2, "car", R.string.AI_Target_Car, true),
            comboItem(3, "motor", R.string.AI_Target_Motor, true))

    /**
     * name is a string resource id resolved here through getString, so the fragment must be
     * attached.
     */
    private fun comboItem(value: Int, other: String, name: Int, checked: Boolean) = ComboItem().apply {
        iItemValue = value
        iStrOtherValue = other
        iItemString = getString(name)
        bchecked = checked
    }

    /** The selected attributes of the checked target kinds, or "All" when none is selected. */
    fun getAttributeText(
        targets: List<ComboItem>,
        people: List<EventAttributeType>?,
        car: List<EventAttributeType>? = null,
        motor: List<EventAttributeType>? = null,
        carBrandPosition: Int = 0
    ): String {
        // These are the keys of the checked targets, which match the person, car and motor keys
        // that getTargetList sets.
        val kinds = targets.filter { it.bchecked }.map { it.iStrOtherValue }
        // Selections of an unchecked target kind are ignored. For example, person checked with one
        // name selected, and car unchecked with "red" selected, give just that one name.
        val names = listOf("person" to people, "car" to car, "motor" to motor)
            .filter { it.first in kinds }
            .flatMap { (_, list) -> list.orEmpty().filter { it.select }.map { it.itemName } }
        // Nothing selected and no target checked both give the All text.
        return if (names.isEmpty()) getString(R.string.Help_Live_Select_All) else names.joinToString(",")
    }

    /** Makes dst a copy of src, item by item. */
    fun deepCopyList(dst: MutableList<EventAttributeType>, src: List<EventAttributeType>) {
        dst.clear()
        // dst ends up with src's size, one copy() per item, in src's order.
        src.mapTo(dst) { it.copy() }
    }

    /** Copies the choices of src into the items of dst. */
    fun copyListValue(dst: MutableList<EventAttributeType>, src: List<EventAttributeType>) {
        // Items are paired by index: dst items past src's end keep their choice, and src items
        // past dst's end are ignored. For example, a dst of 3 and a src of 2 leave dst's third
        // item unchanged.
        dst.forEachIndexed { i, item -> src.getOrNull(i)?.let { item.select = it.select } }
    }

    /**
     * Opens the device search screen: a normal search of the device at [address] (searchType 257),
     * or the results in [response] (search type 259; [resultType] 1 for a picture search).
     */
    fun gotoSearchResultActivity(
        address: String? = null,
        searchType: Int = 0,
        response: SearchImageByImageResponse? = null,
        resultType: Int = 0
    ) {
        // A detached fragment has no context, so nothing is opened.
        val context = context ?: return
        // The device id and the response travel through this singleton, not through the intent.
        val manager = SearchDataManager.getInstance()
        // The activity is named by a string, so a wrong name fails only when startActivity runs.
        val intent = Intent().setClassName(context, "com.beldevo.search.SearchActivity")
        if (response == null) {
            // When no device has that serverAddress, the address itself is used as the device id.
            manager.deviceId = DeviceManager.getDeviceList().firstOrNull { it.serverAddress == address }?.dataId ?: address
            intent.putExtra("search_type", searchType)
        } else {
            manager.deviceId = mCurrentDevice?.dataId
            manager.searchResponse = response
            // The caller's searchType is ignored in this branch, and 259 is always sent.
            intent.putExtra("search_type", 259).putExtra("search_mode", resultType)
                .putExtra("search_detail_type", getSearchType())
                .putExtra("search_start_time", startTime).putExtra("search_end_time", endTime)
        }
        startActivity(intent)
    }
}
