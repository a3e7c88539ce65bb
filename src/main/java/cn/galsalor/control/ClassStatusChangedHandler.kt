/*
 * Applies a class-status notification to a stored class entity. Its status and time tag change
 * only when the notification's time tag is strictly greater.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.storage.database.entity.school.ClassEntity

class ClassStatusChangedHandler(
    private val notify: ModifyClassStatusNotify
) : (ClassEntity) -> Unit {
    override fun invoke(entity: ClassEntity) {
        if (notify.timeTag > entity.timeTag) {
            entity.timeTag = notify.timeTag
            entity.status = notify.status.toInt()
        }
    }
}
