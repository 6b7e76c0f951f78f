package unnamed

import com.beldevo.launch.LaunchApplication
import com.beldevo.superliveplus.R

/** The id (node GUID or defense type), position and checked state of a defense choice. */
class DefenseItemState {
    var id: String = ""
    var index = 0
    var isChecked = false

    /** Names the defense types; empty for a type that has no name or does not apply to the node. */
    class Factory {
        fun create(deviceId: String, nodeId: String, defenseType: String): String {
            val res = when (defenseType) {
                "nodePushSwitch" -> R.string.defense_type_push
                "nodeRecordSwitch" -> R.string.defense_type_record
                "nodeAudioSwitch" -> R.string.defense_type_audio
                "nodeLightSwitch" -> R.string.defense_type_light
                else -> return ""
            }
            // a sensor has no audio or light of its own
            val isSwitch = defenseType == "nodeAudioSwitch" || defenseType == "nodeLightSwitch"
            val sensors = DeviceManager.getDeviceItem(deviceId, false)?.handle?.remoteItems.orEmpty()
            if (isSwitch && sensors.any { it.guid?.asString() == nodeId }) {
                return ""
            }
            return LaunchApplication.getInstance().getString(res)
        }
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
