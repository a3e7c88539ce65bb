/*
 * Builds a contact card message from text that may be JSON. The outer object gives the sender's
 * nickname under strTalker, and its content field holds a second JSON string with the card's uid,
 * name, mobile, gender, location, sign and birthday. Any level that cannot be parsed falls back to
 * zero or empty values, and pushContent is passed through unchanged.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import org.json.JSONObject

/**
 * 名片消息
 */
class ClusterContactCard(
    /**
     * 消息发送方昵称
     */
    val senderName: String = "",
    val uid: Long = 0,
    val name: String = "",
    val mobile: String = "",
    val gender: Int = 0,
    val location: String = "",
    val sign: String = "",
    val birthday: String = "",
    val pushContent: String = ""
) : BaseMessage() {

    companion object Parser {
        fun parse(text: String, pushContent: String): ClusterContactCard {
            var uid: Long
            var name: String
            var mobile: String
            var gender: Int
            var location: String
            var sign: String
            var birthday: String
            var senderName: String
            // Text that ProtocolUtils.isJson rejects yields a card whose fields are all empty or
            // zero except pushContent.
            val isJson = ProtocolUtils.isJson(text)
            if (isJson) {try {
                val jo = JSONObject(text)
                senderName = jo.optString("strTalker")
                try {
                    // content is parsed a second time as its own object. For example
                    // {"strTalker":"A","content":"{\"uid\":5}"} gives senderName A, uid 5, gender
                    // 0 and empty strings elsewhere.
                    val jo1 = JSONObject(jo.optString("content"))
                    uid = jo1.optLong("uid")
                    name = jo1.optString("name")
                    mobile = jo1.optString("mobile")
                    gender = jo1.optInt("gender")
                    location = jo1.optString("location")
                    sign = jo1.optString("sign")
                    birthday = jo1.optString("birthday")
                }catch (e: Exception) {
                    uid = 0
                    name = ""
                    mobile = ""
                    gender = 0
                    location = ""
                    sign = ""
                    birthday = ""
                }
            }catch (e: Exception) {
                senderName = ""
                uid = 0
                name = ""
                mobile = ""
                gender = 0
                location = ""
                sign = ""
                birthday = ""
            }
            } else {
                senderName = ""
                uid = 0
                name = ""
                mobile = ""
                gender = 0
                location = ""
                sign = ""
                birthday = ""
            }
            return ClusterContactCard(senderName, uid, name, mobile, gender, location, sign, birthday, pushContent)
        }
    }
}
