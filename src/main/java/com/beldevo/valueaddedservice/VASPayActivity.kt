/*
 * Shows a payment web page from the routed URL and reads the payment result from the rendered
 * page. After each page load, injected JavaScript passes the page HTML to JsBridge.showSource,
 * which parses it on a new thread. The parser looks for <pre> elements whose text is success,
 * cancel or fail, and posts the matching code to a main-looper Handler. The handler shows the
 * result dialog at most once per load sequence, because resultHandled is read and set only on the
 * main thread. Closing the dialog either way finishes the activity.
 */
package com.beldevo.valueaddedservice

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.databinding.VasPayActBinding

import java.io.ByteArrayInputStream

import javax.xml.parsers.DocumentBuilderFactory

import unnamed.TipDialog
import unnamed.AppLogger

@SuppressLint("CheckResult")
@Route(path = "/share/VASPayActivity")
class VASPayActivity : BaseActivity() {
	private val tag = VASPayActivity::class.java.simpleName
	/**
	 * Built in initWebView rather than inflated, so onDestroy and onKeyReturn rely on onCreate
	 * having run.
	 */
	private lateinit var webView: WebView
	private lateinit var binding: VasPayActBinding
	private var loadThread: Thread? = null
	/**
	 * Reset in initWebView; once set, later pages or extra <pre> matches cannot open a second
	 * dialog.
	 */
	private var resultHandled = false
	private val webViewClient = object : WebViewClient() {

		override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
			super.onPageStarted(view, url, favicon)
			if (url != null && url.contains("cancel")) {
			}
		}

		override fun onPageFinished(view: WebView?, url: String?) {
			super.onPageFinished(view, url)
			// Fires on every finished page in the payment flow. It hands the html element's
			// innerHTML, which includes head and body, to the bridge registered as "java_obj".
			view?.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);")
			dismissLoadingDialog()
		}

	}

	/**
	 * Message codes, compared only against each other in showPayResult.
	 */
	private val successWhat = 0x0c
	private val failWhat = 0x0d
	private val cancelWhat = 0x0e

	/**
	 * Messages come from the parse thread, so the handler runs on the main looper to touch views.
	 * Returning true marks the message as handled.
	 */
	private val resultHandler = Handler(Looper.getMainLooper()) {
		if (!resultHandled) {
			resultHandled = true
			showPayResult(it.what)
		}
		true
	}

	@JvmField
	@Autowired(name = "VASPayWebUrl")
	var webUrl: String = ""

	@SuppressLint("JavascriptInterface")
	private fun initWebView() {
		webView = WebView(this)
		val layoutParams = ConstraintLayout.LayoutParams(
			ConstraintLayout.LayoutParams.MATCH_PARENT,
			ConstraintLayout.LayoutParams.MATCH_PARENT
		)
		webView.layoutParams = layoutParams
		webView.webViewClient = webViewClient
		// The name must match window.java_obj in the script injected by onPageFinished.
		webView.addJavascriptInterface(JsBridge(), "java_obj")
		binding.flWeb.addView(webView)
		val webSettings = webView.settings
		webSettings.javaScriptEnabled = true

		webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
		webSettings.setSupportZoom(false)
		webSettings.builtInZoomControls = true
		webSettings.domStorageEnabled = true
		webSettings.databaseEnabled = true
		webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
		Log.i(tag, "loadUrl: $webUrl")

		webView.loadUrl(webUrl)
		showLoadingDialog()
		resultHandled = false
	}

	private fun initView() {
		binding.titleBarVasPay.setOnBackClickListener {
			finish()
		}
	}

	/**
	 * The WebView is detached first, so the page is gone behind the dialog. successWhat maps to
	 * Pay_Success; every other code, including cancelWhat, shows Pay_Failed.
	 */
	fun showPayResult(what: Int) {
		if (webView.parent != null) {
			val viewGroup = webView.parent as ViewGroup
			viewGroup.removeView(webView)
		}

		val str = if (what == successWhat) {
			getString(com.beldevo.superliveplus.R.string.Pay_Success)
		} else if (what == failWhat) {
			getString(com.beldevo.superliveplus.R.string.Pay_Failed)
		} else if (what == cancelWhat) {
			getString(com.beldevo.superliveplus.R.string.Pay_Failed)
		} else {
			getString(com.beldevo.superliveplus.R.string.Pay_Failed)
		}

		TipDialog(this).setMessage(str).setCancelable(true)
			.setListener(object : TipDialog.Listener {
				override fun onCancel() { finish() }
				override fun onCommit() { finish() }
			}).show()
	}

	// Reads the payment result from the <pre> elements inside the page body
	private fun parseResultHtml(html: String, activity: VASPayActivity) {

		// Example: for "<head></head><body><pre>\"success\"</pre></body>", start is 13 and
		// "</body>" begins at 39.
		val start = html.indexOf("<body")
		var end = html.indexOf("</body>")
		if (start == -1 || end == -1) {
			return
		}
		// Adds the length of "</body>" so the substring keeps the closing tag; with the example
		// above, end becomes 46, the full length.
		end += 7
		val htmlPart = html.substring(start, end)
		if (htmlPart.isNotEmpty()) {
			// The body is parsed as XML, so markup that is not well formed throws, is logged
			// below, and sends no result.
			val dbf = DocumentBuilderFactory.newInstance()
			try {
				val builder = dbf.newDocumentBuilder()
				val inputStream = ByteArrayInputStream(htmlPart.toByteArray(Charsets.UTF_8))
				val doc = builder.parse(inputStream)
				val root = doc.documentElement
				val elementsByTagName = root.getElementsByTagName("pre")
				inputStream.close()
				if (elementsByTagName != null) {
					var i = 0
					val length = elementsByTagName.length
					while (i < length) {
						val preElement = elementsByTagName.item(i)
						// Quotes are stripped so that "\"success\"" matches. Any other text is
						// ignored.
						val result = preElement.textContent.replace("\"", "")
						Log.i("------>", "parserHtml result: $result")
						when (result) {
							"success" -> activity.resultHandler.sendEmptyMessage(activity.successWhat)
							"cancel" -> activity.resultHandler.sendEmptyMessage(activity.cancelWhat)
							"fail" -> activity.resultHandler.sendEmptyMessage(activity.failWhat)
						}
						i++
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
				AppLogger.e(activity.tag, e.toString())
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		hideSoftInput = true
		binding = VasPayActBinding.inflate(layoutInflater)
		setContentView(binding.root)
		ARouter.getInstance().inject(this)
		Log.i(tag, "----->onCreate")
		Log.i(tag, "----->hashCode:${hashCode()}")
		initWebView()
		initView()
	}

	override fun onResume() {
		super.onResume()

	}

	/**
	 * Detached from its parent, and its page stopped and cleared, before destroy is called.
	 */
	override fun onDestroy() {
		if (webView.parent != null) {
			val viewGroup = webView.parent as ViewGroup
			viewGroup.removeView(webView)
		}
		webView.stopLoading()
		webView.settings.javaScriptEnabled = false
		webView.clearHistory()
		webView.clearView()
		webView.removeAllViews()
		webView.destroy()
		super.onDestroy()

	}

	/**
	 * If the page has history, goes back one step and shows the loading dialog, which the next
	 * onPageFinished closes. Returns whether that step was taken.
	 */
	override fun onKeyReturn(): Boolean {
		var result = false
		if (webView.canGoBack()) {
			webView.goBack()
			result = true
			showLoadingDialog()
		}

		return result
	}

	inner class JsBridge {

		/**
		 * Each call starts a new thread and stores only the latest one in loadThread; the threads
		 * are not joined.
		 */
		fun parseHtmlInBackground(html: String) {
			loadThread = Thread {
				parseResultHtml(html, this@VASPayActivity)
			}
			loadThread?.start()
		}


		@JavascriptInterface
		fun showSource(html: String) {
			Log.i("------>", "html: $html")
			parseHtmlInBackground(html)
		}

		@JavascriptInterface
		fun showDescription(str: String) {
			Log.i("------>", "html2: $str")
		}
	}
}
