/*
 * Voice message element holding the voice id, length, push text and read flag. It resolves the
 * local audio path and saves the read state to the stored message.
 */
package cn.galsalor.storage.database.entity.im

import cn.galsalor.control.ControlFactory
import cn.galsalor.utils.FileUtils

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMVoiceElem(

    @SerializedName("voice_id")
    var voiceId: String?,
    @SerializedName("length")
    var length: Int,
    @SerializedName("push_content")
    var pushContent: String?,
    @SerializedName("is_read")
    var isRead: Boolean
) : MessageElem(ImElemType.VOICE.name) {
    /**
     * A null voice id is passed to FileUtils as an empty string.
     */
    fun getVoicePath(): String = FileUtils.getVoicePath(voiceId.orEmpty())

    fun setRead(localMsgId: Long) {
        isRead = true
        // Without a controller, only this in-memory instance is marked read.
        ControlFactory.mChatController?.run {
            val entity = getMessage(localMsgId)
            entity?.run {
                if (elemType == ImElemType.VOICE){
                    (elem as IMVoiceElem).isRead = true
                    saveMessage(this)
                }
            }
        }
    }
}
