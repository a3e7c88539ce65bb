/*
 * Text message element holding content, push text and an optional translation with its status.
 * saveTranslate sets the translation on this instance, then loads the stored message by local id
 * and saves the translation and status there. clearTranslate resets both.
 */
package cn.galsalor.storage.database.entity.im

import cn.galsalor.control.ControlFactory

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMTextElem constructor(

    @SerializedName("content")
    var content: String?,
    @SerializedName("push_content")
    var pushContent: String?,
    @SerializedName("translate")
    var translate: String? = "",//翻译
    @SerializedName("translateStatus")
    var translateStatus: Int = -1, //翻译状态，-1-无状态
    @SerializedName("extra")
    var extra: String? = ""
) : MessageElem(ImElemType.TEXT.name) {
    fun saveTranslate(localMsgId: Long, translate: String?, status: Int = -1) {
        this.translate = translate
        ControlFactory.mChatController?.run {
            val entity = getMessage(localMsgId)
            entity?.run {
                // Nothing is persisted if the chat controller is null, no message matches the id,
                // or the stored message is not text.
                if (elemType == ImElemType.TEXT){
                    (elem as IMTextElem).translate = translate
                    (elem as IMTextElem).translateStatus = status
                    saveMessage(this)
                }
            }
        }
    }
    fun clearTranslate(localMsgId: Long) {
        // Writes an empty translation with the default status -1.
        saveTranslate(localMsgId,"")
    }
}
