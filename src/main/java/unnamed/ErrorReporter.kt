package unnamed

import me.hgj.jetpackmvvm.network.AppException

/** Tells the user that a panel cloud request failed. */
object ErrorReporter {
    fun report(e: AppException) = ToastUtil.show(e.errorMsg)
}
