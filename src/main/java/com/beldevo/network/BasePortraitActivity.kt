package com.beldevo.network

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * A screen kept in portrait, with the system photo picker: what [pickMedia] picks reaches [onMediaFileSelect].
 */
open class BasePortraitActivity : BaseActivity() {
    /** The screen's outermost layout. */
    var clParent: ViewGroup? = null

    val pickMedia: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { onMediaFileSelect(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** The picked picture; null when nothing was picked. */
    open fun onMediaFileSelect(uri: Uri?) {
    }
}
