/*
 * Lists the devices and channels that have a status record for one value-added service, grouped by
 * device, and opens the service detail screen when a channel row is tapped. onCreate injects the
 * routed service id and name, creates the presenter with presenterCallback and sets up the
 * adapter. onResume then asks for service status. The status callback rebuilds deviceList, which
 * is the same list the adapter renders, and then toggles between the list and the no-device text.
 */
package com.beldevo.valueaddedservice

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.base.bean.ErrorCodeEnum
import com.beldevo.network.BaseActivity
import com.beldevo.skin.FoldRecyclerViewAdapter
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.VasDeviceActBinding
import com.beldevo.valueaddedservice.adapter.VasDeviceAdapter
import com.beldevo.valueaddedservice.bean.VasDevice
import com.beldevo.valueaddedservice.bean.VasServiceStatusBean

import unnamed.ToastUtil
import unnamed.VasServiceContract
import unnamed.VasServicePresenter
import unnamed.DeviceManager

@SuppressLint("CheckResult")
@Route(path = "/share/VASDeviceListActivity")
class VASDeviceListActivity : BaseActivity() {

	private val tag = VASDeviceListActivity::class.java.simpleName

	private lateinit var binding: VasDeviceActBinding

	private lateinit var presenter: VasServicePresenter

	/**
	 * Filled by ARouter.inject in onCreate from the "VASServiceId" extra, and stays 0 if the extra
	 * is absent; it is sent in the status query and passed on to the detail screen.
	 */
	@JvmField
	@Autowired(name = "VASServiceId")
	var serviceId: Int = 0

	@JvmField
	@Autowired(name = "VASServiceName")
	var serviceName: String = ""

	/**
	 * This list instance is handed to the adapter in initView, so buildDeviceList changes it in
	 * place and never replaces it.
	 */
	private val deviceList = mutableListOf<FoldRecyclerViewAdapter.Group<VasDevice, VasDevice.Child>>()
	private lateinit var adapter: VasDeviceAdapter
	private var selectedDeviceId: String = ""

	/**
	 * Both results close the loading dialog. A failure shows a toast only when errCode maps to an
	 * ErrorCodeEnum; unknown codes fail silently.
	 */
	private val presenterCallback = object : VasServiceContract.Callback() {
		override fun onRequestFailed(requestType: String, errCode: Int, errMsg: String) {
			dismissLoadingDialog()

			ErrorCodeEnum.getEnum(errCode)?.let {
				ToastUtil.show(it.id())
			}
		}

		override fun onServiceStatusResult(code: Int, vasServiceStatusBeanList: List<VasServiceStatusBean>?) {
			dismissLoadingDialog()
			// A null list leaves whatever groups were shown before unchanged.
			vasServiceStatusBeanList?.let {
				buildDeviceList(it)
			}
		}
	}

	/**
	 * Runs from onResume, so the status is fetched again each time the screen comes back, for
	 * example after returning from the detail screen.
	 */
	private fun initData() {
		presenter.queryServiceStatus(serviceId, "")
	}

	private fun initView() {
		binding.titleBarVasDevice.setTitle(serviceName).setOnBackClickListener {
			finish()
		}
		binding.rvVasDeviceList.layoutManager = LinearLayoutManager(this)
		adapter = VasDeviceAdapter(
			mActivity,
			R.layout.item_cloud_storage_device_parent,
			R.layout.item_cloud_storage_device_child,
			deviceList
		)
		binding.rvVasDeviceList.adapter = adapter

		adapter.setOnItemClickListener(object : FoldRecyclerViewAdapter.OnItemClickListener {
			override fun onItemClick(view: View, position: Int) {
				val item = adapter.getItem(position)
				// Only channel rows navigate; taps on a device header row do nothing in this
				// listener.
				if (item is VasDevice.Child) {
					selectedDeviceId = item.devId
					ARouter.getInstance().build("/share/VASServiceDetailActivity")
						.withInt("VASServiceId", serviceId)
						.withString("VASServiceName", serviceName)
						.withString("VASDeviceName", item.name)
						.withString("deviceId", item.devId)
						.withInt("chlIndex", item.chlIndex)
						.navigation(this@VASDeviceListActivity)
				}
			}

			override fun onItemLongClick(view: View, position: Int) {

			}
		})
	}

	private fun scheduleEmptyViewUpdate() {
		// Keeps the visibility change on the UI thread whichever thread delivers the presenter
		// result.
		runOnUiThread { updateEmptyView() }
	}

	private fun updateEmptyView() {
		if (deviceList.size <= 0) {
			binding.rvVasDeviceList.visibility = View.GONE
			binding.tvNoDevice.visibility = View.VISIBLE
		} else {
			binding.rvVasDeviceList.visibility = View.VISIBLE
			binding.tvNoDevice.visibility = View.GONE
		}
	}

	/**
	 * Only devices with cloud storage support whose dataId matches a status devId get a group, and
	 * each matching status adds the channels whose index equals its chlIndex. Example: device "A"
	 * has channels 0, 1 and 2, and the statuses are (A,0) and (A,2); the result is one collapsed
	 * group "A" with children for channels 0 and 2. A device with matching statuses but no
	 * matching channel still gets a group, with no children.
	 */
	private fun buildDeviceList(statusList: List<VasServiceStatusBean>) {
		// Cleared first, so repeated queries from onResume replace the groups instead of adding to
		// them.
		deviceList.clear()
		val devices = DeviceManager.instance.getDeviceList(true, false, true)
		Log.i(tag, "deviceList:${devices.size}")
		for (deviceItem in devices) {
			Log.i(tag, "device name:${deviceItem.serverName}  channelId :${deviceItem.backupTime}")
			val statusBeans = ArrayList<VasServiceStatusBean>()
			for (status in statusList) {
				if (deviceItem.dataId == status.devId && deviceItem.isSupportCloudStorage) {
					statusBeans.add(status)
				}
			}
			if (statusBeans.isNotEmpty()) {
				val childList = ArrayList<VasDevice.Child>()
				for (status in statusBeans) {
					deviceItem.accountChannelList?.forEach { channel ->
						if (status.chlIndex == channel.channelIndex) {
							val child = VasDevice.Child()
							child.name = channel.name
							child.devId = status.devId
							child.chlIndex = channel.channelIndex
							child.status = status.status
							child.sn = deviceItem.deviceSn
							// When the server gives no end time, the child keeps its default
							// endTime.
							if (status.endTime != null) {
								child.endTime = status.endTime
							}

							childList.add(child)
						}
					}

				}
				val device = VasDevice()
				device.setChildList(childList)
				device.deviceName = deviceItem.serverName
				device.devId = deviceItem.dataId

				val data = FoldRecyclerViewAdapter.Group<VasDevice, VasDevice.Child>(device, childList)
				// Every rebuild shows all groups collapsed again.
				data.expanded = false
				deviceList.add(data)

			}

		}
		adapter.notifyDataSetChanged()
		scheduleEmptyViewUpdate()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		hideSoftInput = false
		binding = VasDeviceActBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// Injection has to come before initView, which reads serviceName for the title.
		ARouter.getInstance().inject(this)
		presenter = VasServicePresenter(presenterCallback)
		initView()
	}

	override fun onResume() {
		super.onResume()
		initData()
	}

}
