package unnamed

import java.io.Serializable

/**
 * A device's defense (arming) config: armed, remote arming allowed, node mode (arming by one input
 * sensor, [singleNodeId]), the channels and sensors in defense with the defense types set on each, and
 * every defense type the device has. Ids are GUID strings without braces.
 */
class DefenseInfo : Serializable {
    var deviceId: String = ""
    var isArmed = false
    var isRemoteSwitch = false
    var isNodeMode = false
    var singleNodeId: String = ""
    var defenseTypeArray: MutableList<String> = ArrayList()
    var channelDefenseInfoArray: MutableList<DefenseNodeInfo> = ArrayList()
    var sensorDefenseInfoArray: MutableList<DefenseNodeInfo> = ArrayList()

    /** One channel or sensor in defense: detailType "channel" or "sensor". */
    class DefenseNodeInfo : Serializable {
        var nodeId: String = ""
        var detailType: String = ""
        var defenseCfgArray: MutableList<String> = ArrayList()
    }

    /** The config as the device protocol sends it. */
    fun toSwitchConfig(): DefenseSwitchConfig = DefenseSwitchConfig().also { config ->
        config.defenseSwitch = isArmed
        config.remoteSwitch = isRemoteSwitch
        config.sensorSwitch = isNodeMode
        config.inputSourceSensor = singleNodeId
        config.defenseParams = channelDefenseInfoArray.map { toItem(it) }
        config.sensorParams = sensorDefenseInfoArray.map { toItem(it) }
    }

    private fun toItem(node: DefenseNodeInfo) = DefenseSwitchConfig.DefenseItem().also {
        it.id = node.nodeId
        it.nodeType = node.detailType
        it.defenseAttrs = ArrayList(node.defenseCfgArray)
    }

    companion object {
        /** A deep copy; null for null. */
        @JvmStatic
        fun copyOf(info: DefenseInfo?): DefenseInfo? {
            info ?: return null
            return DefenseInfo().also { copy ->
                copy.deviceId = info.deviceId
                copy.isArmed = info.isArmed
                copy.isRemoteSwitch = info.isRemoteSwitch
                copy.isNodeMode = info.isNodeMode
                copy.singleNodeId = info.singleNodeId
                copy.defenseTypeArray = ArrayList(info.defenseTypeArray)
                copy.channelDefenseInfoArray = info.channelDefenseInfoArray.mapTo(ArrayList()) { copyNode(it) }
                copy.sensorDefenseInfoArray = info.sensorDefenseInfoArray.mapTo(ArrayList()) { copyNode(it) }
            }
        }

        private fun copyNode(node: DefenseNodeInfo) = DefenseNodeInfo().also {
            it.nodeId = node.nodeId
            it.detailType = node.detailType
            it.defenseCfgArray = ArrayList(node.defenseCfgArray)
        }
    }
}
