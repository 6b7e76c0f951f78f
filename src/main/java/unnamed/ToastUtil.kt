package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.beldevo.launch.LaunchApplication
import com.beldevo.superliveplus.R

/**
 * Short toasts over the application context, shown on the main thread whichever thread asks.
 */
object ToastUtil {
    @JvmStatic
    fun show(text: String?) {
        val toast = Runnable { Toast.makeText(LaunchApplication.getInstance(), text ?: "", Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) toast.run() else Handler(Looper.getMainLooper()).post(toast)
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        show(LaunchApplication.getInstance().getString(resId))
    }

    /** The tip that an operation failed. */
    @JvmStatic
    fun showOperationFailed(context: Context) {
        show(context.getString(R.string.Operation_Failed))
    }
}
