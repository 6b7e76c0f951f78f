package unnamed

/** Device ids as the account cloud keys them. */
object DeviceIdConverter {
    /** The serial number the cloud knows the device by. */
    @JvmStatic
    fun convert(deviceSn: String?): String = deviceSn.orEmpty().trim()
}
