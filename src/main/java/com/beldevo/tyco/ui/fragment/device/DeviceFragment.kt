/*
 * Shows the devices of a panel together with the panel's partition status, and lets the user
 * rename a device or open channel binding for it. createViewModel looks up the PanelHomeViewModel
 * of the parent fragment, keeps it, and hands it to this fragment's view model as home.
 * createObserver then watches the device list on this model and the state text and icon on the
 * home model. initView builds the list and copies the panel name from the activity intent. Status
 * and devices are refetched on every resume, while the timer starts from the lazy-load hook.
 */
package com.beldevo.tyco.ui.fragment.device

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldevo.tyco.R
import com.beldevo.tyco.data.response.DeviceResponse
import com.beldevo.tyco.databinding.FragmentPanelDeviceBinding
import com.beldevo.tyco.ui.adapter.DeviceAdapter
import com.beldevo.tyco.ui.base.BaseFragment
import com.beldevo.tyco.ui.fragment.home.PanelHomeViewModel
import unnamed.InputDialog
import unnamed.JsonUtils
import unnamed.NavigationUtils

class DeviceFragment : BaseFragment<PanelDeviceViewModel, FragmentPanelDeviceBinding>() {
    /**
     * Assigned only when context is non-null; updateDevices uses it directly, so it must be set
     * before devices are delivered.
     */
    private lateinit var deviceAdapter: DeviceAdapter
    /**
     * Set in createViewModel; createObserver reads it, so createViewModel has to run first or the
     * lateinit access throws.
     */
    private lateinit var homeViewModel: PanelHomeViewModel

    private fun initDeviceList() {
        // With no context, nothing is set up and deviceAdapter stays uninitialised.
        context?.let {
            deviceAdapter = DeviceAdapter(it)
            mDatabind.rvDevice.adapter = deviceAdapter
            val layoutManager = LinearLayoutManager(mActivity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            mDatabind.rvDevice.layoutManager = layoutManager

            deviceAdapter.setOnDeviceClickListener(object : DeviceAdapter.OnDeviceClickListener {
                override fun onRenameClick(device: DeviceResponse) {
                    showNameInputDialog(device)
                }

                override fun onBindChannelClick(device: DeviceResponse) {
                    val bundle = Bundle()
                    // The device travels as JSON under "TycoDevice", the same key
                    // BindChannelFragment reads back.
                    bundle.putString("TycoDevice", JsonUtils.toJson(device))
                    NavigationUtils.navigate(
                        NavigationUtils.navController(this@DeviceFragment),
                        R.id.action_navigation_device_to_navigation_bind_channe,
                        bundle
                    )
                }
            })
        }
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.devices.observe(this) { devices: List<DeviceResponse> -> updateDevices(devices) }
        // State text and icon come from the parent-scoped home model, not from this fragment's
        // view model.
        homeViewModel.state.observe(this) { state: String -> updateState(state) }
        homeViewModel.stateImage.observe(this) { stateImage: Int -> updateStateImage(stateImage) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.i("---->", "DeviceFragment initView")
        mDatabind.viewmodel = mViewModel
        mDatabind.click = DeviceClickHandler()
        initDeviceList()
        val panelName = mActivity.intent.getStringExtra("panelName")
        // A missing extra becomes "", so panelName is not set to null here.
        mViewModel.panelName.value = panelName ?: ""
    }

    override fun layoutId(): Int {
        return R.layout.fragment_panel_device
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        mViewModel.startTimer(mActivity)
    }

    override fun onResume() {
        super.onResume()
        // Both requests repeat on every resume, so returning from channel binding reloads the
        // status and the list.
        mViewModel.getPanelStatus()
        mViewModel.getDevices()
    }

    override fun createViewModel(): PanelDeviceViewModel {
        homeViewModel =
            ViewModelProvider(requireParentFragment()).get(PanelHomeViewModel::class.java)
        // home is set before the model is returned, so the model can reach the shared home state.
        return super.createViewModel().also { it.home = homeViewModel }
    }

    private fun updateDevices(devices: List<DeviceResponse>) {
        Log.i("---->", "DeviceFragment devices:${devices.size}")
        // Replaces the list with each delivery; an empty list clears it.
        deviceAdapter.setData(devices)
    }

    private fun updateState(state: String) {
        mDatabind.tvPanelPartitionStatus.text = state
    }

    private fun updateStateImage(stateImage: Int) {
        // stateImage is used as a drawable resource id.
        mDatabind.ivPanelPartitionStatus.setImageResource(stateImage)
    }

    private fun showNameInputDialog(device: DeviceResponse) {
        InputDialog(mActivity).setTitle(getString(R.string.tyco_enter_device_name))
            .setHint(getString(R.string.tyco_enter_device_name))
            .setCallback(object : InputDialog.Callback {
                // Cancel does nothing and the device keeps its name.
                override fun onCancel() {
                }

                override fun onCommit(inputStr: String) {
                    // The text is passed exactly as entered, with no trimming or empty check here.
                    mViewModel.setDeviceName(inputStr, device)
                }
            })
            .show()
    }

    // Bound to the layout as its click variable.
    inner class DeviceClickHandler
}
