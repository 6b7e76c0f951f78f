package com.beldevo.search

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.beldevo.network.BaseActivity
import java.io.File

/**
 * Picks a face picture from the album (add_face_type tells who asks) and returns its copy in the
 * app's cache as image_path; with no picture picked it returns nothing.
 */
class FaceRecognitionActivity : BaseActivity() {
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val file = File(cacheDir, "face_${System.currentTimeMillis()}.jpg")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            setResult(Activity.RESULT_OK, Intent().putExtra("image_path", file.absolutePath))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            picker.launch("image/*")
        }
    }
}
