package unnamed

/** A recorder or camera of the app's own device list, offered for binding a panel zone. */
class TvtDevice(val devId: String, val name: String)

/** A channel of such a device. */
class TvtChannel(val devId: String, val index: Int, val name: String)
