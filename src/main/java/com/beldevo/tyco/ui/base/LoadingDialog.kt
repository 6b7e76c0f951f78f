/*
 * Observes a view model's show and dismiss events for the owner's lifecycle. Each follow call
 * makes one dialog on the first show, then reuses it and gives it each new message.
 */
package com.beldevo.tyco.ui.base

import android.app.ProgressDialog
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** The loading dialog that a view model's requests show and dismiss. */
object LoadingDialog {
    @Suppress("DEPRECATION")
    fun follow(viewModel: BaseViewModel, owner: LifecycleOwner, context: Context) {
        var dialog: ProgressDialog? = null
        viewModel.loadingChange.showDialog.observe(owner) {
            dialog = dialog ?: ProgressDialog(context)
            dialog?.setMessage(it)
            dialog?.show()
        }
        viewModel.loadingChange.dismissDialog.observe(owner) { dialog?.dismiss() }
    }
}
