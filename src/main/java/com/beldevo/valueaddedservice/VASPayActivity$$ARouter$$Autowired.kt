/*
 * Sets VASPayActivity's webUrl from the VASPayWebUrl extra, leaving the field unchanged when that
 * extra is missing.
 */
package com.beldevo.valueaddedservice

import com.alibaba.android.arouter.facade.template.ISyringe

class `VASPayActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(instance: Any?) {
        val target = instance as VASPayActivity
        target.webUrl = target.intent.getStringExtra("VASPayWebUrl") ?: target.webUrl
    }
}
