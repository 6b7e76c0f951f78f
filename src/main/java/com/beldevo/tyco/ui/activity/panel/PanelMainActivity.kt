/*
 * Hosts the connected panel's navigation graph and wires four bar buttons to four of its
 * destinations. The navigation host is reused when the fragment manager already holds it, such as
 * after recreation. Otherwise it is created and committed synchronously. The activity adds itself
 * to BaseApp.exitAfterLogout while it lives and removes itself on destroy.
 */
package com.beldevo.tyco.ui.activity.panel

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.beldevo.tyco.R
import com.beldevo.tyco.ui.fragment.home.PanelHomeViewModel
import me.hgj.jetpackmvvm.base.BaseApp

/** The connected panel: its screens (tyco_nav_panel) under a bar that switches between them. */
class PanelMainActivity : AppCompatActivity() {
    private lateinit var homeViewModel: PanelHomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tyco_activity_panel_main)
        BaseApp.exitAfterLogout.value?.add(this)
        val host = supportFragmentManager.findFragmentById(R.id.fl_tyco_nav_host) as NavHostFragment?
            ?: NavHostFragment.create(R.xml.tyco_nav_panel).also {
                supportFragmentManager.beginTransaction().replace(R.id.fl_tyco_nav_host, it)
                    .setPrimaryNavigationFragment(it).commitNow()
            }
        // Each tab navigation pops every entry above the device screen and reuses the top entry if
        // it is already that tab. Switching tabs therefore does not pile up screens.
        val toStart = NavOptions.Builder().setPopUpTo(R.id.navigation_device, false).setLaunchSingleTop(true).build()
        mapOf(
            R.id.btn_tyco_nav_devices to R.id.navigation_device,
            R.id.btn_tyco_nav_alarms to R.id.navigation_alarm,
            R.id.btn_tyco_nav_notifications to R.id.navigation_notification,
            R.id.btn_tyco_nav_users to R.id.navigation_user
        ).forEach { (button, destination) ->
            findViewById<View>(button)!!.setOnClickListener { host.navController.navigate(destination, null, toStart) }
        }
        // The zone screen reads the partition state from the navigation host's scope.
        homeViewModel = ViewModelProvider(host)[PanelHomeViewModel::class.java]
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so returning to the activity shows the current partition
        // state.
        homeViewModel.getPanelStatus()
    }

    override fun onDestroy() {
        BaseApp.exitAfterLogout.value?.remove(this)
        super.onDestroy()
    }
}
