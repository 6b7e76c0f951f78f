package unnamed

import me.hgj.jetpackmvvm.network.AppException

object ExceptionUtils {
    /** One line for the log: the code, the message and what was behind it. */
    fun describe(e: AppException): String = "errCode:${e.errCode} errorMsg:${e.errorMsg} errorLog:${e.errorLog}"
}
