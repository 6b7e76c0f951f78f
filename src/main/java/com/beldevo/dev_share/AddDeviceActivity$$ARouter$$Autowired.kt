/*
 * Sets AddDeviceActivity's devInfo from the shareDevInfo extra; without that extra, devInfo keeps
 * its value.
 */
package com.beldevo.dev_share

import com.alibaba.android.arouter.facade.template.ISyringe

class `AddDeviceActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(instance: Any?) {
        val target = instance as AddDeviceActivity
        target.devInfo = target.intent.getStringExtra("shareDevInfo") ?: target.devInfo
    }
}
