/*
 * Holds one student stage setting, parsed from 13 bytes (a long, a byte and an int) and
 * serializable by Gson under its field names.
 */
package cn.galsalor.protocol.school

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.nio.ByteBuffer

/**
 * 学生上哪台的设置
 *
 * @property userSetting Long   // StudentSettings
 * @property studentAutoSet Byte    // SetMode
 * @property maxSetNum Int  // 最大能上讲台数
 */
data class ClassUserSetting(
    @SerializedName("userSetting")
    var userSetting: Long,
    @SerializedName("studentAutoSet")
    var studentAutoSet: Byte,
    @SerializedName("maxSetNum")
    var maxSetNum: Int
) : Serializable {

    /**
     * Tests bit 0x02 of userSetting, so 6 gives true and 5 gives false.
     */
    val isOnStage: Boolean
        get() = (userSetting and 0x02) != 0L

    companion object {
        fun parse(buffer: ByteBuffer): ClassUserSetting {
            val userSetting = buffer.long
            val studentAutoSet = buffer.get()
            val maxSetNum = buffer.int
            return ClassUserSetting(userSetting, studentAutoSet, maxSetNum)
        }
    }
}
