/*
 * Handles a course auto-buy notice in the chat layer. It first looks up the course conversation
 * with UnhideCourseBuyConversation as callback, then syncs that conversation's profile with a
 * fixed nickname.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseRelationNotice

/**
 * 收到课程自动购买通知时更新对应课程的会话
 */
class CourseAutoBuyMessageHandler(
    private val notify: CourseRelationNotice
) : Function1<ChatController, Unit> {
    override fun invoke(controller: ChatController) {
        // 恢复被隐藏的会话
        controller.queryConversation(
            id = notify.courseId,
            type = 0,
            callback = UnhideCourseBuyConversation
        )
        controller.syncConversationProfile(
            clusterId = notify.courseId,
            clusterType = 0,
            nick = "课程自动购买通知"
        )
    }
}
