/*
 * Hosts one WebView under a CommonTitleBarView in a vertical LinearLayout built in code, with no
 * layout file. RouterManager starts it with the url and showTitle extras. onKeyReturn, overridden
 * from BaseActivity, answers true after stepping back in the page history and false when there is
 * no history left.
 */
package com.sdk.router

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.beldevo.network.BaseActivity
import com.beldevo.view.CommonTitleBarView

/**
 * A web page of the account (the intent's url) in a web view, under a title bar with a back button.
 */
class WebPageActivity : BaseActivity() {
    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_SHOW_TITLE = "showTitle"
    }

    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleBar = CommonTitleBarView(this, null)
        titleBar.setOnBackClickListener { finish() }
        // The title bar shows unless the extra is false; RouterManager's single-Context open sends
        // no such extra.
        titleBar.visibility = if (intent.getBooleanExtra(EXTRA_SHOW_TITLE, true)) View.VISIBLE else View.GONE
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar)
            // Height 0 with weight 1 gives the web view all the height the title bar leaves.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onKeyReturn(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }
}
