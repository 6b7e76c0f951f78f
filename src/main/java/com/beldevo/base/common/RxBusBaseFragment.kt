package com.beldevo.base.common

import androidx.fragment.app.Fragment
import com.beldevo.network.BaseActivity
import unnamed.EventDispatcher
import unnamed.ShareItem

/**
 * A fragment that receives the app's events of one class (on the main thread) in [onRxEvent] once it has
 * called [registerRxBus], and shows its host's loading dialog.
 */
open class RxBusBaseFragment<T> : Fragment() {
    private var subscription: ShareItem? = null

    fun registerRxBus(cls: Class<T>) {
        subscription?.dispose()
        subscription = EventDispatcher.getInstance().subscribe(cls) { onRxEvent(it) }
    }

    open fun onRxEvent(event: T?) {
    }

    /** From any thread. */
    fun showLoadingDialog() {
        (activity as? BaseActivity)?.showLoadingDialog()
    }

    /** From any thread. */
    fun dismissLoadingDialog() {
        (activity as? BaseActivity)?.dismissLoadingDialog()
    }

    override fun onDestroy() {
        subscription?.dispose()
        subscription = null
        super.onDestroy()
    }
}
