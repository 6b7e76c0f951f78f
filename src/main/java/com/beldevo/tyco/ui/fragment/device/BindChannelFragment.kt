/*
 * Lets the user pick a channel and bind it to the device handed over as JSON in the fragment
 * arguments. initView parses that device, sets the title, builds the device and channel lists, and
 * asks the view model for the device list. Devices arrive through tvtDevices. Tapping a device
 * requests its channels, which arrive through tvtChannels. Tapping a channel stores it in
 * selectedChannel. The bind button sends that channel and the parsed device to the view model, and
 * a true value on bindFinish navigates back up.
 */
package com.beldevo.tyco.ui.fragment.device

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldevo.tyco.R
import com.beldevo.tyco.data.response.DeviceResponse
import com.beldevo.tyco.databinding.TycoFragmentBindChannelBinding
import com.beldevo.tyco.ui.adapter.TvtChannelAdapter
import com.beldevo.tyco.ui.adapter.TvtDeviceAdapter
import com.beldevo.tyco.ui.base.BaseFragment
import unnamed.JsonUtils
import unnamed.NavigationUtils
import unnamed.TvtChannel
import unnamed.TvtDevice

class BindChannelFragment :
    BaseFragment<PanelDeviceViewModel, TycoFragmentBindChannelBinding>() {

    /**
     * Null until initAdapters runs; the observers use safe calls, so a list delivered before then
     * is not shown.
     */
    private var deviceAdapter: TvtDeviceAdapter? = null
    private var channelAdapter: TvtChannelAdapter? = null
    /**
     * Stays null when the "TycoDevice" argument is missing or empty, which blocks binding in
     * onBindClick.
     */
    private var device: DeviceResponse? = null

    /**
     * Holds the last channel tapped; each tap replaces it and nothing clears it.
     */
    private var selectedChannel: TvtChannel? = null

    override fun createObserver() {
        super.createObserver()
        mViewModel.tvtDevices.observe(this) { devices: List<TvtDevice> ->
            updateDevices(devices)
        }
        mViewModel.tvtChannels.observe(
            this
        ) { channels: List<TvtChannel> ->
            updateChannels(
                channels
            )
        }

        // A false value is ignored; only true leaves the screen.
        mViewModel.bindFinish.observe(
            this
        ) { finish: Boolean ->
            handleBindFinish(finish)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.i("---->", "BindChannelFragment initView")
        mDatabind.viewmodel = mViewModel
        mDatabind.click = ClickHandler()

        val args: Bundle? = arguments
        if (null != args) {
            // The "" default makes a missing key and an empty value behave alike: device stays
            // null.
            val deviceJSON = args.getString("TycoDevice", "")
            if (deviceJSON.isNotEmpty()) {

                device = JsonUtils.fromJson(deviceJSON, DeviceResponse::class.java)
            }
        }

        // When device is null, name is null and is passed to the format as it is.
        val name: String? = device?.name
        mDatabind.titleBarBindChannel.showButtons(false, false, false, false).setTitleText(
            String.format(
                getString(R.string.tyco_channel_binding),
                name
            )
        )

        initAdapters()

        // Only devices are loaded here; channels are requested only after a device is tapped.
        mViewModel.getTvtDevices(mActivity)

    }

    override fun layoutId(): Int {
        return R.layout.tyco_fragment_bind_channel
    }

    private fun updateDevices(devices: List<TvtDevice>) {
        deviceAdapter?.setData(devices)
    }

    private fun updateChannels(channels: List<TvtChannel>) {
        channelAdapter?.setData(channels)
    }


    private fun handleBindFinish(finished: Boolean) {
        if (finished) {
            NavigationUtils.navController(this).navigateUp()
        }
    }


    private fun initAdapters() {
        val deviceLayoutManager = LinearLayoutManager(mActivity)
        deviceLayoutManager.orientation = LinearLayoutManager.VERTICAL
        deviceAdapter = TvtDeviceAdapter()
        mDatabind.rvDevice.adapter = deviceAdapter
        mDatabind.rvDevice.layoutManager = deviceLayoutManager
        deviceAdapter?.setOnItemClickListener(
            object : TvtDeviceAdapter.OnItemClickListener {
                /**
                 * 点击监听
                 */
                override fun onItemClick(device: TvtDevice) {
                    // The result comes back through tvtChannels and replaces the whole channel
                    // list.
                    mViewModel.getChannelsByDeviceId(mActivity, device)
                }
            }
        )

        channelAdapter = TvtChannelAdapter()
        mDatabind.rvChannel.adapter = channelAdapter

        val channelLayoutManager = LinearLayoutManager(mActivity)
        channelLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mDatabind.rvChannel.layoutManager = channelLayoutManager

        channelAdapter?.setOnItemClickListener(
            object : TvtChannelAdapter.OnItemClickListener {
                /**
                 * 点击监听
                 */
                override fun onItemClick(channel: TvtChannel) {
                    // Only records the choice; the bind request waits for onBindClick.
                    selectedChannel = channel

                }
            }
        )
    }

    inner class ClickHandler {
        fun onBindClick() {
            // Both must be set, otherwise the tap does nothing and shows no message.
            if ((null != selectedChannel) && (null != device)) {
                mViewModel.bindChannel(mActivity, selectedChannel!!, device!!)
            }
        }

        fun onBackClick() {
            NavigationUtils.navController(this@BindChannelFragment).navigateUp()
        }

        fun onToggleClick(view: View) {
            // Flips the device flag, for example from true to false; the next line then sets the
            // channel flag to the opposite of the new value (true here), so the two flags always
            // end up opposite.
            mViewModel.showTvtDevice.value = !mViewModel.showTvtDevice.value!!
            mViewModel.showTvtChannel.value = !mViewModel.showTvtDevice.value!!
        }
    }
}
