/*
 * Lists the account's panels and turns taps into calls on PanelListViewModel, whose LiveData
 * results fill the list and open the connected-panel screen. Connecting asks for a user code in an
 * input dialog, stores the serial, name and code in the view model, then calls panelLogin. Adding
 * copies the three text fields into the view model before addPanel, and a true add result reloads
 * the list. The list also reloads on every resume.
 */
package com.beldevo.tyco.ui.activity.panel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldevo.tyco.R
import com.beldevo.tyco.data.bean.Panel
import com.beldevo.tyco.ui.activity.panel.viewmodel.PanelListViewModel
import com.beldevo.tyco.ui.adapter.PanelAdapter
import com.beldevo.tyco.ui.base.LoadingDialog
import unnamed.DeviceConfig
import unnamed.InputDialog

/** The account's panels: add, rename, delete, and connect (log in to a panel with a user code). */
class PanelListActivity : AppCompatActivity() {
    private lateinit var viewModel: PanelListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tyco_activity_panel_list)
        viewModel = ViewModelProvider(this)[PanelListViewModel::class.java]
        LoadingDialog.follow(viewModel, this, this)
        val adapter = PanelAdapter(object : PanelAdapter.Listener {
            // panelLogin takes no arguments, so the serial, name and code must be in the view
            // model before it is called.
            override fun onConnect(panel: Panel) = ask(R.string.tyco_enter_user_code) {
                viewModel.serial.value = panel.serial
                viewModel.panelName.value = panel.name
                viewModel.userCode.value = it
                DeviceConfig.setModel(panel.model)
                viewModel.panelLogin()
            }

            override fun onRename(panel: Panel) = ask(R.string.tyco_panel_name) { viewModel.rename(panel.serial, it) }

            override fun onDelete(panel: Panel) = ask(R.string.tyco_enter_password) { viewModel.deletePanel(panel.serial, it) }
        })
        findViewById<RecyclerView>(R.id.rv_tyco_panels)!!.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(this)
        }
        findViewById<View>(R.id.btn_tyco_add_panel)!!.setOnClickListener {
            viewModel.newPanelName.value = findViewById<EditText>(R.id.et_tyco_panel_name)!!.text.toString()
            viewModel.newSerial.value = findViewById<EditText>(R.id.et_tyco_panel_serial)!!.text.toString()
            viewModel.masterUserCode.value = findViewById<EditText>(R.id.et_tyco_master_code)!!.text.toString()
            viewModel.addPanel()
        }
        viewModel.panelList.observe(this) { adapter.setData(it) }
        viewModel.addPanelResult.observe(this) { if (it) viewModel.getPanels() }
        // A non-null login response fetches the notification settings and opens the panel screen,
        // with the view model's panel name as the panelName extra.
        viewModel.panelLoginResponse.observe(this) {
            if (it != null) {
                viewModel.getNotification()
                startActivity(Intent(this, PanelMainActivity::class.java).putExtra("panelName", viewModel.panelName.value))
            }
        }
        viewModel.updatePushToken()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also refreshes the list when returning from the panel screen.
        viewModel.getPanels()
    }

    /**
     * Opens an input dialog that uses the same string as title and hint. On commit the entered
     * text goes to then, and cancel does nothing.
     */
    private fun ask(title: Int, then: (String) -> Unit) {
        InputDialog(this).setTitle(getString(title)).setHint(getString(title))
            .setCallback(object : InputDialog.Callback {
                override fun onCancel() {
                }

                override fun onCommit(inputStr: String) = then(inputStr)
            })
            .show()
    }
}
