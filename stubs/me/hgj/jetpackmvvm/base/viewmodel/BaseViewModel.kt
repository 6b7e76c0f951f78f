// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm, published on JitPack only): its ViewModel base, with the
// members this app calls.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    /** A request asks its screen to show a loading dialog (with its message) and to dismiss it again. */
    val loadingChange = UiLoadingChange()

    class UiLoadingChange {
        val showDialog = MutableLiveData<String>()
        val dismissDialog = MutableLiveData<Boolean>()
    }

    /** Called by the screen when its view goes away. */
    open fun onDestroyView() {
    }
}
