package com.beldevo.dev_share

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.beldevo.dev_share.adapter.ShareDeviceAdapter
import com.beldevo.dev_share.bean.ShareDeviceBean
import com.beldevo.network.BaseActivity
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.ActivitySelectDeviceBinding

/**
 * Base of the screens that pick devices from a list: the rows come from [getData] (read after the route's
 * extras are injected), a row is picked when [canSelected] allows it (the title bar's right button picks
 * every row it allows), the save button shows the count ([updateSaveText]); back and save go to the subclass.
 */
abstract class BaseDeviceActivity : BaseActivity() {
    lateinit var mBinding: ActivitySelectDeviceBinding
    val shareDeviceAdapter = ShareDeviceAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivitySelectDeviceBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        ARouter.getInstance().inject(this)
        shareDeviceAdapter.setItems(getData())
        shareDeviceAdapter.setOnItemClickListener { bean ->
            if (bean.isSelected || canSelected(false, bean)) {
                bean.isSelected = !bean.isSelected
                updateSaveText(shareDeviceAdapter.itemList.count { it.isSelected })
            }
        }
        mBinding.rvSelectDevice.layoutManager = LinearLayoutManager(this)
        mBinding.rvSelectDevice.adapter = shareDeviceAdapter
        mBinding.titleBarSelectDevice.setOnBackClickListener { onBackClicked() }
        mBinding.titleBarSelectDevice.setRightText(getString(R.string.Select_All)).setRightClickListener {
            shareDeviceAdapter.itemList.forEach { it.isSelected = it.isSelected || canSelected(true, it) }
            shareDeviceAdapter.notifyDataSetChanged()
            updateSaveText(shareDeviceAdapter.itemList.count { it.isSelected })
        }
        mBinding.tvOk.setOnClickListener { onSaveClicked() }
        updateSaveText(shareDeviceAdapter.itemList.count { it.isSelected })
    }

    override fun onKeyReturn(): Boolean {
        onBackClicked()
        return true
    }

    abstract fun getData(): MutableList<ShareDeviceBean>

    abstract fun canSelected(isAll: Boolean, bean: ShareDeviceBean): Boolean

    abstract fun onBackClicked()

    abstract fun onSaveClicked()

    abstract fun updateSaveText(selCount: Int)
}
