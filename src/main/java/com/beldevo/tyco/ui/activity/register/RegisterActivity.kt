/*
 * Walks through registration in three button steps: request a code for the user name on the chosen
 * server, verify the code, then set the password. Each button copies its fields into
 * RegisterViewModel before calling it. A true register result asks for the verification tip, which
 * is shown in the tip text. Any set-password response shows a toast and closes the screen.
 */
package com.beldevo.tyco.ui.activity.register

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.beldevo.tyco.R
import com.beldevo.tyco.ui.activity.register.viewmodel.RegisterViewModel
import com.beldevo.tyco.ui.base.LoadingDialog
import unnamed.ApiRepository
import unnamed.ToastUtil

/** A new panel cloud account: the code sent to the e-mail address, then the password. */
class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tyco_activity_register)
        val viewModel = ViewModelProvider(this)[RegisterViewModel::class.java]
        LoadingDialog.follow(viewModel, this, this)
        // Reads an EditText's current text; the !! throws at once if the layout lacks the id.
        fun text(id: Int) = findViewById<EditText>(id)!!.text.toString()
        findViewById<EditText>(R.id.et_tyco_server)!!.setText(ApiRepository.tokenStore.serverAddress)
        findViewById<View>(R.id.btn_tyco_get_code)!!.setOnClickListener {
            viewModel.serverAddress.value = text(R.id.et_tyco_server)
            ApiRepository.tokenStore.serverAddress = viewModel.serverAddress.value
            viewModel.username.value = text(R.id.et_tyco_user)
            viewModel.getRegisterVerifyCode()
        }
        findViewById<View>(R.id.btn_tyco_verify)!!.setOnClickListener {
            viewModel.verificationCode.value = text(R.id.et_tyco_code)
            viewModel.registerVerify()
        }
        findViewById<View>(R.id.btn_tyco_set_password)!!.setOnClickListener {
            viewModel.password.value = text(R.id.et_tyco_password)
            viewModel.setPassword()
        }
        viewModel.registerResult.observe(this) { if (it) viewModel.getVerifyTip() }
        viewModel.verifyTip.observe(this) { findViewById<TextView>(R.id.tv_tyco_verify_tip)!!.text = it }
        // The emitted value is not inspected, so any emission ends registration with the toast.
        viewModel.setPasswordResponse.observe(this) {
            ToastUtil.show(R.string.tyco_registered)
            finish()
        }
    }
}
