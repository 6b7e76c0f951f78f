package unnamed

/**
 * The settings of the account's web pages: the language the account cloud accepted for them (null until then).
 */
object WebConfigHelper {
    @JvmStatic
    @Volatile
    var language: String? = null

    @JvmStatic
    fun reset() {
        language = null
    }
}
