/*
 * Holds a user's general profile and parses it from a buffer in a fixed order: a long time tag,
 * three strings, a gender byte, then three more strings. Equality, hashing and the text form cover
 * all eight fields, so two instances decoded from identical bytes compare equal and hash alike.
 */
package cn.galsalor.protocol.account

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class UserGeneralInfo(
    /**
     * 信息的时间戳
     */
    val timeTag: Long,
    /**
     * 登录手机号码
     */
    val loginMobile: String,
    /**
     * 用户昵称
     */
    val nickName: String,
    /**
     * 用户头像
     */
    val avatarUrl: String,
    /**
     * 性别
     */
    val gender: Byte,
    /**
     * 生日
     */
    val birthday: String,
    /**
     * 个人所在地
     */
    val location: String,
    /**
     * 个性签名
     */
    val sign: String
) {
    companion object {
        /**
         * Reads the fields in wire order, and each readString consumes its own bytes, so
         * reordering these reads would shift every later field. The gender byte comes between the
         * avatar URL and the birthday strings.
         */
        fun read(buffer: ByteBuffer): UserGeneralInfo {
            val aTimeTag = buffer.long
            val aLoginMobile = ProtocolUtils.readString(buffer)
            val aNickName = ProtocolUtils.readString(buffer)
            val aAvatarUrl = ProtocolUtils.readString(buffer)
            val aGender = buffer.get()
            val aBirthday = ProtocolUtils.readString(buffer)
            val aLocation = ProtocolUtils.readString(buffer)
            val aSign: String = ProtocolUtils.readString(buffer)
            return UserGeneralInfo(
                aTimeTag,
                aLoginMobile,
                aNickName,
                aAvatarUrl,
                aGender,
                aBirthday,
                aLocation,
                aSign
            )
        }
    }

    /**
     * Because && binds tighter than ||, this reads as identity, or else an is-check followed by
     * all eight field comparisons; the smart cast after the is-check gives access to other's
     * fields.
     */
    override fun equals(other: Any?): Boolean = this === other || other is UserGeneralInfo
            && timeTag == other.timeTag &&
            loginMobile == other.loginMobile &&
            nickName == other.nickName &&
            avatarUrl == other.avatarUrl &&
            gender == other.gender &&
            birthday == other.birthday &&
            location == other.location &&
            sign == other.sign


    /**
     * Folds each field with multiplier 31 in the same order as equals, so equal objects hash
     * alike; gender joins as its byte value widened to Int, so gender 1 adds exactly 1 before the
     * next multiply, and Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = timeTag.hashCode() * 31 + loginMobile.hashCode()
        result = result * 31 + nickName.hashCode()
        result = result * 31 + avatarUrl.hashCode()
        result = result * 31 + gender
        result = result * 31 + birthday.hashCode()
        result = result * 31 + location.hashCode()
        return result * 31 + sign.hashCode()
    }

    /**
     * Prints every field, including the login mobile, in declaration order.
     */
    override fun toString(): String =
        "UserGeneralInfo(timeTag=$timeTag, loginMobile=$loginMobile, " +
                "nickName=$nickName, avatarUrl=$avatarUrl, gender=$gender, " +
                "birthday=$birthday, location=$location, sign=$sign)"
}
