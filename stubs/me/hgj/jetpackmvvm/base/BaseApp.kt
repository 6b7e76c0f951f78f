// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm, published on JitPack only): the app-wide list of activities
// that a logout closes.
package me.hgj.jetpackmvvm.base

import android.app.Activity
import androidx.lifecycle.MutableLiveData

object BaseApp {
    /** Activities to finish when the session ends; each adds itself when it starts. */
    val exitAfterLogout = MutableLiveData<MutableList<Activity>>(mutableListOf())
}
