/*
 * Stand-in for afollestad's Assent 3.x (com.afollestad.assent:core, runtime permissions; not served by
 * Maven Central): only the members the tree calls. A check asks the Context; a request goes through
 * a headless androidx Fragment that asks the system and hands the answer to the callback once.
 */
package com.afollestad.assent

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

enum class Permission(val value: String) {
    UNKNOWN(""),
    CAMERA(android.Manifest.permission.CAMERA),
    READ_EXTERNAL_STORAGE(android.Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
    RECORD_AUDIO(android.Manifest.permission.RECORD_AUDIO);

    companion object {
        @JvmStatic
        fun parse(raw: String): Permission = values().firstOrNull { it.value == raw } ?: UNKNOWN
    }
}

/** The answer to one request: which permissions were asked and which of them were granted. */
class AssentResult(val permissions: List<Permission>, val grantResults: IntArray) {
    fun isAllGranted(vararg permissions: Permission): Boolean = permissions.all { p ->
        val i = this.permissions.indexOf(p)
        i >= 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED
    }
}

typealias Callback = (result: AssentResult) -> Unit

fun Context.isAllGranted(vararg permissions: Permission): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(this, it.value) == PackageManager.PERMISSION_GRANTED }

fun Fragment.isAllGranted(vararg permissions: Permission): Boolean = requireContext().isAllGranted(*permissions)

fun Activity.askForPermissions(vararg permissions: Permission, requestCode: Int = 20, callback: Callback) =
    request((this as FragmentActivity).supportFragmentManager, this, permissions.toList(), requestCode, callback)

fun Fragment.askForPermissions(vararg permissions: Permission, requestCode: Int = 20, callback: Callback) =
    request(childFragmentManager, requireContext(), permissions.toList(), requestCode, callback)

private fun request(fm: FragmentManager, context: Context, permissions: List<Permission>, requestCode: Int, callback: Callback) {
    if (context.isAllGranted(*permissions.toTypedArray())) {
        callback(AssentResult(permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED }))
        return
    }
    val fragment = PermissionFragment()
    fragment.pending = Triple(permissions, requestCode, callback)
    fm.beginTransaction().add(fragment, "[assent_permission_fragment]").commitNow()
}

/** Asks the system for the pending permissions when attached and removes itself after the answer. */
class PermissionFragment : Fragment() {
    internal var pending: Triple<List<Permission>, Int, Callback>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pending?.let { (permissions, code, _) -> @Suppress("DEPRECATION") requestPermissions(permissions.map { it.value }.toTypedArray(), code) }
    }

    @Deprecated("platform callback")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val (asked, code, callback) = pending ?: return
        if (requestCode != code) return
        pending = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        callback(AssentResult(asked, grantResults))
    }
}
