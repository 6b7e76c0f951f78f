/*
 * Wraps a MaterialDialog whose custom layout holds a tip text, a cancel button and a commit
 * button. The views are looked up and wired in init, so setTip, setCancelable and show work right
 * after construction. Each button first dismisses the dialog and then reports to the optional
 * TipDialogCallback, and the setters return the wrapper so calls can be chained.
 */
package com.sdk.bugreport.view

import android.content.Context
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.sdk.bugreport.R

// 提示弹窗
class TipDialog(private val context: Context) {

    private lateinit var dialog: MaterialDialog
    /**
     * Nullable because findViewById returns null when the layout lacks the id; setTip then does
     * nothing.
     */
    private var tipView: TextView? = null
    private var cancelButton: TextView? = null
    private var commitButton: TextView? = null
    private var dividerLine: View? = null
    /**
     * Read at click time, so a callback set after construction is the one used.
     */
    private var callback: TipDialogCallback? = null

    init {
        initView()
    }

    interface TipDialogCallback {
        fun onCancel()
        fun onCommit()
    }

    /**
     * Dismisses before calling back, so the callback runs with the dialog already closing;
     * onCommitClick keeps the same order.
     */
    private fun onCancelClick(view: View) {
        dialog.dismiss()
        callback?.onCancel()
    }

    private fun onCommitClick(view: View) {
        dialog.dismiss()
        callback?.onCommit()
    }

    fun setCancelable(cancelable: Boolean) = also { dialog.cancelable(cancelable) }


    private fun initView() {
        // Touches outside the dialog never close it; whether back closes it is left to
        // setCancelable.
        dialog = MaterialDialog(context).customView(R.layout.bugreport_dialog_no_title_tip, noVerticalPadding = true)
            .cancelOnTouchOutside(false)
            .also {
                it.getCustomView().let { dialogRoot ->
                    it.view.setBackgroundColor(context.getColor(R.color.common_dialog_bg))
                    tipView = dialogRoot.findViewById<TextView>(R.id.tv_dialog_tip)
                    cancelButton =
                        dialogRoot.findViewById<TextView>(R.id.btn_dialog_cancel)
                    commitButton =
                        dialogRoot.findViewById<TextView>(R.id.btn_dialog_commit)
                    dividerLine =
                        dialogRoot.findViewById<View>(R.id.view_line_horizontal)
                    cancelButton?.setOnClickListener { view ->
                        onCancelClick(view)
                    }
                    commitButton?.setOnClickListener { view ->
                        onCommitClick(view)
                    }
                }

            }

    }

    fun setCallback(callback: TipDialogCallback) = also { this.callback = callback }
    fun setTip(tip: String) = also { tipView?.text = tip }
    fun show() = dialog.show()
}
