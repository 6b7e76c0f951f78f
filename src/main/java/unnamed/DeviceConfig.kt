package unnamed

/** The model of the panel that is connected, as the panel list names it. */
object DeviceConfig {
    private var model = ""

    fun model(): String = model

    fun setModel(model: String?) {
        this.model = model ?: ""
    }
}
