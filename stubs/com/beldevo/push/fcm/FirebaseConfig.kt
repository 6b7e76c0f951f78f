// Stand-in for the FCM token (Firebase is not served here): this install's push token is a random id, made
// once and kept in preferences.
package com.beldevo.push.fcm

import android.content.Context
import java.util.UUID

object FirebaseConfig {
    @JvmStatic
    fun getToken(context: Context): String? {
        val prefs = context.getSharedPreferences("fcm_stand_in", Context.MODE_PRIVATE)
        return prefs.getString("token", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
    }
}
