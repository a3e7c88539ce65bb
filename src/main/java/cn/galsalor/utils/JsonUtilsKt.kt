/*
 * Serializes any list to a JSON string with a new Gson instance on each call.
 */
@file:JvmName("JsonUtilsKt")

package cn.galsalor.utils

import com.google.gson.Gson

fun List<*>.toJson(): String {
    return Gson().toJson(this)
}
