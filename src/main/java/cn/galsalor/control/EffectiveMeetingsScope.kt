package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity

/**
 * What the steps of one effective-meetings load share: the controller, where the meetings go, and
 * the list given instead when the load times out.
 */
class EffectiveMeetingsScope(
    val controller: SchoolController,
    val onResult: (List<ClassEntity>) -> Unit,
    val fallback: List<ClassEntity>
)
