/*
 * Defines a stored chat message record that the ObjectBox database persists and that can be passed
 * between Android components as a Parcelable. The element type tells readers which concrete
 * element class the payload holds. The two mark methods flip a flag and then write the record back
 * through the chat controller, while the timestamp getters work out the display time, preferring
 * the copy already stored in the database.
 */
package cn.galsalor.storage.database.entity.im

import android.os.Parcelable
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.chatController
import cn.galsalor.storage.database.convert.LongConvert
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

/**
 * @desc: 单消息实体
 */

@Entity
@Parcelize
data class IMMessageEntity(

    @Id
    var id:Long = 0,

    //消息ID;接口返回
    var msgId: Long,
    //会话房间ID;唯一(从属的聊天窗口有关)
    val clusterId: Long,
    //会话房间类型(从属的聊天窗口有关)
    val clusterType: Short,
    //消息发送者UID
    val senderUid: Long,
    //消息发送者昵称
    var senderName: String?,
    //消息艾特目标
    @Convert(converter = LongConvert::class, dbType = String::class)
    var atTargets: List<Long> = emptyList(),
    //元素类型(用于页面渲染)
    var elemType: ImElemType,
    //消息元素
    var elem: MessageElem?,
    //消息时间[用来标志时间] C端展示的时间应为：timestamp-msgID
    var timestamp:Long,
    //消息状态
    var state: MessageState = MessageState.RECEIVED,
    //是否已读
    var isRead:Boolean = false,
    //是否删除
    var isDeleted:Boolean = false

) : Parcelable{

    /**
     * Returns the payload typed by elemType. A payload whose class does not match its type, or a
     * null payload under a listed type, makes the cast throw instead of returning null. Any type
     * not listed here yields null.
     */
    val elemEntity: MessageElem?
        get() = when(elemType){
            ImElemType.TEXT -> {
                elem as IMTextElem
            }
            ImElemType.IMAGE -> {
                elem as IMImageElem
            }
            ImElemType.TEMP_ROOM -> {
                elem as IMTempRoomElem
            }
            ImElemType.CARD -> {
                elem as IMCardElem
            }
            ImElemType.VOICE -> {
                elem as IMVoiceElem
            }
            ImElemType.VIDEO -> {
                elem as IMVideoElem
            }
            ImElemType.FILE -> {
                elem as IMFileElem
            }
            ImElemType.EVENT -> {
                elem as IMEventElem
            }
            ImElemType.EMOTION -> {
                elem as IMEmotionElem
            }
            ImElemType.TASK -> {
                elem as IMTaskElem
            }
            ImElemType.FREE_MEETING -> {
                elem as IMMeetingElem
            }
            ImElemType.MEETING -> {
                elem as IMKiMeetingElem
            }
            ImElemType.CLASS_CARD -> {
                elem as IMClassCardElem
            }
            ImElemType.BANNED -> {
                elem as IMBannedElem
            }
            ImElemType.REVOKE -> {
                elem as IMRevokeElem
            }
            ImElemType.TEST_QUESTIONS -> {
                elem as IMTestQuestionsElem
            }
            ImElemType.TEST_PAGER -> {
                elem as IMTestPagerElem
            }
            ImElemType.SHIELD -> {
                elem as IMChangeElem
            }
            else -> null
        }

    /**
     * The display time is timestamp minus msgId, following the field comment; for example, a
     * timestamp of 1500 with a msgId of 500 gives 1000.
     */
    val realTimestamp: Long
        get() = timestamp.minus(msgId)

    //将此消息置为已读并保存在数据库中
    fun alreadyRead(){
        // The flag changes in memory first, so if no controller exists the message still reads as
        // read but is not persisted.
        isRead = true
        ControlFactory.mChatController?.saveMessage(this)
    }

    //将此消息置为已删除并保存在数据库中
    fun delete(){
        isDeleted = true
        // Deleting only sets a flag and saves the record, so the row stays in the database.
        ControlFactory.mChatController?.saveMessage(this)
    }

    //优先取数据库中同一消息的显示时间
    val revokeTimestamp: Long
        get() {
            // Looks up the stored message with the same cluster id, cluster type and msgId, so
            // that the stored values, not this instance's, decide the time.
            val entityTemp = chatController { mentity->
                mentity.getMessageByMsgId(clusterId,clusterType, msgId)
            }?.realTimestamp
            // If no stored copy is found, this falls back to this instance's own realTimestamp.
            return entityTemp?:realTimestamp
        }

}
