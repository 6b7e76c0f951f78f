package unnamed

/** Arms and disarms account-shared devices, by serial number, through the account cloud. */
interface ArmCommands {
    /** command: "arm" or "disarm". */
    fun sendArmCommand(sn: String, command: String)

    fun sendDisarmCommand(sn: String)

    interface ArmCommandListener {
        /** The cloud's answer: its code (200 on success) and body, an ArmStatusBean in JSON. */
        fun onCommandResult(errorCode: Int, response: String, sn: String)

        /** The command could not reach the cloud. */
        fun onCommandError(errorCode: Int, sn: String)
    }
}
