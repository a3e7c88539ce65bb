/*
 * Stores a lesson's vod info through the snapshot controller. The lesson id and vod data come from
 * one vod entry, and the school and course come from the query response.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassVodInfo
import cn.galsalor.protocol.school.ClassVodQueryResponse

class ClassVodChangedHandler(
    private val classVod: ClassVodInfo,
    private val response: ClassVodQueryResponse
) : (SnapshotController) -> Unit {

    override fun invoke(controller: SnapshotController) {
        //课节  vod
        controller.updateLessonVod(
            schoolId = response.sid,
            courseId = response.courseId,
            lessonId = classVod.cid,
            vodInfo = classVod.vodInfo
        )
    }
}
