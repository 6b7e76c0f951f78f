package unnamed

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebView
import com.beldevo.launch.LaunchApplication

/**
 * Keeps one web view for reuse: [get] hands it (or a new one) to a screen, [recycle] takes it back blank.
 */
object WebViewPool {
    private var idle: WebView? = null

    @JvmStatic
    @Synchronized
    fun get(context: Context): WebView {
        val view = idle ?: WebView(MutableContextWrapper(LaunchApplication.getInstance()))
        idle = null
        (view.context as MutableContextWrapper).baseContext = context
        return view
    }

    @JvmStatic
    @Synchronized
    fun recycle(view: WebView) {
        (view.parent as? ViewGroup)?.removeView(view)
        view.stopLoading()
        view.loadUrl("about:blank")
        view.clearHistory()
        view.webViewClient = android.webkit.WebViewClient()
        (view.context as MutableContextWrapper).baseContext = LaunchApplication.getInstance()
        idle = view
    }
}
