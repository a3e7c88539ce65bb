/*
 * Helpers to call a callback for each listener, skipping a null list, and to parse JSON with Gson
 * into a reified type.
 */
@file:JvmName("ExtKt")

package cn.galsalor.utils

import com.google.gson.Gson

import kotlin.Unit

fun <T> callback2Listeners(listeners: List<T>?, callback: (listener: T) -> Unit) {
    listeners?.forEach {
        callback(it)
    }
}

inline fun <reified T> Gson.fromJson(json: String): T =
    fromJson(json, T::class.java) as T
