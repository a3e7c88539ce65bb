/*
 * Gson model of option message content; it maps the msgID, sender, receiveTime and originalMsg
 * JSON keys to properties that default to empty or zero.
 */
package app.chat

import com.google.gson.annotations.SerializedName

data class OptionMessageContent constructor(@SerializedName("msgID") var msgId:String?="",
                                            @SerializedName("sender") var sender:Long=0,
                                            @SerializedName("receiveTime") var receiveTime:Int=0,
                                            @SerializedName("originalMsg") var originalMsg:String?=""

)
