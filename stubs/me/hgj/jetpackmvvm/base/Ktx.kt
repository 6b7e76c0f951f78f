// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm, published on JitPack only): the application context, taken
// by a content provider when the process starts (manifest entry in the tyco block).
package me.hgj.jetpackmvvm.base

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

lateinit var appContext: Application
    private set

fun getAppContext(): Context = appContext

class Ktx : ContentProvider() {
    override fun onCreate(): Boolean {
        appContext = context!!.applicationContext as Application
        return true
    }

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?): Int = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?): Int = 0
}
