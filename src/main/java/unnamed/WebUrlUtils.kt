package unnamed

import android.content.Context
import java.util.Locale

/**
 * Pages of the cloud web server that [webServer] names (loopback unless set).
 */
object WebUrlUtils {
    @JvmField
    var webServer = "http://127.0.0.1:8080"

    /** The AI search agreement in the app's language; [full] asks for the whole text, not the summary. */
    @JvmStatic
    @JvmOverloads
    fun getAgreementUrl(context: Context, full: Boolean = false): String =
        "$webServer/agreement/aiSearch?lang=${Locale.getDefault().language}" + if (full) "&full=1" else ""
}
