/*
 * Stand-in for Assent (com.afollestad.assent:core, runtime permissions; not served by Maven
 * Central): only the members the tree calls. Requests go through the activity's
 * ActivityResultRegistry; checks through ContextCompat.checkSelfPermission.
 */
package com.afollestad.assent

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

/**
 * This stub defines only four permissions, while Assent's own Permission enum covers many more of
 * Android's runtime permissions.
 */
enum class Permission(val value: String) {
    CAMERA(Manifest.permission.CAMERA),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/** The answer to one request: whether each asked permission was granted. */
class AssentResult(val resultMap: Map<Permission, Boolean>) {
    fun isAllGranted(vararg permissions: Permission): Boolean = permissions.all { resultMap[it] == true }
}

fun Context.isAllGranted(vararg permissions: Permission): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(this, it.value) == PackageManager.PERMISSION_GRANTED
}

fun Fragment.isAllGranted(vararg permissions: Permission): Boolean = requireContext().isAllGranted(*permissions)

private val requestKeys = AtomicInteger()

/**
 * This stub takes no request code or rationale handler, while Assent's askForPermissions accepts
 * both as optional arguments.
 */
fun ComponentActivity.askForPermissions(vararg permissions: Permission, callback: (AssentResult) -> Unit) {
    if (isAllGranted(*permissions)) {
        callback(AssentResult(permissions.associateWith { true }))
        return
    }
    var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
    launcher = activityResultRegistry.register("assent_" + requestKeys.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        launcher?.unregister()
        callback(AssentResult(permissions.associateWith { granted[it.value] == true || isAllGranted(it) }))
    }
    launcher.launch(permissions.map { it.value }.toTypedArray())
}

fun Fragment.askForPermissions(vararg permissions: Permission, callback: (AssentResult) -> Unit) {
    requireActivity().askForPermissions(*permissions, callback = callback)
}
