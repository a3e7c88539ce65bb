/*
 * Runs the class-info request for the effective-meetings load through the scope's controller.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.school.LessonIdListRequest

/**
 * 加载全部有效会议
 */
class EffectiveMeetingsLoader(private val outer: EffectiveMeetingsScope,
                              private val request: LessonIdListRequest) {

    /**
     * Suspends until classInfos answers; null passes straight through.
     */
    suspend fun load(): ReceivedMessage? = outer.controller.classInfos(request)

}
