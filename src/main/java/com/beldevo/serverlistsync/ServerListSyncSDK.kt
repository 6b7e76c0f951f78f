package com.beldevo.serverlistsync

import com.beldevo.file_sdk.bean.AccountDevListBean
import java.io.File
import unnamed.AppLogger
import unnamed.JsonUtils

/**
 * The local copy of the server list that the account sync keeps: [Init] names its file, the sync writes each
 * list the cloud answers there, and the local device list is read back from it.
 */
object ServerListSyncSDK {
    private var listFile: File? = null

    /** fileName: the first version's list, which this version no longer writes; fileNameV2: the list kept. */
    @JvmStatic
    @Synchronized
    fun Init(fileName: String, fileNameV2: String, dir: String) {
        listFile = File(dir, fileNameV2)
    }

    @JvmStatic
    @Synchronized
    fun writeList(bean: AccountDevListBean) {
        try {
            listFile?.writeText(JsonUtils.toJson(bean))
        } catch (e: Exception) {
            AppLogger.w("ServerListSync", "list not saved: $e")
        }
    }

    /** The list last kept; null when there is none. */
    @JvmStatic
    @Synchronized
    fun readList(): AccountDevListBean? = listFile?.takeIf { it.exists() }?.let {
        try {
            JsonUtils.fromJson(it.readText(), AccountDevListBean::class.java)
        } catch (e: Exception) {
            AppLogger.w("ServerListSync", "list unreadable: $e")
            null
        }
    }
}
