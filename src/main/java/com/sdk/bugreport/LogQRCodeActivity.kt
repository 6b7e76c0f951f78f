/*
 * Shows a log entry's content as a QR code and lets the user save or share a copy of it stamped
 * with the log's time. Callers open it through the companion start, which packs a LogInfo extra
 * that onCreate reads back. initView binds the views, and then initData encodes the content into
 * qrCodeBitmap and wires the buttons. Both buttons first pass through requestStoragePermission and
 * then ask FileSaver for an image Uri. Save writes the watermarked bitmap and shows a toast, while
 * share writes it and hands the Uri to ShareHelper.
 */
package com.sdk.bugreport

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.sdk.bugreport.db.LogInfo
import com.wys.permissionmanager.Permissions
import com.wys.permissionmanager.type.PermissionType
import java.util.ArrayList
import java.util.Hashtable
import unnamed.ShareItem
import unnamed.FileSaver
import unnamed.LoadingDialog
import unnamed.ShareHelper
import unnamed.StatusBarConfig
import unnamed.StatusBarUtils
import unnamed.TimeFormatter

class LogQRCodeActivity : AppCompatActivity() {
    private lateinit var qrCodeIv: ImageView
    private lateinit var logTimeTv: TextView
    private lateinit var leftIv: ImageView
    private lateinit var shareQrCodeTv: TextView
    private lateinit var saveQrCodeTv: TextView
    private var logInfo: LogInfo? = null
    /**
     * Directory name passed to FileSaver.createImageUri by both the save and the share paths.
     */
    private val imageDirName = "logQrcodeImage"
    /**
     * Assigned only in initData, so writeWatermarkedQrCode throws
     * UninitializedPropertyAccessException if it runs before initData.
     */
    private lateinit var qrCodeBitmap: Bitmap
    private var disposable: ShareItem? = null
    private var loadingView: LoadingDialog? = null
    /**
     * Share path: if createImageUri returns null, nothing is written or shared and the user gets
     * no feedback.
     */
    private fun saveQrCodeImage(fileName: String) {
        val saveQrCodeFileUri = FileSaver.createImageUri(this, imageDirName, fileName)
        saveQrCodeFileUri?.let {
            writeWatermarkedQrCode(saveQrCodeFileUri)
            // Called after the write call so that the Uri handed to the share sheet points at the
            // watermarked image.
            shareQrCodeImage(saveQrCodeFileUri)
        }
    }

    private fun initData() {
        // Label is "<time>", plus "-device" for type 3, plus " (<remark>)" when a remark exists.
        // The watermark (writeWatermarkedQrCode) omits the remark.
        logTimeTv.text = TimeFormatter.formatTime(logInfo?.time)
            .plus(if (logInfo?.type == 3) "-device" else "")
            .plus(logInfo?.remark.let { if (it.isNullOrEmpty()) "" else " ($it)" })
        val contentMessage = logInfo?.content
        val hints = Hashtable<EncodeHintType, Any>()
        // Level H is the highest QR error-correction level, letting scanners recover roughly 30%
        // of damaged codewords.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        // Encodes the log text as UTF-8 so that non-ASCII content survives the round trip to a
        // scanner.
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        // The 225x225 result is also the canvas that drawWatermark copies and draws on.
        qrCodeBitmap = BarcodeEncoder().encodeBitmap(contentMessage, BarcodeFormat.QR_CODE, 225, 225, hints)
        qrCodeIv.setImageBitmap(qrCodeBitmap)
        leftIv.setOnClickListener { finish() }
        // Requires the intent to carry logInfo, otherwise !! throws here. The same log always
        // yields the same file name.
        val fileName = logInfo!!.time.toString()
        shareQrCodeTv.setOnClickListener { requestStoragePermission { saveQrCodeImage(fileName) } }
        // Save path: same steps as saveQrCodeImage but ends with a toast instead of sharing, and
        // only when a Uri was created.
        saveQrCodeTv.setOnClickListener {
            requestStoragePermission {
                val saveQrCodeFileUri = FileSaver.createImageUri(this, imageDirName, fileName)
                saveQrCodeFileUri?.let {
                    writeWatermarkedQrCode(saveQrCodeFileUri)
                    Toast.makeText(this, resources.getString(R.string.bugreport_saved_success), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun initView() {
        qrCodeIv = findViewById(R.id.iv_log_qrcode)
        qrCodeIv.isFocusable = false
        logTimeTv = findViewById(R.id.tv_log_time)
        leftIv = findViewById(R.id.iv_left_log)
        saveQrCodeTv = findViewById(R.id.tv_save_qrcode)
        shareQrCodeTv = findViewById(R.id.tv_share_qrcode)
    }

    // Returns a copy of the bitmap with the text drawn centered along its top edge.
    fun drawWatermark(bitmap: Bitmap, text: String): Bitmap? {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color =
            ContextCompat.getColor(this, R.color.common_text_black)
        paint.textSize = 12f
        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)
        var bmWithWatermark: Bitmap? = null
        try {
            val bitmapConfig = bitmap.config
            paint.isDither = true
            paint.isFilterBitmap = true
            // Canvas needs a mutable bitmap, hence the mutable copy. ARGB_8888 is used when the
            // source reports no config.
            bmWithWatermark = bitmap.copy(bitmapConfig ?: Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bmWithWatermark!!)
            // x centers the text: a 225-wide bitmap and 100-wide text give 112.5 - 50 = 62.5. The
            // baseline y is the text height, so glyphs sit just inside the top edge.
            canvas.drawText(
                text,
                (bitmap.width / 2f) - (textBounds.width() / 2f),
                textBounds.height().toFloat(),
                paint
            )
        } catch (e: Exception) {
            // On failure the method returns null or a partly drawn copy, and
            // writeWatermarkedQrCode's !! throws on null.
            e.printStackTrace()
        }
        return bmWithWatermark
    }

    // Joins the permission names and appends the description to the prompt text.
    fun buildPermissionMessage(
        resources: Resources,
        permissionNames: ArrayList<Int>,
        @StringRes descId: Int
    ): String {
        // An empty list yields an empty message instead of a prompt with no names.
        if (permissionNames.size <= 0) {
            return ""
        }
        var names = ""
        // Joins names with ", ": two ids resolving to "Storage" and "Camera" give "Storage,
        // Camera".
        for (strId in permissionNames) {
            names += if (TextUtils.isEmpty(names)) {
                resources.getString(strId)
            } else {
                ", " + resources.getString(strId)
            }
        }
        // Result is the AppWillApplyPermission template filled with the names, then ", ", then the
        // description text.
        return String.format(
            "%s, %s",
            String.format(resources.getString(R.string.AppWillApplyPermission), names),
            resources.getString(descId)
        )
    }

    // Storage permission is only requested below Android 13.
    fun requestStoragePermission(lastAction: () -> Unit) {
        val permissionTypes = mutableListOf<PermissionType>()
        // Below API 33 lastAction runs only once the user grants storage. A denial silently drops
        // the action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionTypes.add(PermissionType.PERMISSION_STORAGE)
            val permissionNames = arrayListOf<Int>()
            permissionNames.add(R.string.ReadWritePermission)
            buildPermissionMessage(
                resources,
                permissionNames,
                R.string.ReadWritePermissionDescriptionForLog
            ).let { permissionMessage ->
                Permissions()
                    .attach(this)
                    .setPermissions(permissionTypes)
                    .request(
                        permissionMessage,
                        resources.getString(R.string.Hint_File_Permission)
                    ) { permission ->
                        if (permission.granted) {
                            lastAction.invoke()
                        }
                    }
            }
            // Returning here keeps lastAction from also running unconditionally below, whether or
            // not permission is granted.
            return
        }
        // On API 33 and above no permission prompt is shown and the action runs at once.
        lastAction.invoke()
    }

    /**
     * The watermark text matches the on-screen label minus the remark.
     */
    private fun writeWatermarkedQrCode(uri: Uri) {
        val image = drawWatermark(
            qrCodeBitmap,
            TimeFormatter.formatTime(logInfo?.time)
                .plus(if (logInfo?.type == 3) "-device" else "")
        )
        FileSaver.writeBitmap(this, uri, image!!)
    }

    fun shareQrCodeImage(uri: Uri) {
        // Shares with the generic image MIME type so any image-capable target can receive it.
        ShareHelper.Builder(this).setContentType("image/*").setShareFileUri(uri)
            .setTitle(resources.getString(R.string.bugreport_share_pic))
            .build().share()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingView =
            LoadingDialog(this)
        setContentView(R.layout.bugreport_activity_log_qrcode)
        StatusBarUtils.setupStatusBar(
            this,
            closeKeyboardOnDetached = StatusBarConfig.closeKeyboardOnDetached(),
        )
        StatusBarUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(
                this,
                R.color.common_bar_blue_bg
            )
        )

        StatusBarUtils.setNavigationBarColor(
            this,
            ContextCompat.getColor(
                this,
                R.color.common_bar_blue_bg
            )
        )
        // Must run before initData, which reads logInfo. The key must match the one used in start.
        logInfo = intent.getParcelableExtra("logInfo")
        // Views are bound first because initData sets text, images and listeners on them.
        initView()
        initData()
    }

    override fun onDestroy() {
        disposable?.let {
            // Only disposes if not already disposed.
            if (!it.isDisposed) it.dispose()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Launch entry point. The "logInfo" extra key is the one onCreate reads.
         */
        fun start(context: Context, logInfo: LogInfo) {
            val intent = Intent(context, LogQRCodeActivity::class.java)
            intent.putExtra("logInfo", logInfo)
            context.startActivity(intent)
        }
    }
}
