/*
 * Handles the buttons of the VAS timeout tip dialog. Either button with ckDontTips checked turns
 * vasTimeoutTipEnabled off and saves the tip setting; only confirm then opens the value-added
 * service screen through ARouter with request code 3.
 */
package com.beldevo.user.view.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import unnamed.CheckTipDialog

class VasTipDialogListener : CheckTipDialog.Listener {
    override fun onConfirm(ckDontTips: Boolean) {
        if (ckDontTips) {
            GlobalUnit.vasTimeoutTipEnabled = false
            GlobalUnit.appState.saveTipSetting()
        }

        ARouter.getInstance().build("/share/ValueAddedServiceActivity").withBoolean("skipInterceptor", true).withBoolean("CloudVideoFromLive", false).navigation(MainViewActivity.mainActivity, 3)
    }

    override fun onCancel(ckDontTips: Boolean) {
        if (ckDontTips) {
            GlobalUnit.vasTimeoutTipEnabled = false
            GlobalUnit.appState.saveTipSetting()
        }
    }
}
