/*
 * Confirm-dialog listener: on commit it stops any running backup through BackupFileManager and
 * then invokes the given callback; cancel does nothing.
 */
package com.beldevo.ai.search

import com.beldevo.backup.BackupFileManager
import unnamed.ConfirmDialog
import unnamed.NoArgCallback
import unnamed.UnitValue

class AIDetailCheckAndDoCallback(private val onConfirm: NoArgCallback<UnitValue>) :
    ConfirmDialog.OnConfirmListener {
    override fun onCommit() {
        BackupFileManager.getInstance().stopBackup()
        onConfirm.invoke()
    }

    override fun onCancel() {

    }
}
