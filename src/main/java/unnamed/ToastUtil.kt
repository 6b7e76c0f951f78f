package unnamed

import android.widget.Toast
import androidx.annotation.StringRes
import com.beldevo.launch.LaunchApplication

/**
 * Short toasts over the application context.
 */
object ToastUtil {
    @JvmStatic
    fun show(text: String?) {
        Toast.makeText(LaunchApplication.getInstance(), text ?: "", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        show(LaunchApplication.getInstance().getString(resId))
    }
}
