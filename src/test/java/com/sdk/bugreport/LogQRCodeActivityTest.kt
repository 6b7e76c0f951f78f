/*
 * Renders a fixed LogInfo record in LogQRCodeActivity with native graphics, so bitmaps hold real
 * pixels and ZXing can decode them. The first test reads the code from iv_log_qrcode and checks
 * the label. It then saves through MediaStore and shares through a chooser, and the shared stream
 * is read back and decoded. The second test forces SDK_INT to 32, where saving first asks for
 * WRITE_EXTERNAL_STORAGE. A denial toasts a hint and inserts nothing; a grant saves. SDK_INT is a
 * static field changed by reflection, so it is restored in finally.
 */
package com.sdk.bugreport

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sdk.bugreport.db.LogInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import unnamed.TimeFormatter

/** A record as a QR code: its code and label, saved with a time watermark, shared, and the storage permission below API 33. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogQRCodeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * time names the saved file and feeds the label; type 3 with remark "nvr" gives the label
     * suffix "-device (nvr)".
     */
    private val record = LogInfo().apply {
        time = 1_700_000_000_000
        type = 3
        remark = "nvr"
        // Only encoded into the code; no test fetches it.
        content = "http://127.0.0.1:1/logs/7-3"
    }

    /**
     * Passes the record as the parcelable extra "logInfo", which the screen reads.
     */
    private fun open() = Robolectric.buildActivity(
        LogQRCodeActivity::class.java, Intent(app, LogQRCodeActivity::class.java).putExtra("logInfo", record)
    ).setup().get()

    /**
     * Copies the ARGB pixels with a stride equal to the width into a luminance source, which
     * HybridBinarizer thresholds. QRCodeReader throws if no code is found, failing the test.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun showsSavesAndSharesTheRecordsQrCode() {
        val activity = open()
        val qr = (activity.findViewById<ImageView>(R.id.iv_log_qrcode).drawable as BitmapDrawable).bitmap
        assertEquals(record.content, decode(qr))
        assertEquals(TimeFormatter.formatTime(record.time) + "-device (nvr)",
            activity.findViewById<TextView>(R.id.tv_log_time).text.toString())

        activity.findViewById<TextView>(R.id.tv_save_qrcode).performClick()
        assertEquals(app.getString(R.string.bugreport_saved_success), ShadowToast.getTextOfLatestToast())
        // Robolectric's resolver records every insert; the last one is the save.
        val values = shadowOf(app.contentResolver).insertStatements.last().contentValues
        assertEquals("${record.time}.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertTrue(values.getAsString(MediaStore.Images.Media.RELATIVE_PATH).endsWith("/logQrcodeImage"))

        // sharing writes the image the same way, then hands its address to the system share sheet
        activity.findViewById<TextView>(R.id.tv_share_qrcode).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val saved = app.contentResolver.openInputStream(image)!!.use { BitmapFactory.decodeStream(it) }
        // The saved image is 225 px wide; decoding it below shows the watermark leaves the code
        // readable.
        assertEquals(225, saved.width)
        assertFalse(saved.sameAs(qr)) // the time watermark
        assertEquals(record.content, decode(saved))
    }

    @Test
    fun belowApi33SavingAsksForStorageFirst() {
        val sdk = Build.VERSION.SDK_INT
        // Every test runs at the configured SDK; this one is lowered to 32 for its duration.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            val activity = open()
            // Baseline count, so the checks below measure only this test's inserts.
            val inserts = shadowOf(app.contentResolver).insertStatements.size
            val save = activity.findViewById<TextView>(R.id.tv_save_qrcode)

            // denied: the hint, nothing saved
            save.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val asked = shadowOf(activity).lastRequestedPermission
            assertTrue(asked.requestedPermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            // Robolectric does not answer permission requests, so the result is delivered by hand,
            // with -1 (PERMISSION_DENIED) for each permission.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { -1 })
            assertEquals(app.getString(R.string.Hint_File_Permission), ShadowToast.getTextOfLatestToast())
            assertEquals(inserts, shadowOf(app.contentResolver).insertStatements.size)

            // granted: saved
            shadowOf(app).grantPermissions(*asked.requestedPermissions)
            save.performClick()
            assertEquals(app.getString(R.string.bugreport_saved_success), ShadowToast.getTextOfLatestToast())
            assertEquals(inserts + 1, shadowOf(app.contentResolver).insertStatements.size)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
