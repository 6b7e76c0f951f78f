// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm, published on JitPack only): the application context, as the
// app's start hands it to utilcode (Utils.init in LaunchApplication).
package me.hgj.jetpackmvvm.base

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

val appContext: Application
    get() = Utils.getApp()

fun getAppContext(): Context = appContext
