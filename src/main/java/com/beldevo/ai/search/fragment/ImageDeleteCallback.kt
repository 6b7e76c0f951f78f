/*
 * Confirming the delete-image dialog clears the face picture and its path, returns the fragment to
 * face mode and reloads the face device list; cancelling does nothing.
 */
package com.beldevo.ai.search.fragment

import unnamed.ConfirmDialog

/**
 * facesearch的照片管理回调
 */
class ImageDeleteCallback(private val fragment: FaceTargetSearchFragment) :
    ConfirmDialog.Callback {

    override fun onCommit() {
        fragment.mBinding?.ivFaceImage?.setImageBitmap(null)
        fragment.setImageStatus(false)
        fragment.curImagePath = ""
        fragment.updateFaceDeviceList()
    }

    override fun onCancel() {
    }

}
