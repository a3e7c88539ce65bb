/*
 * Suspending loader that sends the stored lesson id request to SchoolController.classInfos and
 * returns its result.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.LessonIdListRequest

class LessonClassInfoLoader(
    private val schoolController: SchoolController,
    private val request: LessonIdListRequest,
) {
    suspend fun load() = schoolController.classInfos(request)
}
