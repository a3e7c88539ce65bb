/*
 * Dismisses whichever dialog it is handed, as a reusable callback.
 */
package cn.galsalor.liveroom

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogAction : (MaterialDialog) -> Unit{
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
