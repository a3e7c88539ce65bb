/*
 * Keeps the local chat store in step with the server. onChannelRead routes incoming packets by
 * their header check code to handlers that turn protocol bodies into IMMessageEntity rows, patch
 * earlier messages they point at (revoke, shield, attachment change) and refresh the matching
 * conversation row. Outgoing sends first save a local SENDING message and check that the cluster
 * still exists. They then send the request and wait for either the ack handler to mark the message
 * completed or the timer to mark it failed and queue it. Conversation rows are built or refreshed
 * from cluster, snapshot and read-cursor data; onInit refreshes the user id and onRelease closes
 * the result channel.
 */
package cn.galsalor.control

import android.text.TextUtils
import cn.galsalor.entity.ForwardMessageWrapper
import cn.galsalor.entity.NewMessageWrapper
import cn.galsalor.entity.RequestMessageUser
import cn.galsalor.entity.SendBackMessageWrapper
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.ReceivedPack as Packet
import cn.galsalor.medusa.codec.ReceivedMessage as PacketBody
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.cluster.ClusterOperatorPacket as AlreadyReadCursorRequest
import cn.galsalor.protocol.cluster.ClusterMemberIdListResponse as AtMessageIdsReceivedBody
import cn.galsalor.protocol.cluster.ClusterMessagePush as AttachmentMessageReceivedBody
import cn.galsalor.protocol.cluster.ClusterSendRequest as AttachmentMessageRequest
import cn.galsalor.protocol.cluster.WrappedMessage as AttachmentUpdateMsgData
import cn.galsalor.protocol.cluster.GroupMuteMessage as BannedMsgData
import cn.galsalor.protocol.cluster.ClusterEventLog as CancelMessageReceivedBody
import cn.galsalor.protocol.cluster.DataPacket as CancelMessageRequest
import cn.galsalor.protocol.cluster.ClusterContactCard as CardMsgData
import cn.galsalor.protocol.cluster.ClusterCourseNotice as ClassCardMsgData
import cn.galsalor.protocol.cluster.ClusterMemberInfo
import cn.galsalor.protocol.cluster.IMMessage as ClusterMessageData
import cn.galsalor.protocol.cluster.ClusterMessageReceiveAckNotify
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.protocol.cluster.EmojiMessage as EmotionMsgData
import cn.galsalor.protocol.cluster.ClusterEventPush as EventMessageNotify
import cn.galsalor.protocol.cluster.ClusterEventMsg as EventMsgData
import cn.galsalor.protocol.cluster.FileShareNotify as FileMsgData
import cn.galsalor.protocol.cluster.ClassMeetingNotify as FreeMeetingMsgData
import cn.galsalor.protocol.cluster.ClusterRecordListResponse as IMMessageListReceivedBody
import cn.galsalor.protocol.cluster.FileShareMessage2 as ImageMsgData
import cn.galsalor.protocol.cluster.ClassMeetingMessage as MeetingMsgData
import cn.galsalor.protocol.cluster.ClusterOperationRequest as MessageListRequest
import cn.galsalor.protocol.cluster.BaseMessage as MsgData
import cn.galsalor.protocol.cluster.MsgType
import cn.galsalor.protocol.cluster.ClusterTargetMsg as RevokeMsgData
import cn.galsalor.protocol.cluster.ClusterOperationNotify as ShieldMessageReceivedBody
import cn.galsalor.protocol.cluster.ClusterProfileUpdateRequest as ShieldMessageRequest
import cn.galsalor.protocol.cluster.MsgOperationInfo as ShieldMsgData
import cn.galsalor.protocol.cluster.ChatMessageEnvelope as ShieldedMsgData
import cn.galsalor.protocol.cluster.FileShareMessage as TaskMsgData
import cn.galsalor.protocol.cluster.TextMessage as TempRoomMsgData
import cn.galsalor.protocol.cluster.FileShareNotice as TestPagerMsgData
import cn.galsalor.protocol.cluster.ResourceShareMessage as TestQuestionsMsgData
import cn.galsalor.protocol.cluster.ResponsePacket as TextMessageReceivedBody
import cn.galsalor.protocol.cluster.ReplyMessage as TextMsgData
import cn.galsalor.protocol.cluster.ClusterUserConfigNotify as UpdateAlreadyReadCursorReceivedBody
import cn.galsalor.protocol.cluster.ClusterMessageNotice as UpdateAttachmentMessageReceivedBody
import cn.galsalor.protocol.cluster.FileShareMessage3 as VideoMsgData
import cn.galsalor.protocol.cluster.AudioMessage as VoiceMsgData
import cn.galsalor.storage.database.dao.MessageDao
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.im.ImStatusCodes
import cn.galsalor.storage.database.entity.im.IMBannedElem
import cn.galsalor.storage.database.entity.im.IMCardElem
import cn.galsalor.storage.database.entity.im.IMChangeElem
import cn.galsalor.storage.database.entity.im.IMClassCardElem
import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMEmotionElem
import cn.galsalor.storage.database.entity.im.IMEventElem
import cn.galsalor.storage.database.entity.im.IMFileElem
import cn.galsalor.storage.database.entity.im.IMImageElem
import cn.galsalor.storage.database.entity.im.IMKiMeetingElem
import cn.galsalor.storage.database.entity.im.IMMeetingElem
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMRevokeElem
import cn.galsalor.storage.database.entity.im.IMShieldElem
import cn.galsalor.storage.database.entity.im.IMShieldedElem
import cn.galsalor.storage.database.entity.im.IMTaskElem
import cn.galsalor.storage.database.entity.im.IMTempRoomElem
import cn.galsalor.storage.database.entity.im.IMTestPagerElem
import cn.galsalor.storage.database.entity.im.IMTestQuestionsElem
import cn.galsalor.storage.database.entity.im.IMTextElem
import cn.galsalor.storage.database.entity.im.IMVideoElem
import cn.galsalor.storage.database.entity.im.IMVoiceElem
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.im.ImEventMsgType
import cn.galsalor.storage.database.entity.im.MessageElem
import cn.galsalor.storage.database.entity.im.MessageState
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.DelayDistinctExecutor
import cn.galsalor.utils.FileUtils
import cn.galsalor.utils.PictureUtils
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/**
 * 消息控制器，执行消息/会话/已读光标的维护
 */
class ChatController : BaseController(), ReceivedObserver {

    // 当前登录用户ID
    internal var currentUid: Long = AccountUtils.getCurrentLoginId()

    // 消息持久化数据访问对象
    internal val messageDao = MessageDao(::fireEvent)

    /**
     * 消息转发通道
     */
    private val forwardMessages = MessageQueue<IMMessageEntity>()

    /**
     * 消息发送失败通道 (超时，未连接，发送失败)
     */
    private val sendBackMessages = MessageQueue<IMMessageEntity>()

    /**
     * 消息发送结果通道
     */
    internal val sendChannel = Channel<IMMessageEntity>()

    /**
     * Registers this controller for incoming packets so that onChannelRead receives them;
     * onRelease removes the registration again.
     */
    init {
        addObserver(this)
    }

    // 文件名须为单一名称，不含目录部分
    private fun isPlainFileName(name: String): Boolean =
        name.isNotEmpty() && name != "." && name != ".." && !name.contains('/') && !name.contains('\\') &&
                File(name).name == name

    // 将被屏蔽的消息还原为原始内容
    private fun restoreShieldedMessage(message: IMMessageEntity) {
        // Only messages whose elem is an IMShieldedElem are touched and saved; anything else
        // returns unchanged. The stored msgElemType name picks the class that Gson parses msgData
        // into, and elemType is set to match, undoing the wrap made by
        // onShieldOrShowMessageReceived and onShieldSensitiveMessageReceived. A msgElemType not
        // listed here, such as EVENT or MEETING, leaves the shielded elem and type in place, yet
        // the message is still saved.
        if (message.elem is IMShieldedElem) {
            val shieldedElem = message.elem as IMShieldedElem
            when (shieldedElem.msgElemType) {
                ImElemType.TEXT.name -> {
                    message.elemType = ImElemType.TEXT
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMTextElem::class.java)
                }
                ImElemType.IMAGE.name -> {
                    message.elemType = ImElemType.IMAGE
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMImageElem::class.java)
                }
                ImElemType.TEMP_ROOM.name -> {
                    message.elemType = ImElemType.TEMP_ROOM
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMTempRoomElem::class.java)
                }
                ImElemType.CARD.name -> {
                    message.elemType = ImElemType.CARD
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMCardElem::class.java)
                }
                ImElemType.VOICE.name -> {
                    message.elemType = ImElemType.VOICE
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMVoiceElem::class.java)
                }
                ImElemType.VIDEO.name -> {
                    message.elemType = ImElemType.VIDEO
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMVideoElem::class.java)
                }
                ImElemType.FILE.name -> {
                    message.elemType = ImElemType.FILE
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMFileElem::class.java)
                }
                ImElemType.EMOTION.name -> {
                    message.elemType = ImElemType.EMOTION
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMEmotionElem::class.java)
                }
                ImElemType.TASK.name -> {
                    message.elemType = ImElemType.TASK
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMTaskElem::class.java)
                }
                ImElemType.CLASS_CARD.name -> {
                    message.elemType = ImElemType.CLASS_CARD
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMClassCardElem::class.java)
                }
                ImElemType.TEST_QUESTIONS.name -> {
                    message.elemType = ImElemType.TEST_QUESTIONS
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMTestQuestionsElem::class.java)
                }
                ImElemType.TEST_PAGER.name -> {
                    message.elemType = ImElemType.TEST_PAGER
                    message.elem = Gson().fromJson(shieldedElem.msgData, IMTestPagerElem::class.java)
                }
            }
            // The save comes after the when, so a restored elem and its type are written together
            // in one save.
            messageDao.saveMessage(message)
        }
    }

    // 以秒级时间戳与消息ID拼接出消息时间戳
    private fun affixTimestamp(timestamp: Int, msgId: Long): Long {
        // Seconds are scaled to milliseconds and the msgId is added on top: timestamp 5 with msgId
        // 42 gives 5042. Handlers store this combined value in IMMessageEntity.timestamp, while
        // conversation rows keep the raw seconds.
        val affixTimestamp = (1000L * timestamp) + msgId
        logDebug("Affix timestamp -> timestamp:$timestamp msgId:$msgId affixTimestamp:$affixTimestamp")
        return affixTimestamp
    }

    // 更新会话明细
    private fun updateConversationProfile(conversation: IMConversationEntity): IMConversationEntity {
        // The conversation is filled from the cluster record inside the cluster controller block.
        // The title is the value of the if, so a missing cluster sets only the title, to an empty
        // string, and leaves every other field untouched. The same object is returned and nothing
        // is persisted here, so callers such as createConversation, syncConversationProfile and
        // syncConversationProfiles store it themselves.
        controlFactory.getClusterController {
            val cluster = getClusterWithConfig(conversation.clusterId, conversation.clusterType)
            conversation.title = if (cluster != null) {
                val userConfig = cluster.userConfig
                // A non-empty alias wins over the cluster's displayName, which is only the
                // fallback in the last line of this branch.
                val aliasTitle = if (!TextUtils.isEmpty(userConfig.alias)) {
                    userConfig.alias
                } else null
                conversation.msgFlags = userConfig.msgFlags
                // The read cursor copied here is what syncConversationProfile and
                // syncConversationProfiles later compare with lastMsgId to decide whether a hidden
                // conversation is shown again.
                conversation.readCursorMsgId = userConfig.readCursorMsgID

                // 处理获取会话最近一条消息
                getLatestMessage(conversation.clusterId, conversation.clusterType)?.let { message ->
                    conversation.lastDisplayMsg = message
                }

                // 处理创建人UID
                conversation.sid = cluster.sid
                // 处理会话状态
                conversation.clusterStatus = cluster.status

                // 会话当前状态
                val selfMember = getSelfMember(conversation.clusterId, conversation.clusterType)
                // When the current user is not found as a member, ownerStatus falls to -1, the
                // same default that createConversation and checkConversations give a new row, and
                // ownerSettings keeps its old value.
                if (selfMember != null) {
                    conversation.ownerSettings = selfMember.settings
                    conversation.ownerStatus = selfMember.status
                } else {
                    conversation.ownerStatus = (-1).toByte()
                }

                conversation.avatar = cluster.small
                aliasTitle ?: cluster.displayName
            } else {
                ""
            }
        }
        return conversation
    }

    // 将协议消息数据转换为本地消息
    private fun createMessageFromData(clusterId: Long, clusterType: Short, data: ClusterMessageData): IMMessageEntity {
        // Starts as UNKNOWN with a bare MessageElem, so branches that set neither keep that value;
        // case 23 relies on this. senderName has no default, so every branch assigns it, and an
        // empty name is filled in after the when.
        var elemType: ImElemType = ImElemType.UNKNOWN
        var elem: MessageElem = MessageElem(elemType.name)
        var senderName: String
        var at: LongArray = LongArray(0)
        // Branches key on the MsgType ordinal, using the same index-to-type table as
        // dataTypeToElemType. An ordinal above 23 throws NoWhenBranchMatchedException, which
        // reaches the caller.
        when (data.msgType.ordinal) {
            0 -> {
                elemType = ImElemType.TEXT
                val text = data.msgData as TextMsgData
                senderName = text.senderName
                elem = IMTextElem(text.content, text.pushContent)
                // Only text messages carry at-targets; every other branch leaves the empty array.
                at = text.targetMembers
            }
            1 -> {
                elemType = ImElemType.IMAGE
                val image = data.msgData as ImageMsgData
                senderName = image.senderName
                elem = IMImageElem(image.shareId, image.shareUid, image.fileId, image.fileAttr, image.pushContent)
                // The thumbnail bytes carried in the packet are written synchronously to the path
                // derived from fileId, but only when fileId is a single name with no directory
                // part, so the joined path ends directly under the thumbnail location. Otherwise
                // the message is still built and only a warning is logged.
                if (isPlainFileName(image.fileId)) {
                    FileUtils.writeFile(PictureUtils.getThumbnailPath(image.fileId), image.data)
                } else {
                    logWarn("invalid image file name: ${image.fileId}")
                }
            }
            2 -> {
                elemType = ImElemType.TEMP_ROOM
                val tempRoom = data.msgData as TempRoomMsgData
                senderName = tempRoom.senderName
                elem = IMTempRoomElem(tempRoom.content, tempRoom.pushContent)
            }
            3 -> {
                elemType = ImElemType.CARD
                val card = data.msgData as CardMsgData
                senderName = card.senderName
                elem = IMCardElem(
                    card.uid,
                    card.name,
                    card.mobile,
                    card.gender,
                    card.location,
                    card.sign,
                    card.birthday,
                    card.pushContent
                )
            }
            4 -> {
                elemType = ImElemType.VOICE
                val audio = data.msgData as VoiceMsgData
                senderName = audio.senderName
                elem = IMVoiceElem(audio.fileId, audio.length, audio.pushContent, false)
                // Same single-name guard as for images: the voice bytes are written to
                // FileUtils.getVoicePath(fileId) only for a plain file name, and the elem is built
                // either way.
                if (isPlainFileName(audio.fileId)) {
                    val filePath = FileUtils.getVoicePath(audio.fileId)
                    FileUtils.writeFile(filePath, audio.data)
                } else {
                    logWarn("invalid voice file name: ${audio.fileId}")
                }
            }
            5 -> {
                elemType = ImElemType.VIDEO
                val video = data.msgData as VideoMsgData
                senderName = video.senderName
                elem = IMVideoElem(video.shareId, video.shareUid, video.fileName, video.fileSize, video.pushContent)
            }
            6 -> {
                elemType = ImElemType.FILE
                val file = data.msgData as FileMsgData
                senderName = file.senderName
                elem = IMFileElem(file.shareId, file.shareUid, file.fileName, file.fileSize, file.pushContent)
            }
            7 -> {
                elemType = ImElemType.EVENT
                val event = data.msgData as EventMsgData
                // Event actions map by ordinal to ImEventMsgType in the same order
                // onEventMessageNotify uses, and an unknown ordinal throws. System events carry no
                // sender name, so the empty name is replaced after the when by the nickname of
                // data.senderUid, if one is known.
                val type = when (event.action.ordinal) {
                    0 -> ImEventMsgType.STATE_CHANGED
                    1 -> ImEventMsgType.NAME_CHANGED
                    2 -> ImEventMsgType.TRANSFER
                    3 -> ImEventMsgType.MEMBER_INCREASE
                    4 -> ImEventMsgType.MEMBER_DELETE
                    5 -> ImEventMsgType.UNKNOWN
                    else -> throw NoWhenBranchMatchedException()
                }
                elem = IMEventElem(event.operatorUid, type.name, event.content)
                senderName = ""
            }
            8 -> {
                elemType = ImElemType.EMOTION
                val emotion = data.msgData as EmotionMsgData
                senderName = emotion.senderName
                elem = IMEmotionElem(
                    emotion.faceId,
                    emotion.pkgId,
                    emotion.timeTag,
                    emotion.url,
                    emotion.thumb,
                    emotion.descZh,
                    emotion.descEn,
                    emotion.version,
                    emotion.pushContent
                )
            }
            9 -> {
                elemType = ImElemType.TASK
                val agent = data.msgData as TaskMsgData
                senderName = agent.senderName
                elem = IMTaskElem(agent.shareId, agent.shareUid, agent.fileName, agent.resourceId, agent.resourceType, agent.pushContent)
            }
            10 -> {
                elemType = ImElemType.FREE_MEETING
                val meeting = data.msgData as FreeMeetingMsgData
                senderName = meeting.senderName
                elem = IMMeetingElem(
                    meeting.sid,
                    meeting.courseId,
                    meeting.cid,
                    meeting.teacherName,
                    meeting.startTime,
                    meeting.timeLength
                )
            }
            11 -> {
                elemType = ImElemType.BANNED
                val banned = data.msgData as BannedMsgData
                senderName = banned.senderName
                elem = IMBannedElem(banned.type, banned.operatorUid, banned.isMute, banned.targetUid, banned.duration)
            }
            12 -> {
                elemType = ImElemType.REVOKE
                val revoke = data.msgData as RevokeMsgData
                elem = IMRevokeElem(revoke.targetMsgId)

                // A revoke message also rewrites the stored target: its elemType becomes REVOKED
                // while its elem stays as it was. If the target is not stored locally, only the
                // revoke message itself is produced.
                messageDao.getMessage(clusterId, clusterType, revoke.targetMsgId)?.let {
                    it.elemType = ImElemType.REVOKED
                    messageDao.saveMessage(it)
                }
                senderName = ""
            }
            13 -> {
                elemType = ImElemType.REVOKED
                senderName = ""
            }
            14 -> {
                elemType = ImElemType.CHANGE

                // The change message rewrites the stored target through updateAttachmentElem and
                // keeps a JSON copy of the resulting elem, tagged with the target's new type name,
                // so the change can be shown without reloading the target.
                val change = data.msgData as AttachmentUpdateMsgData
                val changedMsgElem =
                    updateAttachmentElem(clusterId, clusterType, change.msgId, change.msgType, change.msgData)

                elem = IMChangeElem(
                    change.msgId,
                    dataTypeToElemType(change.msgType).name,
                    Gson().toJson(changedMsgElem)
                )
                senderName = ""
            }
            15 -> { // 消息屏蔽
                elemType = ImElemType.SHIELD

                // Only the target's elemType is switched to SHIELDED here; its elem is not
                // wrapped, unlike the live path in onShieldOrShowMessageReceived.
                val shieldMsgElem = data.msgData as ShieldMsgData
                elem = IMShieldElem(
                    shieldMsgElem.targetMsgId,
                    shieldMsgElem.operation,
                    shieldMsgElem.option,
                    elemType.name
                )

                // 更新被屏蔽消息的类型
                messageDao.getMessage(clusterId, clusterType, shieldMsgElem.targetMsgId)?.let {
                    it.elemType = ImElemType.SHIELDED
                    messageDao.saveMessage(it)
                }
                senderName = ""
            }
            16 -> {
                elemType = ImElemType.SHIELDED

                // The wrapped inner message is converted by a recursive call, which also runs all
                // side effects of its own type, such as file writes and target updates. Only its
                // elem is kept, stored as JSON together with its type name so that
                // restoreShieldedMessage can parse it back.
                val shieldedMsgElem = data.msgData as ShieldedMsgData

                // 处理被屏蔽的数据
                val sourceElem = createMessageFromData(clusterId, clusterType, shieldedMsgElem.message).elem

                elem = IMShieldedElem(
                    shieldedMsgElem.operatorUid,
                    shieldedMsgElem.timestamp,
                    shieldedMsgElem.option,
                    sourceElem?.elemType,
                    Gson().toJson(sourceElem),
                    elemType.name
                )
                senderName = ""
            }
            17 -> { // 敏感词汇
                elemType = ImElemType.SHIELD_SENSITIVE

                val shieldMsgElem = data.msgData as ShieldMsgData
                elem = IMShieldElem(
                    shieldMsgElem.targetMsgId,
                    shieldMsgElem.operation,
                    shieldMsgElem.option,
                    elemType.name
                )

                // Same as case 15, but the target becomes SHIELDED_SENSITIVE, the type that
                // onShieldSensitiveMessageReceived also uses.
                messageDao.getMessage(clusterId, clusterType, shieldMsgElem.targetMsgId)?.let {
                    it.elemType = ImElemType.SHIELDED_SENSITIVE
                    messageDao.saveMessage(it)
                }
                senderName = ""
            }
            18 -> {
                elemType = ImElemType.SHIELDED_SENSITIVE

                // Same recursive unwrapping as case 16; only the type names differ.
                val shieldedMsgElem = data.msgData as ShieldedMsgData

                // 处理被屏蔽的数据
                val sourceElem = createMessageFromData(clusterId, clusterType, shieldedMsgElem.message).elem

                elem = IMShieldedElem(
                    shieldedMsgElem.operatorUid,
                    shieldedMsgElem.timestamp,
                    shieldedMsgElem.option,
                    sourceElem?.elemType,
                    Gson().toJson(sourceElem),
                    elemType.name
                )
                senderName = ""
            }
            19 -> {
                elemType = ImElemType.MEETING

                val kiMeeting = data.msgData as MeetingMsgData
                senderName = kiMeeting.senderName
                elem = IMKiMeetingElem(
                    kiMeeting.sid,
                    kiMeeting.courseId,
                    kiMeeting.cid,
                    kiMeeting.teacherUid,
                    kiMeeting.teacherName,
                    kiMeeting.meetingName,
                    kiMeeting.members,
                    kiMeeting.startTime,
                    kiMeeting.timeLength
                )
            }
            20 -> {
                elemType = ImElemType.CLASS_CARD
                val card = data.msgData as ClassCardMsgData
                senderName = card.senderName
                elem = IMClassCardElem(
                    card.sid,
                    card.courseId,
                    card.className,
                    card.pushContent
                )
            }
            21 -> {
                elemType = ImElemType.TEST_QUESTIONS
                val question = data.msgData as TestQuestionsMsgData
                senderName = question.senderName
                elem = IMTestQuestionsElem(
                    question.shareId,
                    question.shareUid,
                    question.fileName,
                    question.resourceId,
                    question.resourceType,
                    question.pushContent
                )
            }
            22 -> {
                elemType = ImElemType.TEST_PAGER
                val question = data.msgData as TestPagerMsgData
                senderName = question.senderName
                elem = IMTestPagerElem(
                    question.shareId,
                    question.shareUid,
                    question.fileName,
                    question.resourceId,
                    question.resourceType,
                    question.pushContent
                )
            }
            23 -> {
                // Ordinal 23 keeps elemType UNKNOWN and rebuilds the bare elem with that name.
                elem = MessageElem(elemType.name)
                senderName = ""
            }
            else -> throw NoWhenBranchMatchedException()
        }

        // 处理发送者名称
        if (senderName.isEmpty()) {
            // Fallback for branches that left the name empty: the nickname from the user
            // controller, or an empty string when the controller or the user is missing.
            senderName = controlFactory.mUserController?.getUserInfo(data.senderUid)?.nickName ?: ""
        }

        // The local id is 0 and the timestamp is still the raw seconds from data. Callers that
        // receive a pushed or listed message replace it once with affixTimestamp(timestamp,
        // msgId); converting it a second time would scale it again.
        return IMMessageEntity(
            0L,
            data.msgId,
            clusterId,
            clusterType,
            data.senderUid,
            senderName,
            at.asList(),
            elemType,
            elem,
            data.timestamp.toLong()
        )
    }

    // 创建本地消息内容
    internal fun createLocalMessage(
        clusterId: Long,
        clusterType: Short,
        localMsgType: ImElemType,
        data: MessageElem,
        at: List<Long> = emptyList()
    ): IMMessageEntity {

        // 以网络时间（整秒）加上最后一条消息ID作为本地消息时间戳
        val localMsgId = (controlFactory.mBasicController.currentNetworkTime / 1000L) * 1000L +
                (getLastMessage(clusterId, clusterType)?.msgId ?: 0L)

        // Worked example of the value above: a network time of 12345 ms truncates to 12000, and
        // with a last stored msgId of 7 the result is 12007. A cluster with no stored message adds
        // 0.
        val nickName = controlFactory.mUserController?.getUserInfo(currentUid)?.nickName ?: ""

        // The value computed above fills the timestamp slot, not the id. The local id and the
        // server msgId both start at 0, the sender is the current user, and the state stays
        // SENDING until onMessageReceiveAck or onMessageTimeout changes it.
        return IMMessageEntity(
            0L,
            0L,
            clusterId,
            clusterType,
            currentUid,
            nickName,
            at,
            localMsgType,
            data,
            localMsgId,
            MessageState.SENDING,
            true
        )
    }

    /**
     * Maps a MsgType ordinal to the local type with the same table that createMessageFromData
     * uses. Here it only names the type inside IMChangeElem, and it throws on an ordinal above 23.
     */
    private fun dataTypeToElemType(dataType: MsgType): ImElemType = when (dataType.ordinal) {
        0 -> ImElemType.TEXT
        1 -> ImElemType.IMAGE
        2 -> ImElemType.TEMP_ROOM
        3 -> ImElemType.CARD
        4 -> ImElemType.VOICE
        5 -> ImElemType.VIDEO
        6 -> ImElemType.FILE
        7 -> ImElemType.EVENT
        8 -> ImElemType.EMOTION
        9 -> ImElemType.TASK
        10 -> ImElemType.FREE_MEETING
        11 -> ImElemType.BANNED
        12 -> ImElemType.REVOKE
        13 -> ImElemType.REVOKED
        14 -> ImElemType.CHANGE
        15 -> ImElemType.SHIELD
        16 -> ImElemType.SHIELDED
        17 -> ImElemType.SHIELD_SENSITIVE
        18 -> ImElemType.SHIELDED_SENSITIVE
        19 -> ImElemType.MEETING
        20 -> ImElemType.CLASS_CARD
        21 -> ImElemType.TEST_QUESTIONS
        22 -> ImElemType.TEST_PAGER
        23 -> ImElemType.UNKNOWN
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * 处理当前消息的附加内容
     */
    private fun updateAttachmentElem(
        clusterId: Long,
        clusterType: Short,
        msgId: Long,
        dataType: MsgType,
        changeData: MsgData?
    ): MessageElem {

        // Works on the stored message with that msgId. When none exists, nothing is saved and a
        // bare UNKNOWN elem comes back, which callers still embed in their change message.
        return messageDao.getMessage(clusterId, clusterType, msgId)?.let {

            // Only the ordinals listed here rebuild the elem from changeData; any other ordinal,
            // TEXT included, resets the stored message to UNKNOWN with a bare elem. A listed
            // ordinal needs a non-null changeData, because the cast to its data class throws on
            // null.
            when (dataType.ordinal) {
                8 -> {
                    val emotion = changeData as EmotionMsgData
                    it.elem = IMEmotionElem(
                        emotion.faceId,
                        emotion.pkgId,
                        emotion.timeTag,
                        emotion.url,
                        emotion.thumb,
                        emotion.descZh,
                        emotion.descEn,
                        emotion.version,
                        emotion.pushContent
                    )
                    it.elemType = ImElemType.EMOTION
                }
                9 -> {
                    val agent = changeData as TaskMsgData
                    it.elem = IMTaskElem(
                        agent.shareId,
                        agent.shareUid,
                        agent.fileName,
                        agent.resourceId,
                        agent.resourceType,
                        agent.pushContent
                    )
                    it.elemType = ImElemType.TASK
                }
                21 -> {
                    val question = changeData as TestQuestionsMsgData
                    val elem = IMTestQuestionsElem(
                        question.shareId,
                        question.shareUid,
                        question.fileName,
                        question.resourceId,
                        question.resourceType,
                        question.pushContent
                    )

                    it.elem = elem
                    it.elemType = ImElemType.TEST_QUESTIONS
                }
                22 -> {
                    val question = changeData as TestPagerMsgData
                    val elem = IMTestPagerElem(
                        question.shareId,
                        question.shareUid,
                        question.fileName,
                        question.resourceId,
                        question.resourceType,
                        question.pushContent
                    )

                    it.elem = elem
                    it.elemType = ImElemType.TEST_PAGER
                }
                1 -> {
                    val image = changeData as ImageMsgData

                    if (isPlainFileName(image.fileId)) {
                        val thumbnailFilePath = PictureUtils.getThumbnailPath(image.fileId)

                        // Unlike createMessageFromData, the thumbnail is written in a launched
                        // coroutine, so the elem is updated and saved without waiting for the
                        // file.
                        launch {
                            FileUtils.writeFile(thumbnailFilePath, image.data)
                        }
                    } else {
                        logWarn("invalid image file name: ${image.fileId}")
                    }

                    it.elemType = ImElemType.IMAGE
                    it.elem = IMImageElem(
                        image.shareId,
                        image.shareUid,
                        image.fileId,
                        image.fileAttr,
                        image.pushContent
                    )
                }
                2 -> {
                    val tempRoom = changeData as TempRoomMsgData
                    it.elem = IMTempRoomElem(tempRoom.content, tempRoom.pushContent)
                    it.elemType = ImElemType.TEMP_ROOM
                }
                3 -> {
                    val card = changeData as CardMsgData
                    it.elem = IMCardElem(
                        card.uid,
                        card.name,
                        card.mobile,
                        card.gender,
                        card.location,
                        card.sign,
                        card.birthday,
                        card.pushContent
                    )
                    it.elemType = ImElemType.CARD
                }
                4 -> {
                    val audio = changeData as VoiceMsgData

                    if (isPlainFileName(audio.fileId)) {
                        // Voice data goes to getExternalVoicesDir() joined with fileId, also in a
                        // coroutine; the single-name check keeps the joined path directly under
                        // that directory.
                        val audioFilePath = File(FileUtils.getExternalVoicesDir(), audio.fileId).absolutePath

                        launch {
                            FileUtils.writeFile(audioFilePath, audio.data)
                        }
                    } else {
                        logWarn("invalid voice file name: ${audio.fileId}")
                    }

                    it.elem = IMVoiceElem(audio.fileId, audio.length, audio.pushContent, false)
                    it.elemType = ImElemType.VOICE
                }
                5 -> {
                    val video = changeData as VideoMsgData
                    it.elem = IMVideoElem(
                        video.shareId,
                        video.shareUid,
                        video.fileName,
                        video.fileSize,
                        video.pushContent
                    )
                    it.elemType = ImElemType.VIDEO
                }
                6 -> {
                    val file = changeData as FileMsgData
                    it.elem = IMFileElem(
                        file.shareId,
                        file.shareUid,
                        file.fileName,
                        file.fileSize,
                        file.pushContent
                    )
                    it.elemType = ImElemType.FILE
                }
                else -> {
                    it.elemType = ImElemType.UNKNOWN
                    it.elem = MessageElem(it.elemType.name)
                }
            }

            // One save covers every branch, and the returned elem is the updated one, read back
            // from the entity.
            messageDao.saveMessage(it)

            it.elem
        } ?: MessageElem(ImElemType.UNKNOWN.name)
    }

    /**
     * 消息状态收到后的处理逻辑
     */
    private fun onMessageReceiveAck(body: ClusterMessageReceiveAckNotify): Job {
        // body.sequence is looked up as the local message id. On a non-success code the message is
        // marked SEND_FAILED and handed to sendChannel. That channel is created without a
        // capacity, so each send suspends this coroutine until a receiver takes the entity.
        return launch {
            logInfo("received message ack code:${body.code} sequence:${body.sequence}")
            if (body.code != body.SUCCESS_CODE) {
                // Failed
                messageDao.getMessage(body.sequence)?.let {
                    it.state = MessageState.SEND_FAILED
                    messageDao.saveMessage(it)
                    sendChannel.send(it)
                }
                return@launch
            }

            // On success, the server msgId and the combined timestamp replace the local values and
            // the result is published. The read cursor is then moved to the new msgId, so sending
            // a message also marks the chat read up to it. A sequence with no stored message ends
            // here without any change.
            val imMessage = messageDao.getMessage(body.sequence) ?: return@launch
            imMessage.state = MessageState.SEND_COMPLETED
            imMessage.timestamp = affixTimestamp(body.timestamp, body.msgId)
            imMessage.msgId = body.msgId
            messageDao.saveMessage(imMessage)
            sendChannel.send(imMessage)

            requestSetAlreadyReadCursor(imMessage.clusterId, imMessage.clusterType, imMessage.msgId)

            // The conversation takes the raw seconds and msgId from the ack and shows this message
            // as its last one; a missing conversation row is left alone.
            val conv = messageDao.getConversation(AppUtils.getUnionId(imMessage.clusterId, imMessage.clusterType))
            conv?.let {
                it.timestamp = body.timestamp
                it.lastMsgId = body.msgId
                it.lastDisplayMsg = imMessage
                messageDao.insertConversation(it)

                if (it.isHide && it.isHide) {
                    it.isHide = false
                }
            }
        }
    }

    /**
     * 事件消息
     */
    private fun onEventMessageNotify(sourceUid: Long, body: EventMessageNotify) {
        logInfo("received event message")

        // The event message is built directly from the push rather than through
        // createMessageFromData. It is saved, announced with NewMessageWrapper and set as the
        // conversation's last message, and only an existing conversation row is updated.
        launch {
            // Same action-ordinal table as createMessageFromData; an unknown ordinal throws inside
            // the coroutine.
            val eventType = when (body.data.action.ordinal) {
                0 -> ImEventMsgType.STATE_CHANGED
                1 -> ImEventMsgType.NAME_CHANGED
                2 -> ImEventMsgType.TRANSFER
                3 -> ImEventMsgType.MEMBER_INCREASE
                4 -> ImEventMsgType.MEMBER_DELETE
                5 -> ImEventMsgType.UNKNOWN
                else -> throw NoWhenBranchMatchedException()
            }

            val elem = IMEventElem(body.data.operatorUid, eventType.name, body.data.content)

            // 解析发送人
            val senderName = controlFactory.mUserController?.getUserInfo(sourceUid)?.nickName ?: ""

            val imMessage = IMMessageEntity(
                0L,
                body.msgId,
                body.clusterId,
                body.clusterType,
                sourceUid,
                senderName,
                emptyList(),
                ImElemType.EVENT,
                elem,
                affixTimestamp(body.timestamp, body.msgId)
            )

            messageDao.saveMessage(imMessage)
            fireEvent(NewMessageWrapper(imMessage))

            // 更新会话数据
            val conv = messageDao.getConversation(AppUtils.getUnionId(body.clusterId, body.clusterType))
            conv?.let {
                it.lastMsgId = body.msgId
                it.timestamp = body.timestamp
                it.lastDisplayMsg = imMessage
                messageDao.insertConversation(it)

                if (it.isHide && it.isHide) {
                    it.isHide = false
                }
            }
        }
    }

    /**
     * 屏蔽消息
     */
    private fun onShieldOrShowMessageReceived(sourceUid: Long, body: ShieldMessageReceivedBody) {
        logInfo("received shield message ${body.clusterId} ${body.clusterType} ${body.targetMsgId}")

        // 处理更新消息
        launch {
            // 屏蔽当前消息
            messageDao.getMessage(body.clusterId, body.clusterType, body.targetMsgId)?.let {
                // Operation 0 restores the original content through restoreShieldedMessage. Any
                // other value wraps the current elem into an IMShieldedElem of type SHIELDED,
                // keeping the original as JSON so that it can be restored later.
                if (body.operation == 0.toByte()) {
                    restoreShieldedMessage(it)
                    return@let
                }
                it.elemType = ImElemType.SHIELDED

                val sourceMsg = it.elem
                it.elem = IMShieldedElem(
                    sourceUid,
                    body.timestamp,
                    body.option,
                    sourceMsg?.elemType,
                    Gson().toJson(sourceMsg),
                    ImElemType.SHIELDED.name
                )

                messageDao.saveMessage(it)
            }

            // 创建屏蔽消息
            val displayName = controlFactory.mClusterController
                ?.getMemberInfo(body.clusterId, body.clusterType, sourceUid)?.displayName
                ?: sourceUid.toString()
            // A SHIELD notice is recorded for both operations. It is named after the operator's
            // member display name, or after the uid as text when the member is unknown.
            val elemType = ImElemType.SHIELD
            val elemData = IMShieldElem(body.targetMsgId, body.operation, body.option, elemType.name)
            val imMessage = IMMessageEntity(
                0L,
                body.msgId,
                body.clusterId,
                body.clusterType,
                sourceUid,
                displayName,
                emptyList(),
                elemType,
                elemData,
                affixTimestamp(body.timestamp, body.msgId)
            )

            messageDao.saveMessage(imMessage)
            fireEvent(NewMessageWrapper(imMessage))
        }

        // 更新会话消息
        messageDao.getConversation(AppUtils.getUnionId(body.clusterId, body.clusterType))?.apply {

            // This block runs on the calling thread, not in the coroutine above, so it may finish
            // first. It saves a SHIELD message with the same msgId and moves lastMsgId and
            // timestamp forward, but does not set lastDisplayMsg.
            val elemType = ImElemType.SHIELD
            val elemData = IMShieldElem(body.targetMsgId, body.operation, body.option, elemType.name)
            val displayName = controlFactory.mClusterController
                ?.getMemberInfo(body.clusterId, body.clusterType, sourceUid)?.displayName
                ?: sourceUid.toString()
            // 更新最新的屏蔽消息情况
            messageDao.saveMessage(
                IMMessageEntity(
                    0L,
                    body.msgId,
                    body.clusterId,
                    body.clusterType,
                    sourceUid,
                    displayName,
                    emptyList(),
                    elemType,
                    elemData,
                    affixTimestamp(body.timestamp, body.msgId)
                )
            )

            lastMsgId = body.msgId
            this.timestamp = body.timestamp
            if (this.isHide) {
                this.isHide = false
            }

            messageDao.insertConversation(this)
        }
    }

    /**
     * 收到附件消息
     */
    private fun onAttachmentMessageReceived(sourceUid: Long, body: AttachmentMessageReceivedBody) {
        logInfo("received attachment message")

        val messageData = body.data
        // The push is repackaged as the same ClusterMessageData that a history list carries, with
        // the packet's sourceUid as sender, so createMessageFromData handles both cases.
        val data = ClusterMessageData(body.msgId, sourceUid, messageData.msgType, messageData.msgData, body.timestamp)

        launch {
            val imMessage = createMessageFromData(body.clusterId, body.clusterType, data)
            // createMessageFromData leaves raw seconds in timestamp, so the value is converted
            // here exactly once: 5 seconds with msgId 42 become 5042.
            imMessage.timestamp = affixTimestamp(imMessage.timestamp.toInt(), imMessage.msgId)
            // Sender lookup is started before the save; onMessageSourceUser reads only the list it
            // is given and fetches member info in its own coroutine.
            onMessageSourceUser(listOf(imMessage))
            messageDao.saveMessage(imMessage)

            fireEvent(NewMessageWrapper(imMessage))

            val conv = messageDao.getConversation(AppUtils.getUnionId(body.clusterId, body.clusterType))
            conv?.let {
                it.timestamp = body.timestamp
                it.lastMsgId = body.msgId
                it.lastDisplayMsg = imMessage
                messageDao.insertConversation(it)

                if (it.isHide) {
                    it.isHide = false
                }
            }
        }
    }

    /**
     * 撤销消息
     */
    private fun onRevokeMessageReceived(sourceUid: Long, body: CancelMessageReceivedBody) {
        logInfo("received revoke message for msgId:${body.targetMsgId}")

        // 处理更新消息
        launch {
            // 撤销当前消息
            messageDao.getMessage(body.clusterId, body.clusterType, body.targetMsgId)?.let {
                // Only elemType changes to REVOKED; the elem of the revoked message stays stored.
                it.elemType = ImElemType.REVOKED
                messageDao.saveMessage(it)
            }

            // 创建撤销的消息
            val displayName = controlFactory.mClusterController
                ?.getMemberInfo(body.clusterId, body.clusterType, sourceUid)?.displayName
                ?: sourceUid.toString()
            val imMessage = IMMessageEntity(
                0L,
                body.msgId,
                body.clusterId,
                body.clusterType,
                sourceUid,
                displayName,
                emptyList(),
                ImElemType.REVOKE,
                IMRevokeElem(body.targetMsgId),
                affixTimestamp(body.timestamp, body.msgId)
            )

            messageDao.saveMessage(imMessage)
            fireEvent(NewMessageWrapper(imMessage))
        }

        // 更新会话消息
        messageDao.getConversation(AppUtils.getUnionId(body.clusterId, body.clusterType))?.apply {
            // Runs outside the coroutine, like the conversation block of the shield handler. It
            // saves a REVOKE message with the same msgId as the one above and advances the
            // conversation's lastMsgId and timestamp without changing lastDisplayMsg.
            val elem = IMRevokeElem(body.targetMsgId)
            val displayName = controlFactory.mClusterController
                ?.getMemberInfo(body.clusterId, body.clusterType, sourceUid)?.displayName
                ?: sourceUid.toString()
            // 更新最新的消息情况
            messageDao.saveMessage(
                IMMessageEntity(
                    0L,
                    body.msgId,
                    body.clusterId,
                    body.clusterType,
                    sourceUid,
                    displayName,
                    emptyList(),
                    ImElemType.REVOKE,
                    elem,
                    affixTimestamp(body.timestamp, body.msgId)
                )
            )

            lastMsgId = body.msgId
            this.timestamp = body.timestamp
            if (this.isHide) {
                this.isHide = false
            }
            messageDao.insertConversation(this)
        }
    }

    /**
     * 收到文本消息内容
     */
    private fun onTextMessageReceived(sourceUid: Long, body: TextMessageReceivedBody) {
        logInfo("received text message")

        // 构件消息内容
        val textData = body.data
        // The whole handler runs on the calling thread, with no coroutine. senderName is a var so
        // that the user controller block can fill it when the packet carries no name.
        var senderName = textData.senderName
        val atIds = textData.targetMembers

        if (senderName.isEmpty()) {
            controlFactory.getUserController {
                senderName = it.getUserInfo(sourceUid)?.nickName ?: ""
            }
        }

        // Text is built directly rather than through createMessageFromData, and the timestamp is
        // combined right away, so no later conversion is needed.
        val imMessage = IMMessageEntity(
            0L,
            body.msgId,
            body.clusterId,
            body.clusterType,
            sourceUid,
            senderName,
            atIds.asList(),
            ImElemType.TEXT,
            IMTextElem(textData.content, textData.pushContent),
            affixTimestamp(body.timestamp, body.msgId)
        )
        onMessageSourceUser(listOf(imMessage))
        messageDao.saveMessage(imMessage)

        fireEvent(NewMessageWrapper(imMessage))

        // 更新会话消息
        val conv = messageDao.getConversation(AppUtils.getUnionId(body.clusterId, body.clusterType))
        conv?.let {
            it.timestamp = body.timestamp
            it.lastMsgId = body.msgId
            it.lastDisplayMsg = imMessage
            messageDao.insertConversation(it)

            if (it.isHide) {
                it.isHide = false
            }
        }
    }

    /**
     * 消息内容发生了修改
     */
    private fun onUpdateAttachmentMessageReceived(
        sourceUid: Long,
        body: UpdateAttachmentMessageReceivedBody
    ) {
        logInfo("received update attachment message")

        // The stored target is rewritten first, then a CHANGE message holding the new elem as JSON
        // is recorded. Unlike the other receive handlers, this one runs synchronously and does not
        // touch the conversation row.
        val changedMsgElem = updateAttachmentElem(
            body.clusterId,
            body.clusterType,
            body.data.msgId,
            body.data.msgType,
            body.data.msgData
        )

        val elem = IMChangeElem(
            body.data.msgId,
            dataTypeToElemType(body.data.msgType).name,
            Gson().toJson(changedMsgElem)
        )

        // Change messages always take the sender's nickname from the user controller, and an empty
        // string when it is unknown.
        val senderName = controlFactory.mUserController?.getUserInfo(sourceUid)?.nickName ?: ""

        // 构件消息内容
        val imMessage = IMMessageEntity(
            0L,
            body.msgId,
            body.clusterId,
            body.clusterType,
            sourceUid,
            senderName,
            emptyList(),
            ImElemType.CHANGE,
            elem,
            affixTimestamp(body.timestamp, body.msgId)
        )

        messageDao.saveMessage(imMessage)

        fireEvent(NewMessageWrapper(imMessage))
    }

    /**
     * 屏蔽消息
     */
    internal fun requestShieldMessage(
        clusterId: Long,
        clusterType: Short,
        targetMsgId: Long,
        operation: Byte,
        desc_uid: String,
        desc_role: Long,
        desc_id: ByteArray
    ) {
        logInfo("屏蔽聊天消息")
        // When the user is not logged in, the request is not sent and only a warning is logged.
        // 50724906 is also the check code that onChannelRead routes to
        // onShieldOrShowMessageReceived.
        if (isLoginOnline()) {
            val request = ShieldMessageRequest(
                clusterId,
                clusterType,
                targetMsgId,
                operation,
                desc_uid,
                desc_role,
                desc_id
            )
            basicFuture {
                it.sendRequest(50724906, currentUid, body = request)
            }
        } else {
            logWarn("屏蔽聊天消息-> 用户离线，无法发送")
        }
    }

    /**
     * 获取聊天消息
     */
    internal fun requestMessages(
        clusterId: Long,
        clusterType: Short,
        msgId: Long,
        num: Byte,
        isFront: Boolean,
        isIncludeDesc: Boolean = true,
        completion: ((PacketBody) -> Unit)? = null
    ) {
        logInfo("获取${num}条历史消息 isFront:$isFront")
        // isFront picks between two request codes, and the reply arrives under the same code:
        // 50724928 goes to onFrontMessageListReceived and 50724929 to onBehindMessageListReceived.
        // isIncludeDesc becomes byte 1 or 0, and completion is passed to sendRequest as its
        // callback.
        if (isLoginOnline()) {
            basicFuture {
                val request = MessageListRequest(
                    clusterId,
                    clusterType,
                    msgId,
                    num,
                    (if (isIncludeDesc) 1 else 0).toByte()
                )
                it.sendRequest(
                    if (isFront) 50724928 else 50724929,
                    currentUid,
                    body = request,
                    callback = completion
                )
            }
        } else {
            logWarn("获取历史消息-> 用户离线，无法发送")
        }
    }

    /**
     * 撤销消息
     */
    internal fun requestCancelMessage(clusterId: Long, clusterType: Short, atMsgId: Long, checksum: Long, ack: ByteArray) {
        logInfo("撤销聊天消息")
        // Replies under this code are dispatched by onChannelRead to onRevokeMessageReceived;
        // offline calls only log a warning.
        if (isLoginOnline()) {
            val revoke = CancelMessageRequest(
                clusterId,
                clusterType,
                atMsgId,
                checksum, ack
            )
            basicFuture {
                it.sendRequest(50724930, currentUid, body = revoke)
            }
        } else {
            logWarn("撤销聊天消息 -> 用户离线，无法发送")
        }
    }

    /**
     * 复查并发送消息
     */
    private fun reviewSendMessage(
        clusterId: Long,
        clusterType: Short,
        localMsgId: Long,
        forward: Boolean,
        handler: ((IMMessageEntity) -> Unit)?,
        send: () -> Unit
    ) {
        // If the cluster is no longer known locally, send is never invoked and the message goes
        // straight to onMessageTimeout, where it is marked SEND_FAILED and queued just like a
        // timeout.
        controlFactory.getClusterController {
            // 集合存在时发送，否则按发送失败处理
            if (getClusterWithConfig(clusterId, clusterType) != null) {
                send()
            } else {
                onMessageTimeout(localMsgId, forward, handler)
            }
        }
    }

    /**
     * 对消息发送超时处理
     */
    internal fun onMessageTimeout(localMsgId: Long, forward: Boolean, handler: ((IMMessageEntity) -> Unit)?) {
        // The local message must exist, or the non-null assertion throws. It is marked SEND_FAILED
        // and saved before the handler sees it. It is then always queued on sendBackMessages and,
        // only when forward is set, also on forwardMessages, each with its own event.
        val imMessage = messageDao.getMessage(localMsgId)!!
        imMessage.state = MessageState.SEND_FAILED
        messageDao.saveMessage(imMessage)

        logInfo("msg timeout about:localId:$localMsgId")
        handler?.invoke(imMessage)

        sendBackMessages.send(imMessage)
        fireEvent(SendBackMessageWrapper(imMessage))

        if (forward) {
            forwardMessages.send(imMessage)
            fireEvent(ForwardMessageWrapper(imMessage))
        }
    }

    /**
     * 收到@聊天消息ID列表
     */
    private fun onAtMessageIdsReceived(body: AtMessageIdsReceivedBody) {
        logInfo("received @聊天消息ID列表 ${body.msgIds}")
    }

    /**
     * 发送附件消息
     */
    internal fun sendAttachmentMessage(request: AttachmentMessageRequest) {
        // Sent under 50724905, the same code that onChannelRead routes to
        // onAttachmentMessageReceived. Offline calls are dropped after a warning, and the timer
        // started by onMessageAckOrTimeout in the senders then marks the message failed.
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(50724905, currentUid, body = request)
            }
        } else {
            logWarn("发送附件消息-> 用户离线，无法发送")
        }
    }

    /**
     * 获取已读游标后面的数据明细
     */
    private fun onBehindMessageListReceived(body: IMMessageListReceivedBody) {
        // A non-success result is ignored. Messages are converted in ascending msgId order, and
        // the rest are inserted as one batch after their senders have been requested.
        if (body.resultCode == body.SUCCESS_CODE) {
            logInfo("received behind message list num:${body.total} index:${body.index} msg count:${body.messages.size}")
            val imMessages = ArrayList<IMMessageEntity>()
            body.messages.sortedBy { definitions ->
                // 排序
                definitions.msgId
            }.forEach {
                // The skip check uses cluster, type and server msgId, so a page that overlaps
                // stored history inserts only the messages not yet stored.
                if (messageDao.getMessage(body.clusterId, body.clusterType, it.msgId) == null) {
                    imMessages.add(createMessageFromData(body.clusterId, body.clusterType, it).apply {
                        // createMessageFromData left raw seconds here, so each entity is converted
                        // once in place.
                        timestamp = affixTimestamp(timestamp.toInt(), this.msgId)
                    })
                }
            }
            // Sender lookup starts in its own coroutine before the batch insert and is not
            // awaited.
            onMessageSourceUser(imMessages)
            messageDao.insertMessage(imMessages)

            // Pages are numbered from 0, so only the page with index total - 1 publishes the body;
            // with total 3 that is index 2. Earlier pages are stored without notice.
            if (body.index == body.total - 1) {
                EventBus2.getInstance().publish(body)
            }
        }
    }

    /**
     * 设置已读光标数据
     */
    private fun onAlreadyCursorReceived(body: UpdateAlreadyReadCursorReceivedBody) {
        logInfo("received already cursor info")

        // Only a successful reply that carries a user config changes anything. The cluster
        // controller's stored cursor and flags are synced first, then the conversation row, if
        // present, takes the same two values.
        if (body.resultCode == body.SUCCESS_CODE) {
            val config = body.userConfig
            if (config != null) {

                // 整理会话配置
                controlFactory.getClusterController {
                    syncClusterReadCursor(
                        body.clusterId,
                        body.clusterType,
                        config.readCursorMsgId,
                        config.msgFlags
                    )
                }

                // 会话数据更新
                messageDao.getConversation(AppUtils.getUnionId(body.clusterId, body.clusterType))?.let {
                    it.readCursorMsgId = config.readCursorMsgId
                    it.msgFlags = config.msgFlags
                    messageDao.insertConversation(it)
                }
            }
        }
    }

    /**
     * 敏感词消息同步
     */
    private fun onShieldSensitiveMessageReceived(sourceUid: Long, body: ShieldMessageReceivedBody) {
        logInfo("received shield sensitive source:$sourceUid clusterId:${body.clusterId} targetMsgId:${body.targetMsgId} operation:${body.operation}")

        launch {
            // Operation 1 wraps the target as SHIELDED_SENSITIVE and keeps the old elem as JSON,
            // and operation 0 restores it. Any other value leaves the target alone, but the notice
            // below is still recorded.
            if (body.operation == 1.toByte()) {
                messageDao.getMessage(body.clusterId, body.clusterType, body.targetMsgId)?.let {
                    it.elemType = ImElemType.SHIELDED_SENSITIVE

                    val sourceMsg = it.elem
                    it.elem = IMShieldedElem(
                        sourceUid,
                        body.timestamp,
                        body.option,
                        sourceMsg?.elemType,
                        Gson().toJson(sourceMsg),
                        ImElemType.SHIELDED_SENSITIVE.name
                    )

                    messageDao.saveMessage(it)
                }
            } else if (body.operation == 0.toByte()) {
                // 还原被屏蔽的原始消息
                messageDao.getMessage(body.clusterId, body.clusterType, body.targetMsgId)?.let { restoreShieldedMessage(it) }
            }

            val displayName = controlFactory.mClusterController
                ?.getMemberInfo(body.clusterId, body.clusterType, sourceUid)?.displayName
                ?: sourceUid.toString()
            val elemType = ImElemType.SHIELD_SENSITIVE
            val elemData = IMShieldElem(body.targetMsgId, body.operation, body.option, elemType.name)
            val imMessage = IMMessageEntity(
                0L,
                body.msgId,
                body.clusterId,
                body.clusterType,
                sourceUid,
                displayName,
                emptyList(),
                elemType,
                elemData,
                affixTimestamp(body.timestamp, body.msgId)
            )

            messageDao.saveMessage(imMessage)
            fireEvent(NewMessageWrapper(imMessage))
        }

        // 处理会话更新
        messageDao.getConversation(AppUtils.getUnionId(body.clusterId, body.clusterType))?.apply {

            // Runs on the calling thread like the other shield handler. A SHIELD_SENSITIVE notice
            // with the same msgId is saved, and the conversation's lastMsgId, timestamp and hidden
            // flag are updated.
            val elemType = ImElemType.SHIELD_SENSITIVE
            val elemData = IMShieldElem(body.targetMsgId, body.operation, body.option, elemType.name)
            val displayName = controlFactory.mClusterController
                ?.getMemberInfo(body.clusterId, body.clusterType, sourceUid)?.displayName
                ?: sourceUid.toString()
            // 更新最新的屏蔽消息情况
            messageDao.saveMessage(
                IMMessageEntity(
                    0L,
                    body.msgId,
                    body.clusterId,
                    body.clusterType,
                    sourceUid,
                    displayName,
                    emptyList(),
                    elemType,
                    elemData,
                    affixTimestamp(body.timestamp, body.msgId)
                )
            )

            this.lastMsgId = body.msgId
            this.timestamp = body.timestamp
            if (this.isHide) {
                this.isHide = false
            }
            messageDao.insertConversation(this)
        }
    }

    /**
     * 等待消息发送确认，超时则按失败处理
     */
    internal fun onMessageAckOrTimeout(localMsgId: Long, forward: Boolean, handler: ((IMMessageEntity) -> Unit)?) {
        // Waits timeoutMillis and then checks the stored state instead of cancelling anything. An
        // ack that arrived in time has already set SEND_COMPLETED or SEND_FAILED, so only a
        // message still in SENDING goes through onMessageTimeout.
        launch {
            delay(timeoutMillis)
            if (messageDao.getMessage(localMsgId)?.state == MessageState.SENDING) {
                onMessageTimeout(localMsgId, forward, handler)
            }
        }
    }

    /**
     * 获取前置消息明细
     */
    private fun onFrontMessageListReceived(body: IMMessageListReceivedBody) {
        // Uses the same sorting, skip rule and conversion as onBehindMessageListReceived, followed
        // by a conversation update.
        if (body.resultCode == body.SUCCESS_CODE) {
            logInfo("received front message list num:${body.total} index:${body.index} msg count:${body.messages.size}")
            val imMessages = ArrayList<IMMessageEntity>()
            body.messages.sortedBy { p ->
                p.msgId
            }.forEach {
                if (messageDao.getMessage(body.clusterId, body.clusterType, it.msgId) == null) imMessages.add(
                    createMessageFromData(
                        body.clusterId,
                        body.clusterType,
                        it
                    ).apply {
                        timestamp = affixTimestamp(timestamp.toInt(), this.msgId)
                    })
            }
            onMessageSourceUser(imMessages)
            messageDao.insertMessage(imMessages)

            // 最新消息ID大于会话记录的最后消息ID时更新会话
            getLastMessage(body.clusterId, body.clusterType)?.let { latest ->
                if (latest.msgId > (getConversation(body.clusterId, body.clusterType)?.lastMsgId ?: 0L)) {
                    // The conversation advances only when the newest stored msgId is larger than
                    // its lastMsgId, with a missing conversation counting as 0. For example, a
                    // stored msgId of 120 against a lastMsgId of 100 moves it to 120 and shows
                    // that message.
                    queryConversation(body.clusterId, body.clusterType) {
                        it.lastMsgId = latest.msgId
                        it.lastDisplayMsg = latest
                    }
                }
            }

            // As with the behind list, only the last page publishes the body.
            if (body.index == body.total - 1) {
                logInfo("feedback multi messages")
                EventBus2.getInstance().publish(body)
            }
        }
    }

    /**
     * 设置聊天消息已读光标
     */
    internal fun requestSetAlreadyReadCursor(
        clusterId: Long, clusterType: Short, msgId: Long) {
        logInfo("设置已读光标")
        // Only the server is told here. The local conversation cursor is changed by
        // setAlreadyCursor, or by onAlreadyCursorReceived when a reply arrives under the same code
        // 50724935.
        if (isLoginOnline()) {
            basicFuture {
                val readCursor = AlreadyReadCursorRequest(
                    clusterId,
                    clusterType,
                    msgId
                )
                it.sendRequest(50724935, currentUid, body = readCursor)
            }
        } else {
            logWarn("设置已读光标-> 用户离线，无法发送")
        }
    }

    /**
     * 获取用户消息列表中所有的用户信息
     */
    private fun onMessageSourceUser(messages: List<IMMessageEntity>): Job {
        // Collects each distinct cluster, type and uid triple from the given messages, checked
        // with a linear search, and asks the cluster controller to sync their member info. It runs
        // in its own coroutine, so callers do not wait for it.
        return launch {
            val messageUsers = ArrayList<RequestMessageUser>()
            // 过滤已有的对象
            val containsUser = { clusterId: Long, clusterType: Short, uid: Long ->
                messageUsers.any { it.clusterId == clusterId && it.clusterType == clusterType && it.memberUid == uid }
            }
            for (message in messages) {
                // 用户消息
                if (message.senderUid > 0L) {
                    // Any message with a positive senderUid adds only its sender; a senderUid of 0
                    // or below falls through to the event handling.
                    if (!containsUser(message.clusterId, message.clusterType, message.senderUid)) {
                        messageUsers.add(RequestMessageUser(message.clusterId, message.clusterType, message.senderUid))
                    }
                    continue
                }
                // 一般为系统消息
                if (message.elemType == ImElemType.EVENT) {
                    val elem = message.elem as IMEventElem
                    val eventType = elem.eventType

                    if (eventType == ImEventMsgType.MEMBER_INCREASE.name) {
                        try {
                            // The uids come from the event content parsed as JSON with a members
                            // array. When that array is missing, optJSONArray returns null and the
                            // length call throws, and the catch turns that into a log line.
                            // invite_uid is added as well and reads as 0 when absent.
                            val jsonObject = JSONObject(elem.content)
                            val jsonUIdArray = jsonObject.optJSONArray("members")
                            val memberIds = MutableList(jsonUIdArray.length()) { jsonUIdArray.optLong(it, 0L) }
                            memberIds.add(jsonObject.optLong("invite_uid", 0L))
                            memberIds.forEach { uid ->
                                if (!containsUser(message.clusterId, message.clusterType, uid)) {
                                    messageUsers.add(RequestMessageUser(message.clusterId, message.clusterType, uid))
                                }
                            }
                        } catch (e: Exception) {
                            logError("handler MEMBER_INCREASE error : $e")
                        }
                    } else if (eventType == ImEventMsgType.MEMBER_DELETE.name) {
                        try {
                            // Removed members use the same members array, but no invite_uid is
                            // read.
                            val jsonUIdArray = JSONObject(elem.content).optJSONArray("members")
                            val memberIds = MutableList(jsonUIdArray.length()) { jsonUIdArray.optLong(it, 0L) }
                            memberIds.forEach { uid ->
                                if (!containsUser(message.clusterId, message.clusterType, uid)) {
                                    messageUsers.add(RequestMessageUser(message.clusterId, message.clusterType, uid))
                                }
                            }
                        } catch (e: Exception) {
                            logError("handler MEMBER_DELETE error : $e")
                        }
                    }
                }
            }
            if (messageUsers.isNotEmpty()) {
                logInfo("请求消息发送者 ${messageUsers.size}")

                // 以讨论组分组进行信息查询
                val messageGroups = messageUsers.groupBy { it.clusterId }
                // Requests are grouped by clusterId, and each group uses the clusterType of its
                // first entry; duplicate uids are removed before the call.
                for ((clusterId, users) in messageGroups) {
                    val clusterType = users.first().clusterType
                    val uids = users.map { it.memberUid }.distinct().toLongArray()
                    clusterController {
                        syncMemberInfo(clusterId, clusterType, uids)
                    }
                }
            }
        }
    }


    /* =======================================================================================
     *
     * 以下为公共的模块方法，外部直接调用
     *
     * ======================================================================================= */


    /**
     * 获取某个会话中的明细
     */
    fun getConversation(
        clusterId: Long,
        clusterType: Short
    ) = messageDao.getConversation(AppUtils.getUnionId(clusterId, clusterType))

    /**
     * 查找本地消息
     * localMsgId 消息ID
     */
    fun getMessage(localMsgId: Long) = messageDao.getMessage(localMsgId)

    /**
     * 查找本地消息
     * clusterId 会话ID
     * clusterType 会话类型
     * msgId 消息ID
     */
    fun getMessageByMsgId(clusterId: Long, clusterType: Short, msgId: Long) =
        messageDao.getMessage(clusterId, clusterType, msgId)

    /**
     * 获取某个会话中最新的一条消息
     * @param includeFlag 为true时只取本地消息
     */
    fun getLatestMessage(
        clusterId: Long,
        clusterType: Short,
        includeFlag: Boolean = false
    ): IMMessageEntity? {
        // 本地数据
        val localImMessage = messageDao.getLastMessage(clusterId, clusterType)

        // 快照数据
        val snapshotImMessage =
            controlFactory.mSnapshotController?.getSnapshotMessage(clusterId, clusterType)

        // With includeFlag set, the snapshot value fetched above is not used, and only the stored
        // message is returned, possibly null.
        if (includeFlag) {
            return localImMessage
        }

        // 取本地与快照中较新的消息
        return if (localImMessage != null && snapshotImMessage != null) {
            // realTimestamp is divided by 1000 before it is compared with the snapshot timestamp.
            // For example, 5042 becomes 5, so a snapshot at 6 wins and one at 5 loses to the local
            // message. When one side is null, the other is returned.
            if ((localImMessage.realTimestamp / 1000L) < snapshotImMessage.timestamp) snapshotImMessage else localImMessage
        } else {
            localImMessage ?: snapshotImMessage
        }
    }

    /**
     * 创建空白会话, 如果已存在则跳过
     */
    fun createConversation(
        clusterId: Long,
        clusterType: Short,
        info: ClusterMemberInfo? = null
    ): Job {
        // Runs in a coroutine and does nothing when a row with the same union id already exists,
        // so repeated calls leave a single row.
        return launch {
            val unionId = AppUtils.getUnionId(clusterId, clusterType)
            if (messageDao.getConversation(unionId) == null) {
                // clusterType 0, 1 and 2 pick distinct ImStatusCodes values, and any other type
                // falls back to the value used for 0. The same table appears in
                // checkConversations, createOrUpdateConversations and updateConversations.
                val conversationType = when (clusterType.toInt()) {
                    0 -> ImStatusCodes.secondState
                    1 -> ImStatusCodes.firstState
                    2 -> ImStatusCodes.thirdState
                    else -> ImStatusCodes.secondState
                }
                val conversation = IMConversationEntity(
                    0L, "", "", conversationType, clusterId, clusterType, unionId, 0L,
                    0.toByte(), (-1).toByte(), 0, 0L, 0, 0, 0L
                )
                // The blank row is filled from cluster data before its first insert, so it is
                // stored with its title and status already set.
                updateConversationProfile(conversation)
                messageDao.insertConversation(listOf(conversation), false)
            }
        }
    }

    /**
     * 加载本机某个消息，本地不存在时请求远端
     */
    fun loadMessage(clusterId: Long, clusterType: Short, msgId: Long, completion: (IMMessageEntity?) -> Unit) {
        // msgId values below 10000 complete with null at once, without a lookup. Otherwise a
        // stored message is returned directly. If there is none, a waiter for the next
        // IMMessageListReceivedBody is registered before a one-message request is sent.
        if (msgId < 10000) {
            completion(null)
        } else {
            val message = messageDao.getMessage(clusterId, clusterType, msgId)
            if (message != null) {
                completion(message)
            } else {
                TimeoutFerry.create2(
                    this,
                    timeoutMillis,
                    IMMessageListReceivedBody::class.java,
                    object : ResultCallback {
                        // Called when the wait ends without a reply, so the caller gets null.
                        override fun onComplete() {
                            logDebug("load remote message timeout")
                            completion(null)
                        }

                        override fun onResult(result: Any?) {
                            // The reply itself is not read. The message is looked up again in the
                            // store, which onBehindMessageListReceived writes to for this request
                            // because isFront is false, and the result can still be null.
                            completion(messageDao.getMessage(clusterId, clusterType, msgId))
                        }
                    })
                // Requests a single message at msgId, with isFront false and isIncludeDesc true.
                requestMessages(
                    clusterId,
                    clusterType, msgId, 1, false, true
                )
            }
        }
    }

    /**
     * 消息头同步到消息的会话情况
     */
    fun syncConversationProfile(clusterId: Long, clusterType: Short, nick: String) {
        logDebug("sync conversation profile $nick clusterId:$clusterId clusterType:$clusterType")
        // 会话是否存在
        launch {
            // A missing conversation is created with its profile filled, and an existing one is
            // refreshed in place through updateConversation; nick appears only in the log line.
            if (messageDao.getConversation(AppUtils.getUnionId(clusterId, clusterType)) == null) {
                createConversation(clusterId, clusterType)
            } else {
                messageDao.updateConversation(clusterId, clusterType) {
                    updateConversationProfile(it)

                    // The conversation is unhidden when the read cursor and the last msgId are
                    // both positive and differ. For example, cursor 100 and last 120 unhide it,
                    // while 120 and 120 leave it hidden.
                    if (it.readCursorMsgId > 0 && it.lastMsgId > 0 && it.readCursorMsgId != it.lastMsgId && it.isHide) {
                        it.isHide = false
                    }
                }
            }
        }
    }

    /**
     * 发送文件信息
     * clusterId 会话ID
     * clusterType 会话类别
     * token 文件令牌
     * size 文件尺寸
     * name 文件名称
     * saved_size 文件保存尺寸
     * key 文件校验
     * forward 是否转发
     */
    fun sendFileMessage(
        clusterId: Long,
        clusterType: Short,
        token: String,
        size: Long,
        name: String,
        saved_size: Long,
        key: String,
        forward: Boolean,
        handler: ((IMMessageEntity) -> Unit)?
    ) {
        // 保存发送文件消息
        val elemType = ImElemType.FILE
        // The local FILE message is saved and shown through handler before anything is sent, so it
        // appears at once in SENDING state.
        val imMessage =
            createLocalMessage(
                clusterId,
                clusterType,
                elemType,
                IMFileElem(token, size, name, saved_size, key)
            )
        saveLocalMessage(imMessage, forward, handler)

        logInfo("Save file message, elemType:$elemType localMsgId:${imMessage.id}")
        // Inside the send block, the file details are packed as a JSON string under content,
        // wrapped with the sender's nickname under strTalker, and sent as attachment type 6, the
        // ordinal that createMessageFromData maps to FILE. The local id travels as the last
        // argument, and the ack timer starts right after the send.
        reviewSendMessage(clusterId, clusterType, imMessage.id, forward, handler) {
            val talkerName = controlFactory.mUserController?.getUserInfo(currentUid)?.nickName ?: ""
            val shareOb = JSONObject()
            shareOb.put("shareId", token)
            shareOb.put("fileName", name)
            shareOb.put("fileSize", saved_size)
            shareOb.put("shareUid", size)
            val finalObject = JSONObject()

            finalObject.put("strTalker", talkerName)
            finalObject.put("content", shareOb.toString())
            val request = AttachmentMessageRequest(
                clusterId,
                clusterType,
                0L,
                6.toShort(),
                finalObject.toString(),
                key,
                ProtocolUtils.emptyByteArray,
                imMessage.id
            )

            // 上传信息
            logInfo("Send file message")
            sendAttachmentMessage(request)
            onMessageAckOrTimeout(imMessage.id, forward, handler)
        }
    }

    /**
     * 发送本地图片: 生成缩略图、上传、获取分享信息, 再发送图片消息 (fileName 作为 key)
     */
    fun sendImageMessage(clusterId: Long, clusterType: Short, path: String, fileName: String, forward: Boolean,
                         callback: CallbackBlock<Any?>? = null) {
        // SendImageMessage3 wraps the second step, which in turn wraps the first, and all three
        // share callback; invoking the outer step with path starts the chain.
        val share = SendImageMessage2(this, SendImageMessage1(this, callback), path, clusterId, clusterType, fileName, forward, false, callback)
        SendImageMessage3(this, share, callback)(path)
    }

    /**
     * 发送图片信息
     */
    fun sendImageMessage(
        clusterId: Long,
        clusterType: Short,
        token: String,
        size: Long,
        id: String,
        key: String,
        forward: Boolean,
        type: Boolean,
        handler: ((IMMessageEntity) -> Unit)?
    ) {
        // type false gives fileAttr 1 and true gives 0; that value is stored in the local elem and
        // also sent under fileAttr.
        val imageType: Int = if (!type) 1 else 0
        // 保存发送图片消息
        val elemType = ImElemType.IMAGE
        val imMessage =
            createLocalMessage(
                clusterId,
                clusterType,
                elemType,
                IMImageElem(token, size, id, imageType, key)
            )
        saveLocalMessage(imMessage, forward, handler)

        logInfo("Save image message, elemType:$elemType localMsgId:${imMessage.id}")
        reviewSendMessage(clusterId, clusterType, imMessage.id, forward, handler) {
            val talkerName = controlFactory.mUserController?.getUserInfo(currentUid)?.nickName ?: ""
            val shareOb = JSONObject()
            shareOb.put("shareId", token)
            shareOb.put("shareUid", size)
            shareOb.put("fileId", id)
            shareOb.put("fileAttr", imageType)
            val finalObject = JSONObject()
            finalObject.put("strTalker", talkerName)
            finalObject.put("content", shareOb.toString())
            // Thumbnail bytes for id are read through PictureUtils and sent with the request as
            // attachment type 1, the ordinal that createMessageFromData maps to IMAGE. There,
            // receivers write these bytes to their thumbnail path.
            val thumbnailBytes = PictureUtils.getThumbnailBytes(id)
            val request =
                AttachmentMessageRequest(
                    clusterId,
                    clusterType,
                    0L,
                    1.toShort(),
                    finalObject.toString(),
                    key,
                    thumbnailBytes,
                    imMessage.id
                )
            // 上传信息
            logInfo("send image message")
            sendAttachmentMessage(request)
            onMessageAckOrTimeout(imMessage.id, forward, handler)
        }
    }

    /** Saves a message about to be sent, hands it to [handler] and, when [forward], to the forward stream. */
    private fun saveLocalMessage(imMessage: IMMessageEntity, forward: Boolean, handler: ((IMMessageEntity) -> Unit)?) {
        // Runs before reviewSendMessage in every sender, because the senders read imMessage.id
        // only after this save, and onMessageTimeout looks the message up by that id.
        messageDao.saveMessage(imMessage)

        // handler sees the message here once in SENDING state, and may see it again from
        // onMessageTimeout.
        handler?.invoke(imMessage)

        if (forward) {
            forwardMessages.send(imMessage)
            fireEvent(ForwardMessageWrapper(imMessage))
        }
    }

    /**
     * 发送会议消息 (课堂分享)
     * sid 机构ID, courseId 课程ID, cid 课节ID, key 文件校验, forward 是否转发
     */
    fun sendMeetingMessage(
        clusterId: Long,
        clusterType: Short,
        sid: Long,
        courseId: Long,
        cid: Long,
        teacherName: String,
        startTime: Long,
        timeLength: Int,
        key: String,
        forward: Boolean,
        handler: ((IMMessageEntity) -> Unit)? = null
    ) {
        val elemType = ImElemType.FREE_MEETING
        val imMessage = createLocalMessage(
            clusterId, clusterType, elemType,
            IMMeetingElem(sid, courseId, cid, teacherName, startTime, timeLength)
        )
        saveLocalMessage(imMessage, forward, handler)

        logInfo("Save meeting message, elemType:$elemType localMsgId:${imMessage.id}")
        // The sender object is passed as the send action, so reviewSendMessage invokes it only
        // when the cluster exists. Its fields are named differently from the parameters: clusterId
        // goes to sequence, clusterType to messageType, key to targetId and forward to
        // retryOnFail.
        reviewSendMessage(clusterId, clusterType, imMessage.id, forward, handler, MeetingMessageSender().also {
            it.chatController = this
            it.sid = sid
            it.courseId = courseId
            it.cid = cid
            it.teacherName = teacherName
            it.startTime = startTime
            it.meetingTimeLength = timeLength
            it.sequence = clusterId
            it.messageType = clusterType
            it.targetId = key
            it.messageEntity = imMessage
            it.retryOnFail = forward
            it.callback = handler
        })
    }

    /**
     * 发送快速会议消息 (课堂分享, 带成员列表)
     */
    fun sendKuaiMeetingMessage(
        clusterId: Long,
        clusterType: Short,
        sid: Long,
        courseId: Long,
        cid: Long,
        teacherUid: Long,
        teacherName: String?,
        className: String?,
        members: List<Long>,
        startTime: Long,
        timeLength: Int,
        key: String,
        forward: Boolean,
        handler: ((IMMessageEntity) -> Unit)? = null
    ) {
        val elemType = ImElemType.MEETING
        val imMessage = createLocalMessage(
            clusterId, clusterType, elemType,
            IMKiMeetingElem(sid, courseId, cid, teacherUid, teacherName, className, members, startTime, timeLength)
        )
        saveLocalMessage(imMessage, forward, handler)

        logInfo("Save kuai meeting message, elemType:$elemType localMsgId:${imMessage.id}")
        // Same wiring as sendMeetingMessage, with a null teacherName or className turned into an
        // empty string and the member list passed as userIds.
        reviewSendMessage(clusterId, clusterType, imMessage.id, forward, handler, KuaiMeetingMessageSender().also {
            it.chatController = this
            it.sid = sid
            it.courseId = courseId
            it.cid = cid
            it.teacherUid = teacherUid
            it.teacherName = teacherName.orEmpty()
            it.className = className.orEmpty()
            it.startTime = startTime
            it.meetingTimeLength = timeLength
            it.userIds = members
            it.sequence = clusterId
            it.messageType = clusterType
            it.targetId = key
            it.messageEntity = imMessage
            it.retryOnFail = forward
            it.callback = handler
        })
    }

    /**
     * 异步会话
     */
    fun queryConversation(id: Long, type: Short, callback: (IMConversationEntity) -> Unit) {
        // The callback edits the conversation inside messageDao.updateConversation;
        // onFrontMessageListReceived uses this to move lastMsgId and lastDisplayMsg.
        return messageDao.updateConversation(id, type, callback)
    }

    /**
     * 保存消息
     */
    fun saveMessage(message: IMMessageEntity) {
        return messageDao.saveMessage(message)
    }

    /**
     * 检测所有集合本地是否有存在
     */
    fun checkConversations(clusters: List<ClusterMicroInfo>) {
        launch {
            logInfo("--> 检测本地会话是否存在")
            // Keeps only clusters that have no stored conversation, then builds blank rows for
            // them with the same type table and defaults as createConversation and inserts them in
            // one batch.
            val conversations = clusters.mapNotNull {
                val conversation = messageDao.getConversation(AppUtils.getUnionId(it.clusterId, it.clusterType))
                if (conversation == null) it else null
            }
            val imConversations = mutableListOf<IMConversationEntity>()
            conversations.forEach {
                val conversationType = when (it.clusterType.toInt()) {
                    0 -> ImStatusCodes.secondState
                    1 -> ImStatusCodes.firstState
                    2 -> ImStatusCodes.thirdState
                    else -> ImStatusCodes.secondState
                }
                // 缺省会话对象不存在，则进行创建
                imConversations.add(
                    IMConversationEntity(
                        0L,
                        "",
                        "",
                        conversationType,
                        it.clusterId,
                        it.clusterType,
                        AppUtils.getUnionId(it.clusterId, it.clusterType),
                        0L,
                        0.toByte(),
                        (-1).toByte(),
                        0,
                        0L,
                        0,
                        0,
                        0L
                    )
                )
            }

            if (imConversations.isNotEmpty()) {
                messageDao.insertConversation(imConversations, false)

                // Profiles are then filled through syncConversationProfiles for all conversations,
                // and only when at least one row was added.
                syncConversationProfiles()
            }
        }
    }

    /**
     * 查找本地消息
     * clusterId 会话ID
     * clusterType 会话类型
     * localMsgId 消息ID
     */
    fun getMessageByLocalId(clusterId: Long, clusterType: Short, localMsgId: Long) =
        messageDao.getMessage(localMsgId)

    /**
     * 获取会话名称
     */
    fun getConversationTitle(clusterId: Long, clusterType: Short): String {
        // title is returned after the cluster controller block and stays empty when the cluster is
        // unknown.
        var title = ""
        controlFactory.getClusterController {
            title = getClusterWithConfig(clusterId, clusterType)?.displayName ?: ""
        }
        return title
    }

    /**
     * 通过集合快照信息批量创建会话
     */
    fun createOrUpdateConversations(
        list: List<ClusterSnapEntity>
    ) {
        logInfo("批量创建会话 size = ${list.size}")
        val cons: MutableList<IMConversationEntity> = ArrayList(list.size)
        list.forEach { entity ->

            // 集合情况
            val lastMsgData = snapshotController(ClusterLastMsgLoader(entity))
            // Last-message, member and config data are each loaded through the snapshot controller
            // for every entity and may be null, in which case the defaults below apply.
            val memberData = snapshotController(ClusterMemberSnapshotMapper(entity, this))
            val snap = snapshotController(ClusterConfigLoader(entity))
            // 会话是否存在，不存在则进行创建
            var conversation = messageDao.getConversation(AppUtils.getUnionId(entity.clusterId, entity.clusterType))

            if (conversation == null) {

                val conversationType = when (entity.clusterType.toInt()) {
                    0 -> ImStatusCodes.secondState
                    1 -> ImStatusCodes.firstState
                    2 -> ImStatusCodes.thirdState
                    else -> ImStatusCodes.secondState
                }

                // A new row uses the snapshot's last msgId, or the read cursor when no last
                // message is known, or 0. For example, no last message with a cursor of 80 gives
                // lastMsgId 80.
                conversation = IMConversationEntity(
                    0L,
                    "",
                    "",
                    conversationType,
                    entity.clusterId,
                    entity.clusterType,
                    AppUtils.getUnionId(entity.clusterId, entity.clusterType),
                    0L,
                    entity.clusterStatus,
                    memberData?.memberStatus ?: (-1).toByte(),
                    0,
                    lastMsgData?.lastMsgID ?: (snap?.readCursorMsgID ?: 0L),
                    lastMsgData?.lastDisplayableMsgTimestamp?.toInt() ?: 0,
                    snap?.msgFlags ?: 0,
                    snap?.readCursorMsgID ?: 0L
                )
            } else {
                // An existing row keeps its values where the snapshot has nothing, and a lastMsgId
                // still 0 after the update takes the read cursor.
                memberData?.let {
                    conversation.ownerStatus = it.memberStatus
                }
                lastMsgData?.let {
                    conversation.lastMsgId = it.lastMsgID
                    conversation.timestamp = it.lastDisplayableMsgTimestamp.toInt()
                }
                snap?.let {
                    if (conversation.lastMsgId == 0L) {
                        conversation.lastMsgId = it.readCursorMsgID
                    }
                    conversation.readCursorMsgId = it.readCursorMsgID
                    conversation.msgFlags = it.msgFlags
                }
            }

            cons.add(conversation)
        }

        // New and existing rows are written together in one batch.
        if (cons.isNotEmpty()) {
            messageDao.insertConversation(cons, false)
        }
    }

    /**
     * 获取当前用户在会话中的消息
     */
    fun getOwnerMessage(clusterId: Long, clusterType: Short) =
        messageDao.getOwnerMessage(clusterId, clusterType, currentUid)

    /**
     * 设置已读光标
     */
    fun setAlreadyCursor(clusterId: Long, clusterType: Short, msgId: Long) {
        launch {
            // The local cursor is saved in a coroutine, while the request is sent right away, so
            // the server is told even when no conversation row exists.
            messageDao.getConversation(AppUtils.getUnionId(clusterId, clusterType))?.let {
                it.readCursorMsgId = msgId
                messageDao.insertConversation(it)
            }
        }

        requestSetAlreadyReadCursor(clusterId, clusterType, msgId)
    }

    /**
     * 处理接收的最后一条消息
     */
    fun syncLastMessage(lastMsgs: List<ClusterLastMsgSnapshotEntity>) {
        launch {
            // Only conversations already stored are loaded, so entries for unknown clusters are
            // dropped. Each stored one takes the lastMsgID and displayable timestamp of its
            // matching entry.
            val convs = messageDao.getConversations(lastMsgs.map { AppUtils.getUnionId(it.clusterId, it.clusterType) }.toTypedArray())
            convs.forEach {
                val data = lastMsgs.find { data ->
                    data.clusterId == it.clusterId && data.clusterType == it.clusterType
                }
                if (data != null) {
                    it.lastMsgId = data.lastMsgID
                    it.timestamp = data.lastDisplayableMsgTimestamp.toInt()
                }
            }

            messageDao.insertConversation(convs, false)
        }
    }

    /**
     * 获取最后一条有效消息
     */
    fun getLastMessage(clusterId: Long, clusterType: Short) =
            messageDao.getLastMessage(clusterId, clusterType)

    /**
     * 批量更新集合信息至会话中
     */
    fun updateConversations(
        list: List<ClusterEntity>
    ) {
        logInfo("批量更新会话 size = ${list.size}")
        val cons: MutableList<IMConversationEntity> = ArrayList(list.size)
        list.forEach { entity ->

            // 会话是否存在，不存在则进行创建
            val conversation =
                getConversation(entity.clusterId, entity.clusterType) ?: run {
                    // 集合最后一条消息ID和版本状态
                    val lastMsgData = snapshotController(ClusterLastMsgSnapshotMapper(entity))

                    // 用户在集合中归属
                    val memberData = snapshotController(ClusterMemberSnapsMapper(entity, this))

                    // 已读游标
                    val snapshotData = snapshotController(ClusterConfigSnapshotMapper(entity))

                    // New rows take avatar, title and sid from the entity, the last displayable
                    // msgId and its timestamp from the snapshot, flags 0, and the read cursor from
                    // the config snapshot.
                    val conversationType = when (entity.clusterType.toInt()) {
                        0 -> ImStatusCodes.secondState
                        1 -> ImStatusCodes.firstState
                        2 -> ImStatusCodes.thirdState
                        else -> ImStatusCodes.secondState
                    }
                    val unionId = AppUtils.getUnionId(entity.clusterId, entity.clusterType)
                    IMConversationEntity(
                        0L,
                        entity.small,
                        entity.name,
                        conversationType,
                        entity.clusterId,
                        entity.clusterType,
                        unionId,
                        entity.sid,
                        0.toByte(),
                        memberData?.memberStatus ?: (-1).toByte(),
                        0,
                        lastMsgData?.lastDisplayableMsgID ?: 0L,
                        lastMsgData?.lastDisplayableMsgTimestamp?.toInt() ?: 0,
                        0,
                        snapshotData?.readCursorMsgID ?: 0L
                    )
                }
            // Existing rows are not rebuilt from snapshots; only avatar, title and sid are
            // overwritten from the entity.
            conversation.avatar = entity.small
            conversation.title = entity.name
            conversation.sid = entity.sid

            cons.add(conversation)
        }

        if (cons.isNotEmpty()) {
            messageDao.insertConversation(cons, false)
        }
    }

    /**
     * 查询某个关注的会话列表
     */
    fun queryConversationsByUnionId(unionId: String) =
            messageDao.searchConversation(
                unionId
            )

    /**
     * 查询某个关注的消息列表
     */
    fun queryMessagesByUnionId(unionId: String) =
            messageDao.searchMessage(unionId)

    /**
     * 获取所有会话
     */
    fun getAllConversations() = messageDao.getConversations()

    /**
     * 获取发送失败需要转发的消息
     */
    fun getForwardMessages() = forwardMessages

    /**
     * 获取发送失败的消息
     */
    fun getSendBackMessages() = sendBackMessages

    /**
     * 更新会话明细
     */
    fun syncConversationProfiles() {
        // Runs through DelayDistinctExecutor rather than directly. Each stored conversation is
        // refreshed from its cluster, then all are written back in one insert.
        DelayDistinctExecutor.submit(202, 200L) {
            logDebug("sync conversation profile")
            launch {
                // 本地会话
                val conversations = getAllConversations()
                conversations.forEach {
                    updateConversationProfile(it)
                }

                // 批量异步处理
                messageDao.insertConversation(conversations, false)

                // 会话还原显示
                conversations.forEach {
                    // Same unhide rule as syncConversationProfile.
                    if (it.readCursorMsgId > 0 && it.lastMsgId > 0 && it.readCursorMsgId != it.lastMsgId && it.isHide) {
                        it.isHide = false
                    }
                }
            }
        }
    }

    override fun onChannelRead(tag: Medusa.ChannelTag, packet: Packet) {
        // Dispatch on the header check code; codes not listed are ignored. Handlers that take a
        // sourceUid receive packet.header.timestamp as that value. Each body cast assumes the code
        // matches its type and throws otherwise.
        when (packet.header.checkCode) {
            50724904 -> {
                onTextMessageReceived(packet.header.timestamp, packet.body as TextMessageReceivedBody)
            }
            50724905 -> {
                onAttachmentMessageReceived(packet.header.timestamp, packet.body as AttachmentMessageReceivedBody)
            }
            50724906 -> {
                onShieldOrShowMessageReceived(packet.header.timestamp, packet.body as ShieldMessageReceivedBody)
            }
            50724917 -> {
                // 敏感词处理
                onShieldSensitiveMessageReceived(packet.header.timestamp, packet.body as ShieldMessageReceivedBody)
            }
            50724925 -> {
                onMessageReceiveAck(packet.body as ClusterMessageReceiveAckNotify)
            }
            50724927 -> {
                onEventMessageNotify(packet.header.timestamp, packet.body as EventMessageNotify)
            }
            50724928 -> {
                onFrontMessageListReceived(packet.body as IMMessageListReceivedBody)
            }
            50724929 -> {
                onBehindMessageListReceived(packet.body as IMMessageListReceivedBody)
            }
            50724930 -> {
                onRevokeMessageReceived(packet.header.timestamp, packet.body as CancelMessageReceivedBody)
            }
            50724932 -> {
                onUpdateAttachmentMessageReceived(
                    packet.header.timestamp,
                    packet.body as UpdateAttachmentMessageReceivedBody
                )
            }
            50724935 -> {
                onAlreadyCursorReceived(packet.body as UpdateAlreadyReadCursorReceivedBody)
            }
            50724936 -> {
                onAtMessageIdsReceived(packet.body as AtMessageIdsReceivedBody)
            }
            else -> {
            }
        }
    }

    /**
     * 初始化
     */
    override fun onInit() {
        // The uid is read again so that requests and local messages after this point use the
        // current login id. The failure and forward queues are emptied so that nothing from before
        // is handed out again.
        currentUid = AccountUtils.getCurrentLoginId()

        logInfo("IM Controller initialized with User $currentUid")

        // 清除旧的数据
        forwardMessages.clear()
        sendBackMessages.clear()
    }

    override fun onRelease() {
        super.onRelease()

        // Stops packet delivery, then closes sendChannel. After the close, any later
        // sendChannel.send in the ack handler throws ClosedSendChannelException.
        removeObserver(this)
        sendChannel.close()
    }

}
