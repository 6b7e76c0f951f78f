/*
 * Shows the sign-in form, or goes straight to the panel list when SessionManager already reports a
 * signed-in account. The server field is filled from the token store and written back to it before
 * sign-in or registration, so the stored address is whatever the user typed. A true loginResult
 * from the view model opens the panel list.
 */
package com.beldevo.tyco.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.beldevo.tyco.R
import com.beldevo.tyco.ui.activity.login.viewmodel.LoginViewModel
import com.beldevo.tyco.ui.activity.panel.PanelListActivity
import com.beldevo.tyco.ui.activity.register.RegisterActivity
import com.beldevo.tyco.ui.base.LoadingDialog
import unnamed.ApiRepository
import unnamed.SessionManager

/** The panel module's start: the cloud account sign-in, skipped while an account is signed in. */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView means no layout or view model is created for an account
        // that is already signed in.
        if (SessionManager.isLoggedIn()) {
            openPanels()
            return
        }
        setContentView(R.layout.tyco_activity_login)
        val viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        LoadingDialog.follow(viewModel, this, this)
        val server = findViewById<EditText>(R.id.et_tyco_server)!!
        server.setText(ApiRepository.tokenStore.serverAddress)
        SessionManager.userInfo()?.let { findViewById<EditText>(R.id.et_tyco_user)!!.setText(it.userName) }
        findViewById<android.view.View>(R.id.btn_tyco_login)!!.setOnClickListener {
            ApiRepository.tokenStore.serverAddress = server.text.toString()
            viewModel.login(
                findViewById<EditText>(R.id.et_tyco_user)!!.text.toString(),
                findViewById<EditText>(R.id.et_tyco_password)!!.text.toString()
            )
        }
        findViewById<android.view.View>(R.id.btn_tyco_register)!!.setOnClickListener {
            ApiRepository.tokenStore.serverAddress = server.text.toString()
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        viewModel.loginResult.observe(this) { if (it) openPanels() }
    }

    private fun openPanels() {
        startActivity(Intent(this, PanelListActivity::class.java))
        // Finishing removes the sign-in screen, so going back from the panel list does not return
        // to it.
        finish()
    }
}
