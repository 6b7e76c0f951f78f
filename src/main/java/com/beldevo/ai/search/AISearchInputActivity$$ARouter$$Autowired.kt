/*
 * Copies the strCurDevDataId string extra of the target activity's intent into its curDevDataId
 * field.
 */
package com.beldevo.ai.search

import com.alibaba.android.arouter.facade.template.ISyringe

class `AISearchInputActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(instance: Any?) {
        val target = instance as AISearchInputActivity
        target.curDevDataId = target.intent.getStringExtra("strCurDevDataId")
    }
}
