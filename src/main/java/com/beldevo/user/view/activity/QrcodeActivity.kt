package com.beldevo.user.view.activity

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.beldevo.network.BaseActivity
import com.beldevo.network.GlobalUnit
import com.beldevo.superliveplus.R
import com.beldevo.view.CommonTitleBarView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import unnamed.QrcodeResultCallback
import unnamed.ToastUtil

/**
 * The QR code scanner (route /home/HomeQrcodeActivity). There is no camera here: it reads the code in a picture
 * chosen from the album, keeps its text in GlobalUnit.qrcodeResult and hands it to [callback] with its type:
 * 8 a bind code (XML with a safety code) and 9 a Wi-Fi setup code (JSON with sn and scode), both only for a
 * signed-in account (extra QrcodeActivityType 3); 7 any other code. "Enter by hand" and back also go to the
 * callback.
 */
class QrcodeActivity : BaseActivity() {
    companion object {
        var callback: QrcodeResultCallback? = null
    }

    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            onPicture(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode)
        findViewById<CommonTitleBarView>(R.id.title_bar_qrcode).setOnBackClickListener { onKeyReturn() }
        findViewById<View>(R.id.tv_qrcode_album).setOnClickListener { picker.launch("image/*") }
        findViewById<View>(R.id.tv_qrcode_by_hand).setOnClickListener {
            callback?.onRescan()
            finish()
        }
    }

    private fun onPicture(uri: Uri) {
        val text = decode(uri)
        if (text == null) {
            ToastUtil.show(R.string.QRCode_Invalid)
            return
        }
        GlobalUnit.qrcodeResult = text
        val account = intent.getIntExtra("QrcodeActivityType", 0) == 3
        val type = when {
            account && text.contains("<securityCode>") -> 8
            account && text.trim().startsWith("{") && text.contains("\"scode\"") -> 9
            else -> 7
        }
        callback?.onResult(type, text)
        finish()
    }

    private fun decode(uri: Uri): String? {
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        } catch (e: NotFoundException) {
            null
        }
    }

    override fun onKeyReturn(): Boolean {
        callback?.onBack()
        finish()
        return true
    }
}
