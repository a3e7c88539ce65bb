package cn.galsalor.liveroom.chat

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 会话内容实体类
 */
data class MessageTextContent(

        @SerializedName("msgID")
        var msgId: String?,

        @SerializedName("content")
        var content: String?,

        @SerializedName("sendName")
        var sendName: String?,

        @SerializedName("type")
        var type: Int) : Serializable
