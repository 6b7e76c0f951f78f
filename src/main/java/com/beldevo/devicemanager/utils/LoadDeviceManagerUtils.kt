/*
 * Fetches the account's device list from the server after a one-second delay, merges it into
 * DeviceManager, then requests channel data for the local devices. onLoadBindDevice cancels any
 * pending job and launches a new coroutine on Dispatchers.IO that calls loadBindDevice.
 * loadBindDevice disposes the previous subscription, wraps getDeviceList in an RxObservable, and
 * on each emitted list updates and notifies DeviceManager before calling loadChannelList. The two
 * private fields hold the latest job and subscription, so a newer call replaces an older one.
 */
package com.beldevo.devicemanager.utils

import android.accounts.NetworkErrorException
import com.beldevo.network.GlobalUnit
import com.beldevo.network.MainViewActivity
import com.beldevo.server.NVMSAccount.bean.AccountChannelBean
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean
import com.beldevo.server.utils.GUid
import unnamed.AccountDeviceApiImpl
import unnamed.AppLogger
import unnamed.ChannelInfo
import unnamed.DeviceBindHelper
import unnamed.DeviceManager
import unnamed.RequestCallback
import unnamed.RxObservable
import unnamed.ResultObserver
import unnamed.ShareItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LoadDeviceManagerUtils {
    /**
     * Assigned in onSubscribe and disposed at the start of the next loadBindDevice, so only the
     * latest device-list request reaches onNext.
     */
    private var bindDisposable: ShareItem? = null // 读服务端设备列表的订阅
    /**
     * Cancelled on every onLoadBindDevice call, so a second call within the 1 s delay restarts the
     * wait and only the last call loads.
     */
    private var loadJob: Job? = null // Coroutines读服务端设备列表任务

    private fun loadChannelList(
        loadChannelListSuccessBlock: ((List<AccountChannelBean>?) -> Unit)? = null,
        loadChannelListFailBlock: ((errorCode: Int, msg: String) -> Unit)? = null
    ) {
        // Collects the dataId of each local device so all channels are requested in one call.
        val deviceList = DeviceManager.instance.getDeviceList(true, false, true)
        val deviceIdList = arrayListOf<String>()
        deviceList.forEach { device ->
            deviceIdList.add(device.dataId)
        }

        AccountDeviceApiImpl().getDeviceChannels(
            deviceIdList,
            object : RequestCallback<List<AccountChannelBean>?> {
                override fun onSuccess(data: List<AccountChannelBean>?) {
                    data?.forEach {
                        // Each returned bean is matched to a local device by sn; beans with no
                        // match are skipped but are still in the data passed to the success block.
                        val item = DeviceManager.instance.findDeviceBySn(it?.sn, true)
                        item?.let { deviceItem ->
                            val channelList = arrayListOf<ChannelInfo>()
                            // Incremented before use, so index is 1-based (first channel 1, second
                            // 2), while channelIndex keeps the server's chlIndex.
                            var position = 0

                            it?.chls?.forEach { chl ->
                                ++position

                                val channelInfo = ChannelInfo().apply {
                                    this.guid = GUid.create()
                                    // The fresh GUID's Data1 carries the channel index, e.g.
                                    // chlIndex 3 gives Data1 = 3.
                                    this.guid!!.Data1 = chl.chlIndex
                                    this.name = chl.chlName
                                    this.index = position
                                    this.channelIndex = chl.chlIndex
                                }
                                channelList.add(channelInfo)
                            }
                            DeviceManager.instance.updateChannels(deviceItem.dataId, channelList)

                            // Passes a list holding only this device's bean, with false as the
                            // second argument.
                            deviceItem.getHandle()?.setAccountChannels(arrayListOf<AccountChannelBean>().apply { if (it != null) { add(it) } }, false)
                        }
                    }
                    // Runs after every matched device is updated and receives the raw data, which
                    // may be null.
                    loadChannelListSuccessBlock?.invoke(data)
                }

                override fun onFailure(errCode: Int, errorMsg: String) {
                    loadChannelListFailBlock?.invoke(errCode, errorMsg)
                }
            }
        )
    }

    /**
     * 延迟1秒后读取服务器上的设备列表
     */
    fun onLoadBindDevice(
        pageNum: Int = 0,
        pageSize: Int = 1000,
        loadDeviceListSuccessBlock: ((GetDeviceListBean?) -> Unit)? = null,
        loadDeviceListFailBlock: ((errorCode: Int, msg: String) -> Unit)? = null,
        loadChannelListSuccessBlock: ((List<AccountChannelBean>?) -> Unit)? = null,
        loadChannelListFailBlock: ((errorCode: Int, msg: String) -> Unit)? = null,
        bindSN: String = ""
    ) {
        // Drops a still-waiting load so overlapping calls do not both hit the server.
        loadJob?.cancel()

        loadJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            loadBindDevice(
                pageNum = pageNum,
                pageSize = pageSize,
                loadDeviceListFailBlock = loadDeviceListFailBlock,
                bindSN = bindSN,
                loadChannelListSuccessBlock = loadChannelListSuccessBlock,
                loadChannelListFailBlock = loadChannelListFailBlock,
                loadDeviceListSuccessBlock = loadDeviceListSuccessBlock
            )
        }
    }

    private fun loadBindDevice(
        pageNum: Int = 0,
        pageSize: Int = 1000,
        loadDeviceListFailBlock: ((errorCode: Int, msg: String) -> Unit)? = null,
        bindSN: String = "",
        loadChannelListSuccessBlock: ((List<AccountChannelBean>?) -> Unit)? = null,
        loadChannelListFailBlock: ((errorCode: Int, msg: String) -> Unit)? = null,
        loadDeviceListSuccessBlock: ((GetDeviceListBean?) -> Unit)? = null
    ) {
        // Stops the previous request's observer before a new one subscribes.
        if (bindDisposable != null) {
            if (!bindDisposable!!.isDisposed) {
                bindDisposable!!.dispose()
            }
        }

        RxObservable.create { emitter ->
            AccountDeviceApiImpl().getDeviceList(
                pageNum,
                pageSize,
                object : RequestCallback<GetDeviceListBean> {
                    override fun onSuccess(data: GetDeviceListBean?) {
                        AppLogger.log("LoadDevice", "getAccountDeviceList onSuccess, data = $data")
                        // A null response becomes an empty bean, so onNext always receives a
                        // non-null value.
                        emitter.onNext(data ?: GetDeviceListBean())
                    }

                    override fun onFailure(errCode: Int, errorMsg: String) {
                        AppLogger.log("LoadDevice", "getAccountDeviceList onFailure, errCode = $errCode, errorMsg = $errorMsg")
                        // The caller's failure block runs before the error is emitted; onError
                        // below is empty, so the error only ends the stream.
                        loadDeviceListFailBlock?.invoke(errCode, errorMsg)

                        emitter.onError(NetworkErrorException())
                    }
                }
            )
        }.subscribe(
            object : ResultObserver<GetDeviceListBean> {
                override fun onSubscribe(d: ShareItem) {
                    bindDisposable = d
                }

                override fun onNext(data: GetDeviceListBean) {
                    AppLogger.log("LoadDevice", "getAccountDeviceList Observer, data = $data, bindSN = $bindSN")
                    DeviceManager.instance.apply {
                        // Server devices must be merged and the list refreshed before
                        // loadChannelList, which reads DeviceManager's device list to build its
                        // request.
                        updateServerDevices(data)
                        refreshDeviceList()
                        notifyDeviceListChanged(MainViewActivity.mainActivity, false, 1)
                    }

                    loadChannelList(loadChannelListSuccessBlock = loadChannelListSuccessBlock, loadChannelListFailBlock = loadChannelListFailBlock)

                    // 正在绑定的设备已在列表中时，处理该设备
                    if (bindSN.isNotEmpty() && null != DeviceManager.instance.findDevice(GlobalUnit.bindingDeviceSn, 2, true)) {
                        DeviceBindHelper.instance.reset()
                        DeviceBindHelper.instance.onDeviceBound(GlobalUnit.bindingDeviceSn)
                        DeviceBindHelper.instance.refreshDevice(GlobalUnit.bindingDeviceSn)
                    }

                    // Invoked once the channel request has been started, not after it returns.
                    loadDeviceListSuccessBlock?.invoke(data)
                }

                // Failures were already reported in onFailure, so nothing more is done here.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            }
        )
    }
}
