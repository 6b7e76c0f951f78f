package com.beldevo.ai.search

import com.alibaba.android.arouter.facade.template.ISyringe

class `AIImageSearchTargetSelectActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(instance: Any?) {
        val target = instance as AIImageSearchTargetSelectActivity
        // The field is non-null, so the empty default stays when the extra is absent.
        target.imagePath = target.intent.getStringExtra("AIImageSearchImagePath") ?: target.imagePath
    }
}
