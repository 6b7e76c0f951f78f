/*
 * Converts objects to and from JSON through one shared Gson instance, including typed lists.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * JSON through one Gson instance.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? = gson.fromJson(json, cls)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)

    /**
     * getParameterized builds List<cls>, so elements come back as cls instead of generic maps; a
     * null or "null" input gives an empty list.
     */
    @JvmStatic
    fun <T> fromListJson(json: String?, cls: Class<T>): List<T> =
        gson.fromJson(json, TypeToken.getParameterized(List::class.java, cls).type) ?: emptyList()
}
