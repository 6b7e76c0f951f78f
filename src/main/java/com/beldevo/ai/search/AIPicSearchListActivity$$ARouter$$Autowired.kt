/*
 * Sets AIPicSearchListActivity's imgPath from its current intent's "AIImageSearchImagePath" extra
 * when ARouter injection runs. The activity triggers this in onCreate, and again in onNewIntent
 * after setIntent.
 */
package com.beldevo.ai.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AIPicSearchListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(instance: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = instance as AIPicSearchListActivity

        // getStringExtra returns null when the extra is absent, so the field's "" default is
        // replaced by null.
        target.imgPath = target.intent.getStringExtra("AIImageSearchImagePath")

    }
}
