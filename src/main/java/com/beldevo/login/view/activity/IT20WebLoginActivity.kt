/*
 * An activity that runs an OAuth login inside a WebView. onCreate calls startLogin, which makes a
 * presenter and asks it for a DC address. onAddressReceived builds a redirect page from that
 * address and loads the authorize URL. The WebView client hides the status view when that page
 * starts and hands a "code" query parameter to the presenter. The presenter then reports back
 * through onLoginSuccess or onLoginFailed. A failed address request sets htmlError, which lets a
 * tap on the status view retry. The WebView is taken from WebViewPool in onCreate and returned to
 * it in onDestroy.
 */
package com.beldevo.login.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.core.view.isVisible

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.login.model.bean.DCAddressBean
import com.beldevo.network.BaseActivity
import com.beldevo.network.GlobalUnit
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ActivityIt20WebLoginBinding

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import unnamed.EventDispatcher
import unnamed.LoginPresenter
import unnamed.LoginView
import unnamed.MainTabs
import unnamed.ToastUtil
import unnamed.ViewObservable
import unnamed.WebViewPool

@Route(path = "/login/IT20WebLoginActivity")
class IT20WebLoginActivity : BaseActivity(), LoginView {
    /**
     * True only after showError; while it is false, taps on the status view are ignored.
     * showLoading clears it on each retry.
     */
    private var htmlError = false
    private lateinit var mBinding: ActivityIt20WebLoginBinding
    private lateinit var iT20LoginPresenter: LoginPresenter
    private lateinit var mWebView: WebView
    private val authorizeUrl =
        GlobalUnit.oauthAuthorizeUrl
    /**
     * Set in onAddressReceived and passed back to loginByCode, so the code exchange uses the same
     * redirect the page was opened with.
     */
    private var redirectUrl: String = ""

    private val webViewClient = object : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            println("onpage $url")
            url?.let {
                // Reaching the redirect page means the authorize step is done, so the loading or
                // error text is hidden.
                if (it.contains("redirectPage.html")) {
                    mBinding.refreshView.isVisible = false
                }
            }

        }

        // Intercepts the OAuth redirect and hands the authorization code to the presenter
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Returning true at the first "code" parameter stops the WebView from loading the
            // redirect itself. Any other navigation falls through to the default handling.
            request?.url?.queryParameterNames?.forEach { key ->
                println("rflash key == $key")
                if ("code" == key) {
                    request.url?.getQueryParameter(key)?.let { code ->
                        println("code received")
                        iT20LoginPresenter.loginByCode(redirectUrl, code)
                        return true
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

    }

    /**
     * Returns true when the WebView took the back press. Callers finish the activity on false.
     */
    fun handleBack(): Boolean {
        var handled = false
        mWebView.let {
            if (it.canGoBack()) {
                handled = true
                it.goBack()
            }
            // If the list stands at its first entry and that entry's URL has no host (for example
            // a blank page), the press is reported as unhandled, so the caller finishes even
            // though goBack was called.
            val list = it.copyBackForwardList()
            if (list.currentIndex == 0) {
                val host = Uri.parse(list.currentItem?.url).host
                if (host.isNullOrBlank()) {
                    handled = false
                }
            }
        }
        return handled
    }

    override fun onLoginFailed(code: Int, msg: String) {
        dismissLoadingDialog()
        ToastUtil.show("code $code msg $msg")
    }

    /**
     * Also used as the retry path from the status view. It rebuilds the presenter each time and
     * requests the address again.
     */
    fun startLogin() {
        showLoading()
        // The presenter holds only a weak reference, so it does not keep a destroyed activity
        // alive.
        iT20LoginPresenter = LoginPresenter(WeakReference(this))
        iT20LoginPresenter.requestDcAddress()
    }

    fun showError() {
        htmlError = true
        mBinding.refreshView.isVisible = true
        mBinding.refreshView.text = getString(R.string.Remote_Configure_Html_Error)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView() {
        // Removes this named JavaScript interface before JavaScript is turned on below.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_")
        mWebView.settings.apply {
            javaScriptEnabled = true
            allowContentAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            saveFormData = false
            useWideViewPort = true
            loadWithOverviewMode = true
            allowFileAccess = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            setDefaultTextEncodingName("UTF-8")
            setAllowUniversalAccessFromFileURLs(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
        }


    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityIt20WebLoginBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        startLogin()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        // The WebView comes from a pool, so it must be set up again here each time. It is given
        // back in onDestroy.
        mWebView = WebViewPool.get(this)
        mWebView.layoutParams = params
        mBinding.flWeb.addView(mWebView)
        configureWebView()
        mWebView.webViewClient = webViewClient
        // throttleFirst drops repeat taps within 800 ms, so a double tap does not start two
        // address requests.
        ViewObservable.clicks(mBinding.refreshView)
            .throttleFirst(800L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (htmlError) {
                    startLogin()
                }
            }
        mBinding.titleBar.setOnBackClickListener {
            if (!handleBack()) {
                finish()
            }
        }

    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onDestroy() {
        // Returns the pooled WebView before the activity is torn down.
        WebViewPool.recycle(mWebView)
        super.onDestroy()
    }

    /**
     * Back is always consumed here. Either the WebView navigates back or the activity finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleBack()) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onAddressReceived(response: DCAddressBean) {
        // Keeps the first two ":"-separated parts of the DC address and appends the redirect page
        val arr = response.dcurl.split(":")
        val redirectPageUrl = "${arr[0]}:${arr[1]}/redirectPage.html"
        // The redirect URL is appended as is to the end of the authorize URL.
        val url = "$authorizeUrl$redirectPageUrl"
        redirectUrl = redirectPageUrl
        println("webview url $url")
        println("response.dcurl ${response.dcurl}")
        println("redirectUrl ${redirectUrl}")
        mWebView.loadUrl(url)
    }

    override fun onLoginSuccess() {
        dismissLoadingDialog()
        EventDispatcher.post("updateMine")
        EventDispatcher.post("loginSuccess")
        // skipInterceptor and the target tab index go to the main screen, and the activity
        // finishes so that back does not return to the login page.
        ARouter.getInstance().build("/main/MainViewActivity")
            .withBoolean("skipInterceptor", true)
            .withInt(
                "switch2MainViewIndex",
                MainTabs.targetIndex,
            )
            .navigation()
        finish()
    }

    /**
     * The code and message are ignored. Only the retry view is shown.
     */
    override fun onAddressFailed(code: Int, msg: String) {
        showError()
    }

    fun showLoading() {
        htmlError = false
        mBinding.refreshView.isVisible = true
        mBinding.refreshView.text = getString(R.string.listview_loading)

    }

}
