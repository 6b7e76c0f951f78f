/*
 * Fills VASDeviceListActivity's serviceId and serviceName from the VASServiceId and VASServiceName
 * extras, keeping each field's current value when its extra is absent.
 */
package com.beldevo.valueaddedservice

import com.alibaba.android.arouter.facade.template.ISyringe

class `VASDeviceListActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(instance: Any?) {
        val target = instance as VASDeviceListActivity
        target.serviceId = target.intent.getIntExtra("VASServiceId", target.serviceId)
        target.serviceName = target.intent.getStringExtra("VASServiceName") ?: target.serviceName
    }
}
