/*
 * Runs the live-room chat: it turns incoming room text, image, acknowledgement and custom packets
 * into chat items or LiveData events, and builds and sends outgoing image, revoke and update
 * messages through the shared LiveRoomController. Callers set controller, the course, lesson and
 * school ids, loginId and senderName before sending, because every outgoing message is stamped
 * with them and otherwise carries the zero or empty defaults. An outgoing image is kept in
 * pendingMessages until a delivered acknowledgement arrives for its sequence, and a not-delivered
 * acknowledgement resends the stored text. Revoke and update requests travel as custom payloads of
 * type 101 and 100, whose byte layout buildCustomPayload writes and onCustomMessage reads back.
 */
package cn.galsalor.liveroom.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import app.chat.ChatItem
import app.chat.OptionMessage
import app.chat.OptionMessageContent
import app.chat.SessionNotifyMessage
import app.chat.SessionTextMessage
import ui.util.IdGenerator
import cn.galsalor.common.util.FileUtil
import cn.galsalor.common.util.JsonHelper
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.common.util.StringUtil
import cn.galsalor.component.basic.BaseViewModel
import cn.galsalor.control.LiveRoomController
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.chat.MessageTextContent
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAck
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.FileUtils
import com.google.gson.Gson
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

class ChatMessageViewModel(application: Application) : BaseViewModel(application) {

    @SuppressLint("StaticFieldLeak")
    lateinit var context:Context

    init {
        // Taken from the Application, so this context lives as long as the process and not an
        // Activity.
        this.context = getApplication()
    }

    /**
     * Room identifiers copied into every outgoing RoomTextMessage, RoomEmotionMessage and
     * RoomCustomMessage; they stay 0 until a caller assigns them.
     */
    var courseId : Long = 0
    var lessonId : Long = 0
    var schoolId : Long = 0
    var controller: LiveRoomController? = null
    var loginId :Long = 0
    /**
     * Set by setTalkStatus and read by sendNoTalkTip; notifyTwoTeacherTalkState does not change
     * it.
     */
    var noTalk = false

    var clearInputEvent = MutableLiveData<String>()

    /**
     * Each post carries a one-item list holding only the newest chat item, so observers must
     * append it to what they already show.
     */
    var messageList = MutableLiveData<List<ChatItem>>()
    val customMessageEvent = MutableLiveData<OptionMessage>()
    var senderName: String  = ""
    /**
     * Receives the chat sequence of every delivered acknowledgement, even when no pending message
     * matches it.
     */
    var ackSequenceEvent = MutableLiveData<Long>()
    /**
     * Keyed by the send sequence that sendImageMessage creates, so acknowledgements can look up
     * the message by their chatSequence.
     */
    var pendingMessages = hashMapOf<Long,SessionTextMessage>()


    /**
     * Registered with the controller elsewhere; its callbacks post to LiveData, so they may run
     * off the main thread.
     */
    val chatReceiver = object : LiveRoomController.OnChatReceiver {
        override fun onTextMessage(sender: Long, message: RoomTextMessage) {
            // The wall-clock milliseconds plus the next generator id form the local sequence for
            // the received item.
            val sendMsgSeq = System.currentTimeMillis() + IdGenerator.instance.nextId()
            // The "type" field of the JSON text selects the item type; text that is not a JSON
            // object, or has no "type", falls back to 0.
            val type = try {
                JSONObject(message.message).optInt("type",0)
            } catch (e:JSONException) {
                e.printStackTrace()
                0
            }
            // Received items pass 1 in the fourth argument, where messages this device sends pass
            // 0.
            val item = SessionTextMessage(message.groupId,sender,message.message,
                1,"",false,sendMsgSeq,message.time,type)
            // Set on the main thread: postValue keeps only the last value posted before it runs, so texts arriving together were lost.
            viewModelScope.launch(Dispatchers.Main) { messageList.value = listOf(item) }
            // Posted with an empty string after every received text message.
            clearInputEvent.postValue("")
        }

        override fun onEmotionMessage(sender: Long, message: RoomEmotionMessage) {
            val folder = "${FileUtils.getExternalCacheDir()?.absolutePath}/RoomImage/"
            val fileName = folder +
                    "${message.fileName}.jpg"
            // The file name comes from the sender, so a name such as "../x" would resolve outside
            // RoomImage; such images are dropped without writing.
            if (!isInsideFolder(folder, fileName)) return
            FileUtil.writeFile(fileName,message.data)
        }

        override fun onMessageAck(sender: Long, message: List<RoomMessageReceiveAck>) {
            message.forEach { msg ->
                when (msg.chatCommand) {
                    // delivered: drop it from the pending messages
                    67503216 -> {
                        ackSequenceEvent.postValue(msg.chatSequence)
                        // The lookup uses the ack's chatSequence, but removal uses the stored
                        // item's messageSequenceId, so the entry only clears when that field
                        // equals the key it was stored under.
                        val item = pendingMessages[msg.chatSequence]
                        if (item != null) {
                            pendingMessages.remove(item.messageSequenceId)
                        }
                    }
                    // not delivered: send the pending message again
                    67503217 -> {
                        // A resend leaves the entry in pendingMessages, so every further
                        // not-delivered ack sends it again until a delivered ack removes it.
                        val pendingMsg = pendingMessages[msg.chatSequence]
                        if (pendingMsg != null) {
                            // The pending item's stored JSON text is sent again as a text message,
                            // with the controller's groupId narrowed to a byte, or 0 when there is
                            // no controller.
                            val message = RoomTextMessage(courseId, schoolId, lessonId,
                                    this@ChatMessageViewModel.controller?.groupId?.toByte() ?: 0,
                                    pendingMsg.timestamp, "", pendingMsg.textMessage, pendingMsg.time, byteArrayOf(0))

                            this@ChatMessageViewModel.controller?.sendTextMessage(message)
                        }
                    }
                }
            }

        }

        override fun onCustomMessage(sender: Long, message: RoomCustomMessage) {
            message.data.forEach { byteArray ->
                val byteBuffer = ByteBuffer.wrap(byteArray)
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val type = byteBuffer.int
               // Only update (100) and revoke (101) payloads are decoded; any other type is
               // skipped without an event.
               if (type == 100 || type == 101) {
                   val info = ProtocolUtils.readString(byteBuffer)
                   val content = JsonHelper.jsonToObject(info, OptionMessageContent::class.java)
                   customMessageEvent.postValue(OptionMessage(type,content, sender))
               }
            }
        }
    }

    private fun isInsideFolder(folder: String, path: String): Boolean {
        // canonicalPath resolves "..", "." and symlinks and drops the trailing slash, so both
        // paths are compared in resolved form.
        val base = File(folder).canonicalPath
        val target = File(path).canonicalPath
        // The appended separator stops a sibling such as ".../RoomImage2/a.jpg" from passing as
        // inside ".../RoomImage"; the folder itself also fails.
        return target.startsWith(base + File.separator)
    }

    fun buildTraceJson(msgID: String?, sender: Long,
                       receiveTime: Int, originalMsg: String): String {
        val json = JSONObject()
        try {
            // When a message id exists it alone identifies the message; without one, the sender,
            // receive time and full original content are sent instead.
            if (!StringUtil.isEmpty(msgID)) json.put("msgID",msgID)
            else {
                json.put("sender", sender)
                json.put("receiveTime", receiveTime)
                json.put("originalMsg", originalMsg)
            }
            return json.toString()
        } catch (e:JSONException) {
            e.printStackTrace()
        }
        // Reached only when JSONObject.put throws, so callers get an empty string.
        return ""
    }

    fun sendMessageRevoke(item: ChatItem) {
        if (item is SessionTextMessage) {
            // Items that are not SessionTextMessage, or whose text does not parse into
            // MessageTextContent, send nothing.
            val traceInfo = JsonHelper.jsonToObject(item.textMessage,
                    MessageTextContent::class.java)
            traceInfo?.apply {
                // Inside apply, msgId and this refer to the parsed content, so Gson serializes the
                // message content and not the view model.
                val msgTraceInfo = buildTraceJson(msgId,item.sendUId,
                        item.timestamp.toInt(),Gson().toJson(this))
                // Network time is in milliseconds; dividing by 1000 gives seconds that fit in an
                // Int.
                val time = (NetworkTime.getInstance().currentNetworkTime / 1000).toInt()
                val sendMsgSequence = System.currentTimeMillis() + IdGenerator.instance.nextId()
                controller?.sendCustomMessage(RoomCustomMessage(
                        courseId,schoolId,lessonId,controller?.groupId?.toByte() ?: 0,time,
                        listOf(this@ChatMessageViewModel.buildCustomPayload(msgTraceInfo,101)),
                        sendMsgSequence, "".toByteArray()
                ))
            }
        }
    }

    /**
     * Same steps as sendMessageRevoke, except that the payload type is 100 instead of 101.
     */
    fun sendMessageUpdate(item: ChatItem) {
        if (item is SessionTextMessage) {
            val traceInfo = JsonHelper.jsonToObject(item.textMessage,
                    MessageTextContent::class.java)
            traceInfo?.apply {
                val msgTraceInfo = buildTraceJson(msgId,item.sendUId,
                        item.timestamp.toInt(),Gson().toJson(this))
                val time = (NetworkTime.getInstance().currentNetworkTime / 1000).toInt()
                val sendMsgSequence = System.currentTimeMillis() + IdGenerator.instance.nextId()
                controller?.sendCustomMessage(RoomCustomMessage(
                        courseId,schoolId,lessonId,controller?.groupId?.toByte() ?: 0,time,
                        listOf(this@ChatMessageViewModel.buildCustomPayload(msgTraceInfo,100)),
                        sendMsgSequence, "".toByteArray()
                ))
            }
        }
    }

    /**
     * The "type" key written here is the one onTextMessage reads back to choose an item's type.
     */
    fun buildMessageJson(uuid:String, type:Int,msg:String,senderName: String): String {
        val json = JSONObject()
        try {
            json.put("msgID",uuid)
            json.put("type",type)
            json.put("content",msg)
            json.put("sendName",senderName)
            return json.toString()
        } catch (e:JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    fun sendImageMessage(sourcePath:String) {
        // The same random name is used for the local cache copy and in the emotion message, which
        // receivers save as RoomImage/<name>.jpg.
        val fileName = UUID.randomUUID().toString()
        val time = (NetworkTime.getInstance().currentNetworkTime / 1000).toInt()
        val sendMsgSequence = System.currentTimeMillis() + IdGenerator.instance.nextId()
        val type = 1
        val uuid = UUID.randomUUID().toString()

        val message = buildMessageJson(uuid,1,fileName,senderName)
        val groupId = controller?.groupId?.toByte() ?: 0

        // The cache copy runs in a coroutine and does not hold up the send, which reads the bytes
        // from sourcePath directly.
        viewModelScope.launch {
            val targetPath = "${FileUtils.getExternalCacheDir()?.absolutePath}/RoomImage/$fileName.jpg"
            FileUtil.copy(sourcePath, targetPath)
        }

        val item = SessionTextMessage(groupId,loginId,message,0,"",false,
                sendMsgSequence, time,type)
        // Stored before sending so an acknowledgement that arrives quickly still finds the entry.
        pendingMessages[sendMsgSequence] = item
        messageList.postValue(listOf(item))
        // An unreadable source file is sent as an empty byte array and is not treated as an error.
        val datas = ProtocolUtils.readFile(sourcePath) ?: ByteArray(0)
        val sendImageMessage = RoomEmotionMessage(courseId, schoolId,
                lessonId, groupId, time, 2.toByte(),fileName,datas,sendMsgSequence, "".toByteArray())
        controller?.sendEmotionMessage(sendImageMessage)
    }

    /**
     * Stores the flag for later sendNoTalkTip checks and shows msg as a notice item.
     */
    fun setTalkStatus(msg:String,disable:Boolean) {
        noTalk = disable
        val timeStamp = NetworkTime.getInstance().currentNetworkTime / 1000
        val item = SessionNotifyMessage(timeStamp, msg)
        messageList.postValue(listOf(item))
    }

    fun notifyTwoTeacherTalkState(disable: Boolean) {
        val msg =
        if (disable) context.getString(R.string.classroom_two_teacher_no_talk)
        else context.getString(R.string.classroom_two_teacher_can_talk)

        val timeStamp = NetworkTime.getInstance().currentNetworkTime / 1000
        val item = SessionNotifyMessage(timeStamp, msg)
        messageList.postValue(listOf(item))

    }

    // int type, then the string, then a terminating zero byte
    fun buildCustomPayload(msg:String,type:Int): ByteArray {
        // Four bytes for the int type plus one for the terminating zero: a 10-byte string gives 15
        // bytes, with type at 0–3, text at 4–13 and zero at 14. ProtocolUtils.toByteArray must
        // return exactly getStringByteLength bytes, or put overflows the buffer.
        val buf = ByteBuffer.allocate(ProtocolUtils.getStringByteLength(msg) + 5)
        // Little-endian order matches what onCustomMessage expects when it reads the type.
        buf.order(ByteOrder.LITTLE_ENDIAN)
        buf.putInt(type)

        buf.put(ProtocolUtils.toByteArray(msg))
        buf.put(0)
        return buf.array()
    }

    fun sendNoTalkTip() {
        // Nothing is shown when the current user is not a member of the controller's room.
        val roomMember = controller?.getRoomMember(AccountUtils.getCurrentLoginId())
        if (roomMember != null) {
            // Only members with identity 1 get the tip, and only while noTalk is set.
            if (roomMember.identity == 1 && noTalk) {
                val timeStamp = NetworkTime.getInstance().currentNetworkTime / 1000
                val item = SessionNotifyMessage(timeStamp, context.getString(R.string.classroom_no_talk))
                messageList.postValue(listOf(item))
            }
        }
    }

}
