/*
 * Deferred action that asks for storage read/write and camera permission through the fragment. It
 * opens the picker when read storage is granted and otherwise shows the host activity's settings
 * dialog.
 */
package cn.galsalor.liveroom.base

import cn.galsalor.liveroom.R
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import com.bilibili.boxing.model.config.BoxingConfig

class OpenGalleryLambda(val fragment: BaseFragment, val config: BoxingConfig, val requestCode: Int) : () -> Unit {

    override fun invoke() {
        val permission = arrayOf(
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.CAMERA)
        // throws "Fragment not attached" when the fragment has no activity
        fragment.askForPermissions(*permission) {
            when {
                // Only the read grant decides the branch. If baseActivity is null, the denial
                // branch does nothing.
                it.isAllGranted(Permission.READ_EXTERNAL_STORAGE) -> BaseFragment.openGallery(fragment, config, requestCode)
                else -> fragment.baseActivity?.showSettingDialog(listOf(Permission.READ_EXTERNAL_STORAGE), fragment.getString(R.string.boxing_storage_permission_deny))
            }
        }
    }
}
