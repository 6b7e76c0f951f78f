/*
 * Keeps one cached defense configuration and one pending edited copy, answers arming and zone
 * queries from the cache, and sends edits to the device. Each edit method first checks the device
 * with checkDeviceState, copies currentDefenseInfo into pendingDefenseInfo, changes the copy and
 * pushes it whole through handle.setDefenseConfig. commitPendingDefense(0) then makes the pending
 * copy current, while any other code drops it. Account-shared devices instead go through
 * armCommandSender, whose listener reports results to the device handle's notify. All state sits
 * in companion fields, so every instance reads and writes the same cache.
 */
package unnamed

import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.beldevo.base.bean.ErrorCodeEnum
import com.beldevo.other.DeviceItem
import com.beldevo.server.NVMSAccount.bean.ArmStatusBean
import com.beldevo.server.utils.GUid

class DefenseConfigManager {
    companion object {
        /**
         * Shared instance; the detail builders call its helper methods.
         */
        val instance = DefenseConfigManager()
        
        /**
         * Last accepted configuration, for one device at a time. isArmed and
         * checkDeviceState(query = false) compare its deviceId, but getArmingState and the item
         * builders read it without that check.
         */
        var currentDefenseInfo: DefenseInfo? = null
        /**
         * Edited copy awaiting the device's answer. Each edit method overwrites it, so only the
         * latest edit can be committed. It is null after a commit or after setCurrentDefenseInfo.
         */
        var pendingDefenseInfo: DefenseInfo? = null
        
        /**
         * Receives results of arm and disarm commands sent for account-shared devices and turns
         * them into onDefenseChanged or onDefenseError calls on the device handle.
         */
        val armCommandSender = ArmCommandSender(object : ArmCommands.ArmCommandListener {
            override fun onCommandResult(errorCode: Int, response: String, sn: String) {
                if (errorCode == ErrorCodeEnum.TD200.code()) {
                    // If the response cannot be parsed into an ArmStatusBean, nothing is notified.
                    val statusBean = JsonUtils.fromJson(response, ArmStatusBean::class.java)
                    statusBean?.let {
                        // On success the device is found by the sn inside the response body, not
                        // by the sn argument.
                        DeviceManager.instance.getDeviceItem(it.sn, false)?.let { deviceItem ->
                            deviceItem.handle?.let { handle ->
                                val defenseInfo = DefenseInfo().apply {
                                    // isArmed is true only for armStatus "arm".
                                    isArmed = "arm" == statusBean.armStatus
                                    isRemoteSwitch = statusBean.remoteSwitch
                                }
                                // Reports code 0 with a fresh DefenseInfo that carries only the
                                // arm flag and the remote switch, not the cached zone lists.
                                handle.notify.onDefenseChanged(handle, 0, defenseInfo)
                            }
                        }
                    }
                } else {
                    // On any other code the device is found by the sn argument and notified with
                    // that code and no info.
                    DeviceManager.instance.getDeviceItem(sn, false)?.let { deviceItem ->
                        deviceItem.handle?.let { handle ->
                            handle.notify.onDefenseChanged(handle, errorCode, null)
                        }
                    }
                }
            }

            // TD200 is passed on as 0, and every other code is passed on unchanged.
            override fun onCommandError(errorCode: Int, sn: String) {
                DeviceManager.instance.getDeviceItem(sn, false)?.let { deviceItem ->
                    deviceItem.handle?.let { handle ->
                        val actualErrorCode = if (errorCode == ErrorCodeEnum.TD200.code()) 0 else errorCode
                        handle.notify.onDefenseError(handle, actualErrorCode)
                    }
                }
            }
        })
    }

    // ==================== 状态查询（只读） ====================

    fun isArmed(deviceId: String): Boolean {
        // Gives false when there is no cache or when the cache belongs to another device.
        return currentDefenseInfo?.let {
            deviceId == it.deviceId && it.isArmed
        } ?: false
    }

    // -4: config not loaded, -1: no defense info, -3: remote switch off, 1/0: arm flag set or not
    fun getArmingState(deviceId: String): Int {
        // The -4 check runs only for devices that are not account-shared and have a handle. Shared
        // or unknown devices go straight to the cache checks, so a shared device with no cache
        // gives -1.
        val deviceItem = DeviceManager.instance.getDeviceItem(deviceId, false)
        if (deviceItem != null && !deviceItem.isAccountShare) {
            if (deviceItem.handle != null && !deviceItem.handle.isConfigReady) {
                return -4
            }
        }

        val defenseInfo = currentDefenseInfo
        if (defenseInfo == null) {
            return -1
        } else if (!defenseInfo.isRemoteSwitch) {
            return -3
        }
        return if (defenseInfo.isArmed) 1 else 0
    }

    // ==================== 防区项目构建 ====================

    fun getChannelDefenseItems(deviceId: String): List<DefenseCheckItem> {
        // Each getter returns an empty list when nothing is cached.
        val defenseInfo = currentDefenseInfo ?: return ArrayList()
        return buildDefenseCheckList(deviceId, "channel", defenseInfo.channelDefenseInfoArray)
    }

    fun getChannelDefenseItemsForNode(deviceId: String, nodeId: String): List<DefenseCheckItem> {
        val defenseInfo = currentDefenseInfo ?: return ArrayList()
        return buildDefenseItems(deviceId, nodeId, defenseInfo.channelDefenseInfoArray)
    }

    fun getSensorDefenseItems(deviceId: String): List<DefenseCheckItem> {
        val defenseInfo = currentDefenseInfo ?: return ArrayList()
        return buildDefenseCheckList(deviceId, "sensor", defenseInfo.sensorDefenseInfoArray)
    }

    fun getSensorDefenseItemsForNode(deviceId: String, nodeId: String): List<DefenseCheckItem> {
        val defenseInfo = currentDefenseInfo ?: return ArrayList()
        return buildDefenseItems(deviceId, nodeId, defenseInfo.sensorDefenseInfoArray)
    }

    /**
     * Lists the device's channels (searchResults) or sensors (remoteItems) that are not yet
     * defense nodes. It builds one item per entry, with its GUID string as the id, then drops the
     * items whose id matches a node. Example: channels A, B, C with node B gives A and C. Any type
     * other than "channel" or "sensor" gives an empty list.
     */
    fun buildDefenseCheckList(deviceId: String, type: String, defenseInfoList: List<DefenseInfo.DefenseNodeInfo>?): List<DefenseCheckItem> {
        val resultList = ArrayList<DefenseCheckItem>()
        val deviceItem = DeviceManager.instance.getDeviceItem(deviceId, false)
        // Empty when the device has no handle or is not logged in.
        if (deviceItem?.handle == null || !deviceItem.isLoginState) {
            return resultList
        }

        val channelInfoList: List<ChannelInfo>? = when (type) {
            "channel" -> deviceItem.handle.searchResults
            "sensor" -> deviceItem.handle.remoteItems
            else -> null
        }

        channelInfoList?.forEach { channelInfo ->
            val defenseItem = DefenseCheckItem().apply {
                name = channelInfo.name
                state.id = channelInfo.guid.asString()
            }
            resultList.add(defenseItem)
        }

        defenseInfoList?.forEach { nodeInfo ->
            val matchingItems = ArrayList<DefenseCheckItem>()
            resultList.forEach { item ->
                val isMatch = when (type) {
                    "channel" -> item.state.id == nodeInfo.nodeId
                    else -> {
                        // Relies on the cache being set; the public callers return early when it
                        // is null. In node mode the singleNodeId sensor is removed on every pass,
                        // so it is excluded whenever defenseInfoList is not empty.
                        val defenseInfo = currentDefenseInfo!!
                        if (defenseInfo.isNodeMode) {
                            item.state.id == nodeInfo.nodeId || defenseInfo.singleNodeId == item.state.id
                        } else {
                            item.state.id == nodeInfo.nodeId
                        }
                    }
                }
                if (isMatch) {
                    matchingItems.add(item)
                }
            }
            if (matchingItems.isNotEmpty()) {
                resultList.removeAll(matchingItems)
            }
        }

        return resultList
    }

    /**
     * Builds one entry per defense type of the cached info and marks it checked when the node's
     * configuration lists that type. Example: types [a, b, c], where the factory gives no name for
     * b, yields a (index 0) and c (index 1). A node config of [c] checks only c.
     */
    fun buildDefenseItems(deviceId: String, nodeId: String, defenseInfoArray: List<DefenseInfo.DefenseNodeInfo>): List<DefenseCheckItem> {
        val resultList = ArrayList<DefenseCheckItem>()
        // Requires the cache; the public callers check it first.
        val defenseInfo = currentDefenseInfo!!

        var index = 0
        defenseInfo.defenseTypeArray.forEach { defenseType ->
            val defenseItem = DefenseCheckItem().apply {
                name = DefenseItemState.factory.create(deviceId, nodeId, defenseType)
                if (TextUtils.isEmpty(name)) {
                    // Leaves only the forEach lambda, so the type is neither added nor counted in
                    // index.
                    return@forEach
                } else {
                    state.id = defenseType
                    state.index = index++
                }
            }
            resultList.add(defenseItem)
        }

        val matchingNodes = ArrayList<DefenseInfo.DefenseNodeInfo>()
        defenseInfoArray.forEach { node ->
            if (node.nodeId == nodeId) {
                matchingNodes.add(node)
            }
        }

        // With no node for nodeId, every entry keeps its default check state.
        if (matchingNodes.isEmpty()) {
            return resultList
        }

        resultList.forEach { item ->
            val filteredList = ArrayList<String>()
            // Only the first node with this nodeId is consulted.
            matchingNodes[0].defenseCfgArray.forEach { defenseType ->
                if (defenseType == item.state.id) {
                    filteredList.add(defenseType)
                }
            }

            item.state.isChecked = filteredList.isNotEmpty()
        }

        return resultList
    }

    // ==================== 防区配置更新 ====================

    fun commitPendingDefense(errorCode: Int) {
        // The pending copy becomes current only on 0; any other code discards it.
        if (errorCode == 0) {
            currentDefenseInfo = DefenseInfo.copyOf(pendingDefenseInfo)
        }
        pendingDefenseInfo = null
    }

    fun setCurrentDefenseInfo(defenseInfo: DefenseInfo?) {
        // Null input leaves both cache and pending unchanged.
        if (defenseInfo == null) return

        currentDefenseInfo = null
        // Drops any pending edit so it cannot be committed over the newly installed info.
        pendingDefenseInfo = null
        currentDefenseInfo = DefenseInfo.copyOf(defenseInfo)
    }

    // -1: no defense info or device offline, -3: defense info of another device, -2: config missing, 0: ok
    fun checkDeviceState(deviceId: String, query: Boolean): Int {
        // With query true the cached info is not checked, so arm and disarm work before any
        // defense info is loaded (toggling then starts from a new, disarmed info).
        if (!query) {
            val defenseInfo = currentDefenseInfo ?: return -1
            if (defenseInfo.deviceId != deviceId) {
                return -3
            }
        }

        val deviceItem = DeviceManager.instance.getDeviceItem(deviceId, false)
        if (deviceItem?.handle == null || !deviceItem.isLoginState) {
            return -1
        }

        // -2 when the handle reports no alarm configuration.
        return if (deviceItem.handle != null && !deviceItem.handle.m_bHasAlarmCfg) {
            -2
        } else 0
    }

    // ==================== 远程控制操作 ====================

    fun toggleArmState(deviceId: String): Int {
        // Uses query = true, so the cache and its deviceId are not checked here.
        val checkResult = checkDeviceState(deviceId, true)
        if (checkResult != 0) {
            return checkResult
        }

        pendingDefenseInfo = DefenseInfo.copyOf(currentDefenseInfo) ?: DefenseInfo().also { it.deviceId = deviceId }
        val currentArmed = pendingDefenseInfo!!.isArmed
        // Only the arm flag changes; the zone lists are kept from the copy.
        pendingDefenseInfo!!.isArmed = !currentArmed

        DeviceManager.instance.getDeviceItem(deviceId, false)?.let { deviceItem ->
            if (deviceItem.isAccountShare) {
                val sn = DeviceIdConverter.convert(deviceItem.deviceSn)
                // The command follows the previous state: a device that was armed gets "disarm".
                armCommandSender.sendArmCommand(sn, if (currentArmed) "disarm" else "arm")
            } else {
                // Non-shared devices receive the whole pending configuration, not just the arm
                // flag.
                deviceItem.handle?.let { handle ->
                    handle.setDefenseConfig(pendingDefenseInfo!!.toSwitchConfig())
                }
            }
        }
        // Returns 0 even if the device item vanished before the send.
        return 0
    }

    /**
     * Leaves both pending and current info untouched; only the command or handle.disarm() is
     * issued.
     */
    fun disarmDevice(deviceId: String): Int {
        val checkResult = checkDeviceState(deviceId, true)
        if (checkResult != 0) {
            return checkResult
        }

        DeviceManager.instance.getDeviceItem(deviceId, false)?.let { deviceItem ->
            if (deviceItem.isAccountShare) {
                val sn = DeviceIdConverter.convert(deviceItem.deviceSn)
                armCommandSender.sendDisarmCommand(sn)
            } else {
                deviceItem.handle?.let { handle ->
                    handle.disarm()
                }
            }
        }
        return 0
    }

    // ==================== 防区配置更新方法 ====================

    fun addDefenseItems(deviceId: String, alertType: String, itemsArray: List<String>): Int {
        val checkResult = checkDeviceState(deviceId, false)
        if (checkResult != 0) {
            return checkResult
        }

        // Works on a copy so the cache stays unchanged until commitPendingDefense(0).
        pendingDefenseInfo = DefenseInfo.copyOf(currentDefenseInfo)

        val isChannel = "channel" == alertType
        // Each id becomes a new node with every available defense type enabled. It is appended
        // without checking for an existing node with the same id.
        itemsArray.forEach { nodeId ->
            val nodeInfo = DefenseInfo.DefenseNodeInfo().apply {
                this.nodeId = nodeId
                detailType = alertType
                defenseCfgArray.addAll(pendingDefenseInfo!!.defenseTypeArray)
            }

            // Any alertType other than "channel" goes to the sensor list.
            if (isChannel) {
                pendingDefenseInfo!!.channelDefenseInfoArray.add(nodeInfo)
            } else {
                pendingDefenseInfo!!.sensorDefenseInfoArray.add(nodeInfo)
            }
        }

        DeviceManager.instance.getDeviceItem(deviceId, false)?.let { deviceItem ->
            deviceItem.handle?.let { handle ->
                handle.setDefenseConfig(pendingDefenseInfo!!.toSwitchConfig())
            }
        }
        return 0
    }

    /**
     * Removes only the first node with nodeId from the chosen list. The configuration is still
     * sent when no node matches.
     */
    fun removeDefenseItem(deviceId: String, alertType: String, nodeId: String): Int {
        val checkResult = checkDeviceState(deviceId, false)
        if (checkResult != 0) {
            return checkResult
        }

        pendingDefenseInfo = DefenseInfo.copyOf(currentDefenseInfo)

        val isChannel = "channel" == alertType
        if (isChannel) {
            pendingDefenseInfo!!.channelDefenseInfoArray.find { it.nodeId == nodeId }?.let {
                pendingDefenseInfo!!.channelDefenseInfoArray.remove(it)
            }
        } else {
            pendingDefenseInfo!!.sensorDefenseInfoArray.let { nodes ->
                val iterator = nodes.iterator()
                while (iterator.hasNext()) {
                    val node = iterator.next()
                    if (node.nodeId == nodeId) {
                        // Removes through the list, not the iterator, and stops the loop at once
                        // so the iterator is not advanced after the change.
                        pendingDefenseInfo!!.sensorDefenseInfoArray.remove(node)
                        break
                    }
                }
            }
        }

        DeviceManager.instance.getDeviceItem(deviceId, false)?.let { deviceItem ->
            deviceItem.handle?.let { handle ->
                handle.setDefenseConfig(pendingDefenseInfo!!.toSwitchConfig())
            }
        }
        return 0
    }

    // Returns 0 when the node's configuration was changed, 1 when the node is missing or unchanged
    fun updateDefenseConfig(deviceId: String, alertType: String, nodeId: String, defenseTypes: List<String>): Int {
        val checkResult = checkDeviceState(deviceId, false)
        if (checkResult != 0) {
            return checkResult
        }

        pendingDefenseInfo = DefenseInfo.copyOf(currentDefenseInfo)

        val isChannel = "channel" == alertType
        // Stays 1 when no node has nodeId. The configuration is sent in every case, changed or
        // not.
        var result = 1

        val nodes = if (isChannel) {
            pendingDefenseInfo!!.channelDefenseInfoArray
        } else {
            pendingDefenseInfo!!.sensorDefenseInfoArray
        }

        nodes.find { it.nodeId == nodeId }?.let { nodeInfo ->
            result = if (!containsAllItems(nodeInfo.defenseCfgArray, defenseTypes)) {
                nodeInfo.defenseCfgArray.clear()
                nodeInfo.defenseCfgArray.addAll(defenseTypes)

                0
            } else {
                1
            }
        }

        DeviceManager.instance.getDeviceItem(deviceId, false)?.let { deviceItem ->
            deviceItem.handle?.let { handle ->
                handle.setDefenseConfig(pendingDefenseInfo!!.toSwitchConfig())
            }
        }
        return result
    }

    /**
     * The N requirement comes from removeIf in the two filter helpers.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun getDefenseDetailList(deviceId: String, defDetailType: String): List<DefenseDetailItem> {
        val defenseInfo = currentDefenseInfo ?: return ArrayList()

        val deviceItem = DeviceManager.instance.getDeviceItem(deviceId, false)
        if (deviceItem?.handle == null || !deviceItem.isLoginState) {
            return ArrayList()
        }

        val resultList = ArrayList<DefenseDetailItem>()

        if (defDetailType == "channel") {
            // For each cached channel node, finds the channel with the same GUID string. Nodes
            // with no matching channel are skipped, and the name comes from the first match.
            deviceItem.handle.searchResults.let { allChannels ->
                defenseInfo.channelDefenseInfoArray.forEach { nodeInfo ->
                    val matchingChannels = allChannels.filter { it.guid.asString() == nodeInfo.nodeId }

                    if (matchingChannels.isNotEmpty()) {
                        val detailItem = DefenseDetailItem().apply {
                            this.itemName = matchingChannels[0].name
                            this.nodeId = nodeInfo.nodeId
                            this.detailType = "channel"
                            this.defenseCount = instance.countSupportedDefenseTypes(deviceItem, defenseInfo.defenseTypeArray, nodeInfo.nodeId)
                            // The cast passes the cached node's own list, and the filter removes
                            // hidden switches from it in place.
                            defenseTypeList.addAll(instance.filterHiddenSwitches(deviceItem, nodeInfo.defenseCfgArray as ArrayList<String>, nodeInfo.nodeId))
                        }
                        resultList.add(detailItem)
                    }
                }
            }
        } else if (defDetailType == "sensor") {
            // Sensors follow the same matching as channels, but both switch types are always
            // excluded, whatever the device supports.
            deviceItem.handle.remoteItems.let { allSensors ->
                defenseInfo.sensorDefenseInfoArray.forEach { nodeInfo ->
                    val matchingSensors = allSensors.filter { it.guid.asString() == nodeInfo.nodeId }

                    if (matchingSensors.isNotEmpty()) {
                        val detailItem = DefenseDetailItem().apply {
                            this.itemName = matchingSensors[0].name
                            this.nodeId = nodeInfo.nodeId
                            this.detailType = "sensor"
                            this.defenseCount = instance.countNonSwitchTypes(defenseInfo.defenseTypeArray)
                            // Like the channel case, this removes the switch types from the cached
                            // node's list in place.
                            defenseTypeList.addAll(instance.filterSwitchItems(nodeInfo.defenseCfgArray as ArrayList<String>))
                        }
                        resultList.add(detailItem)
                    }
                }
            }
        }

        return resultList
    }

    /**
     * Same length, and each element of array1 appears somewhere in array2. Duplicates are not
     * counted, so [a, a] against [a, b] still gives true.
     */
    fun containsAllItems(array1: List<String>, array2: List<String>): Boolean {
        if (array1.size != array2.size) {
            return false
        }

        array1.forEach { item ->
            val matchingItems = ArrayList<String>()
            array2.forEach { checkItem ->
                if (checkItem == item) {
                    matchingItems.add(checkItem)
                }
            }

            if (matchingItems.isEmpty()) {
                return false
            }
        }

        return true
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun filterHiddenSwitches(devItem: DeviceItem, defenseCfgArray: ArrayList<String>, nodeId: String): List<String> {
        val handle = devItem.handle!!
        // Maps the node's GUID to the channel number that the capability checks take.
        val channelNo = handle.getChannelIndex(GUid.fromString(nodeId))
        // canPlayback gates nodeAudioSwitch and canLive gates nodeLightSwitch.
        val hasAudio = handle.canPlayback(channelNo)
        val hasLight = handle.canLive(channelNo)

        val predicate: (String) -> Boolean = { s ->
            isHiddenSwitchItem(hasAudio, hasLight, s)
        }

        // Removes from the given list in place and returns that same list.
        defenseCfgArray.removeIf { s -> testSwitchPredicate(predicate, s) }
        return defenseCfgArray
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun filterSwitchItems(defenseCfgArray: ArrayList<String>): List<String> {
        val predicate: (String) -> Boolean = { s ->
            isSwitchItem(s)
        }

        // Drops both switch types without checking capabilities, in place.
        defenseCfgArray.removeIf { s -> testSwitchFilter(predicate, s) }
        return defenseCfgArray
    }

    /**
     * Starts from the full count and subtracts one for each switch type the channel cannot use.
     * Example: [motion, nodeAudioSwitch, nodeLightSwitch] with canPlayback false and canLive true
     * gives 2. A device with no handle gives the full size.
     */
    fun countSupportedDefenseTypes(devItem: DeviceItem, defenseTypeArray: List<String>, nodeId: String): Int {
        var count = defenseTypeArray.size
        val handle = devItem.handle ?: return count

        val channelNo = handle.getChannelIndex(GUid.fromString(nodeId))

        // audio/light switches only count when the channel supports them
        defenseTypeArray.forEach { defenseType ->
            if (defenseType == "nodeAudioSwitch" && !handle.canPlayback(channelNo) || defenseType == "nodeLightSwitch" && !handle.canLive(channelNo)) {
                count--
            }
        }

        return count
    }

    /**
     * Subtracts every audio or light switch. Example: [motion, nodeLightSwitch] gives 1.
     */
    fun countNonSwitchTypes(defenseTypeArray: List<String>): Int {
        var count = defenseTypeArray.size

        defenseTypeArray.forEach { defenseType ->
            if (defenseType == "nodeAudioSwitch" || defenseType == "nodeLightSwitch") {
                count--
            }
        }

        return count
    }

    private fun isSwitchItem(s: String): Boolean {
        return "nodeAudioSwitch" == s || "nodeLightSwitch" == s
    }

    private fun testSwitchFilter(predicate: (String) -> Boolean, o: String): Boolean {
        return predicate(o)
    }

    private fun isHiddenSwitchItem(hasAudio: Boolean, hasLight: Boolean, s: String): Boolean {
        // && binds tighter than ||, so each switch name is tested only against its own capability.
        return "nodeAudioSwitch" == s && !hasAudio || "nodeLightSwitch" == s && !hasLight
    }

    private fun testSwitchPredicate(predicate: (String) -> Boolean, s: String): Boolean {
        return predicate(s)
    }
}
