package com.beldevo.tyco.ui.fragment.device

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beldevo.tyco.base.TaskViewModel
import com.beldevo.tyco.data.request.SetNameRequest
import com.beldevo.tyco.data.response.DeviceResponse
import com.beldevo.tyco.ui.fragment.home.PanelHomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.callback.livedata.BooleanLiveData
import me.hgj.jetpackmvvm.callback.livedata.StringLiveData
import unnamed.AppDatabase
import unnamed.DeviceManager
import unnamed.TvtChannel
import unnamed.TvtDevice
import unnamed.TycoBind
import unnamed.apiService

/** The panel's zones (devices), and the binding of a zone to a camera channel of the app's own devices. */
class PanelDeviceViewModel : TaskViewModel() {
    var panelName = StringLiveData()
    val devices = MutableLiveData<List<DeviceResponse>>()
    val tvtDevices = MutableLiveData<List<TvtDevice>>()
    val tvtChannels = MutableLiveData<List<TvtChannel>>()
    val bindFinish = BooleanLiveData()

    // The device list shows first; choosing a device switches to its channels.
    val showTvtDevice = MutableLiveData(true)
    val showTvtChannel = MutableLiveData(false)

    /** Refreshes the panel state and the zones every ten seconds while the screen lives. */
    fun startTimer(activity: Activity) {
        timer?.cancel()
        timer = viewModelScope.launch {
            while (true) {
                delay(10_000)
                getPanelStatus()
                getDevices()
            }
        }
    }

    /** The partition state that the zone screen shows (the parent's), which getPanelStatus refreshes. */
    var home: PanelHomeViewModel? = null

    fun getPanelStatus() {
        home?.getPanelStatus()
    }

    fun getDevices() {
        request({ apiService.getDevices() }, { devices.value = it })
    }

    fun setDeviceName(name: String, device: DeviceResponse) {
        request({ apiService.setUserName(SetNameRequest("ZONE", device.id, name)) }, {
            getProcessStatus(it.process_token) { _, _ -> getDevices() }
        })
    }

    /** The app's own recorders and cameras. */
    fun getTvtDevices(activity: Activity) {
        tvtDevices.value = DeviceManager.getDeviceList().map { TvtDevice(it.dataId, it.serverName ?: it.dataId) }
    }

    /** The device's channels: as its login listed them, else as the account lists them. */
    fun getChannelsByDeviceId(activity: Activity, device: TvtDevice) {
        val item = DeviceManager.getDeviceItem(device.devId, false)
        val names = item?.handle?.channelNames.orEmpty()
        tvtChannels.value = if (names.isNotEmpty()) {
            names.mapIndexed { index, name -> TvtChannel(device.devId, index, name) }
        } else {
            item?.accountChannelList.orEmpty().map { TvtChannel(device.devId, it.channelIndex, it.name) }
        }
        showTvtDevice.value = false
        showTvtChannel.value = true
    }

    /** Keeps the binding on this phone (it replaces the zone's former one), then reports the end. */
    fun bindChannel(activity: Activity, channel: TvtChannel, device: DeviceResponse) {
        val bind = TycoBind().apply {
            device_type = device.device_type
            zone_type = device.zone_type
            zone = device.zone
            devId = channel.devId
            devName = tvtDevices.value?.firstOrNull { it.devId == channel.devId }?.name
            channelIndex = channel.index
            channelName = channel.name
        }
        val database = AppDatabase.getInstance(activity)
        viewModelScope.launch(Dispatchers.IO) {
            database.tycoBindDao().insert(bind)
            bindFinish.postValue(true)
        }
    }
}
