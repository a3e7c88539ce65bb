/*
 * Builds a quick-meeting cluster message, sends it through ChatController and then waits for its
 * acknowledgement. A caller sets every lateinit field and the scalar fields, then calls invoke.
 * The class implements Function0, so an instance can be passed wherever a () -> Unit is expected.
 * invoke nests the meeting fields as a JSON string inside an outer JSON object with the sender's
 * nickname, packs the member uids into a byte array for the extra field, and uses subType 12. The
 * message entity's id is used both as the request timestamp and as the key for the ack wait.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import java.nio.ByteBuffer
import org.json.JSONObject

/**
 * 发送快速会议消息
 */
class KuaiMeetingMessageSender : Function0<Unit> {
    lateinit var chatController: ChatController
    var sid: Long = 0L
    var courseId: Long = 0L
    var cid: Long = 0L
    var teacherUid: Long = 0L
    lateinit var teacherName: String
    lateinit var className: String
    var startTime: Long = 0L
    var meetingTimeLength: Int = 0
    /**
     * Each element is widened with toLong before packing, so any Number subtype is accepted.
     */
    lateinit var userIds: List<Number>
    var sequence: Long = 0L
    var messageType: Short = 0
    lateinit var targetId: String
    lateinit var messageEntity: IMMessageEntity
    var retryOnFail: Boolean = false

    var callback: ((IMMessageEntity) -> Unit)? = null

    override fun invoke() {
        val userController = chatController.controlFactory.mUserController
        // Falls back to an empty name when there is no user controller or no info for the current
        // uid.
        val sourceName = userController?.getUserInfo(chatController.currentUid)?.nickName ?: ""
        val content = JSONObject()
        content.put("SID",sid)
        content.put("CourseId",courseId)
        content.put("CID",cid)
        content.put("TeacherUID",teacherUid)
        content.put("TeacherName",teacherName)
        content.put("ClassName",className)
        content.put("StartTime",startTime)
        content.put("MeetingTimeLength",meetingTimeLength)
        val data = JSONObject()
        data.put("strTalker",sourceName)
        // content is stored as a string, so the outer JSON carries it escaped rather than as a
        // nested object.
        data.put("content",content.toString())
        val message = data.toString()
        // 成员数量 + 每个成员的 uid
        val buffer = ByteBuffer.allocate(userIds.size*8+4)
        buffer.putInt(userIds.size);
        for (userId in userIds) {
            buffer.putLong(userId.toLong())
        }
        val mGroupMember = buffer.array()
        val request = ClusterSendRequest(
            senderUid = sequence,
            type = messageType,
            clusterId = 0L,
            subType = 12,
            title = message,
            content = targetId,
            extra = mGroupMember,
            timestamp = messageEntity.id)
        chatController.logInfo("Send kuai meeting message")
        // 执行请求
        chatController.sendAttachmentMessage(request)
        // 等待消息回执
        chatController.onMessageAckOrTimeout(messageEntity.id, retryOnFail, callback)
    }
}
