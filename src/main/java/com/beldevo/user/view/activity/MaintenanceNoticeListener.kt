/*
 * Dialog listener whose cancel and commit callbacks do nothing, so the dialog simply closes.
 */
package com.beldevo.user.view.activity

import unnamed.TipDialog

class MaintenanceNoticeListener : TipDialog.Listener {
    override fun onCancel() {

    }

    override fun onCommit() {
    }

}
