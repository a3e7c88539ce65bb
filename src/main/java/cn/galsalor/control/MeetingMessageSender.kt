/*
 * Builds a meeting cluster message with subType 10 and no extra payload, sends it through
 * ChatController and then waits for its acknowledgement. chatController, teacherName, targetId and
 * messageEntity are lateinit and must be set before invoke, because reading an unset one throws
 * UninitializedPropertyAccessException. The meeting fields are serialized to a JSON string and
 * nested under "content" beside the sender's nickname. Unlike the quick-meeting sender, it sends
 * no member list and no TeacherUID or ClassName.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

/**
 * 发送会议消息
 */
class MeetingMessageSender : Function0<Unit> {
    lateinit var chatController: ChatController
    var sid: Long = 0L
    var courseId: Long = 0L
    var cid: Long = 0L
    lateinit var teacherName: String
    var startTime: Long = 0L
    var meetingTimeLength: Int = 0
    var sequence: Long = 0L
    var messageType: Short = 0
    lateinit var targetId: String
    lateinit var messageEntity: IMMessageEntity
    var retryOnFail: Boolean = false

    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val userController = chatController.controlFactory.mUserController
        // An empty nickname is used if the user controller or the current uid's info is null.
        val sourceName = userController?.getUserInfo(chatController.currentUid)?.nickName ?: ""
        val content = JSONObject()
        content.put("SID",sid)
        content.put("CourseId",courseId)
        content.put("CID",cid)
        content.put("TeacherName",teacherName)
        content.put("StartTime",startTime)
        content.put("MeetingTimeLength",meetingTimeLength)
        val data = JSONObject()
        data.put("strTalker",sourceName)
        data.put("content",content.toString())
        val message = data.toString()
        // The entity id goes into timestamp, and the same value is later the ack key.
        val request = ClusterSendRequest(
            senderUid = sequence,
            type = messageType,
            clusterId = 0L,
            subType = 10,
            title = message,
            content = targetId,
            extra = ProtocolUtils.emptyByteArray,
            timestamp = messageEntity.id)
        chatController.logInfo("Send meeting message")
        // 执行请求
        chatController.sendAttachmentMessage(request)
        // 等待消息回执
        chatController.onMessageAckOrTimeout(messageEntity.id, retryOnFail, callback)
    }
}
