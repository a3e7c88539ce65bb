/*
 * Resends a meeting message that carries no binary payload. The meeting fields are serialized to
 * JSON and nested as a string under "content" beside the sender name. They are sent through the
 * controller's attachment path with an empty body and empty push text. The stored message id is
 * reused for the request and for onMessageAckOrTimeout, which also receives the caller's callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterSendRequest
import cn.galsalor.storage.database.entity.im.IMMeetingElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import org.json.JSONObject

class ResendMeetingMessageAction(private val controller:ChatController, private val elem:IMMeetingElem,
                                         private val message:IMMessageEntity, private val callback:((IMMessageEntity?)->Unit)?): () -> Unit{

    override fun invoke() {
        val json = JSONObject()
        json.put("SID", elem.sid)
        json.put("CourseId", elem.courseId)
        json.put("CID", elem.cid)
        // Unlike the other meeting resend, no TeacherUID, ClassName or member list is sent here.
        json.put("TeacherName", elem.teacherName)
        json.put("StartTime", elem.startTime)
        json.put("MeetingTimeLength", elem.timeLength)
        val extendJsonObject = JSONObject()
        extendJsonObject.put("strTalker", message.senderName)
        extendJsonObject.put("content", json.toString())
        val content = extendJsonObject.toString()
        val request = ClusterSendRequest(message.clusterId, message.clusterType,
                0L, 10, content, "",
                ProtocolUtils.emptyByteArray, message.id)
        controller.sendAttachmentMessage(request)
        controller.onMessageAckOrTimeout(message.id, false, callback)
    }
}
