/*
 * Wraps a class-list callback as a SchoolController function that, when run, requests effective
 * meetings.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity

class EffectiveMeetingsCallback(
    private val callback: (List<ClassEntity>) -> Unit
) : (SchoolController) -> Unit {
    override fun invoke(controller: SchoolController) {
        controller.effectiveMeetings(callback)
    }
}
