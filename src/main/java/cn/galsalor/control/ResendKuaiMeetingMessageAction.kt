/*
 * Resends a meeting message whose invited members travel in a binary body. The meeting fields
 * become JSON, nested as a string under "content" beside the sender name. The member uid list is
 * packed into bytes and sent with the stored message id through the controller's attachment path.
 * The same id and callback are then handed to onMessageAckOrTimeout.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMKiMeetingElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import java.nio.ByteBuffer
import org.json.JSONObject

/**
 * The constructor order is controller, elem, message, callback; the temp-room and text actions
 * take message before elem instead.
 */
class ResendKuaiMeetingMessageAction(private val controller: ChatController,
        private val elem:IMKiMeetingElem, private val message:IMMessageEntity, private val callback:((IMMessageEntity?)->Unit)?): () -> Unit {

    override fun invoke() {
        val jsonObject = JSONObject()
        jsonObject.put("SID", elem.sid)
        jsonObject.put("CourseId", elem.courseId)
        jsonObject.put("CID", elem.cid)
        jsonObject.put("TeacherUID", elem.teacherUid)
        jsonObject.put("TeacherName", elem.teacherName)
        jsonObject.put("ClassName", elem.meetingName)
        jsonObject.put("StartTime", elem.startTime)
        jsonObject.put("MeetingTimeLength", elem.timeLength)
        val extendJsonObject = JSONObject()
        extendJsonObject.put("strTalker", message.senderName)
        extendJsonObject.put("content", jsonObject.toString())
        val content = extendJsonObject.toString()
        // member count followed by each member uid
        val byteBuffer = ByteBuffer.allocate(elem.members.orEmpty().size * 8 + 4)
        // Capacity is 4 bytes for the Int count plus 8 per Long uid. Three members give 4 + 24 =
        // 28 bytes, and a null or empty list gives a 4-byte body holding 0.
        byteBuffer.putInt(elem.members.orEmpty().size)
        // ByteBuffer defaults to big-endian, so the count and each uid are laid out most
        // significant byte first.
        elem.members.orEmpty().forEach { uid-> byteBuffer.putLong(uid) }
        // array() returns the whole backing array, which is exactly filled because the allocated
        // size matched the writes.
        val body = byteBuffer.array()
        val request = ClusterSendRequest(message.clusterId, message.clusterType, 0L,
                12, content, "", body, message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id, false, callback)
    }
}
