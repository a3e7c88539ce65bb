/*
 * Holds one live-room member's record as an ObjectBox entity that can also travel between Android
 * components as a Parcelable. Status bits packed in flags are read through the is methods with
 * fixed masks and written through the set methods. setUserSettings applies a batch of those writes
 * from one mask and one operation byte. writeToParcel and ParcelCreator must walk the constructor
 * fields in the same order, since the parcel carries no field names.
 */
package cn.galsalor.storage.database.entity.room

import android.os.Parcel
import android.os.Parcelable
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.liveroom.OnLineState
import cn.galsalor.utils.AppUtils
import io.objectbox.annotation.Entity

@Entity
class RoomMemberEntity(
    var id: Long,
    var schoolId: Long, // 学校编号
    var courseId: Long, // 课程编号
    var classId: Long, // 班级编号
    var memberUid: Long, // 互动用户id
    var online: Int, // 上下线
    var identity: Int, // 身份
    var groupId: Int, // 所在小组id
    var role: Int, // 角色
    var invisible: Int, // 现在是否不可见
    var plannedGroupId: Int, // 规划小组
    var plannedRole: Int, // 规划角色
    var plannedInvisible: Int, //规划隐身
    var equipments: Long, //设备状态
    var alias: String, //别名
    var clusterName: String, //分集名称
    var nickname: String, //课程昵称
    var mobile: String, //用户手机号用户名
    var clientType: Int,//客户端类型
    var clientOSFlag: Byte,//客户端系统
    var flags: Long, //bit0:是否允许白板区域 bit1:是否上台 bit2:是否静音 bit3:是否踢出 bit4:是否封禁
    var stageTime: Int, // 上台时间
    var allowEnterTime: Int, // 允许进入直播时间
    var awardNum: Int = 0, //奖杯数量
    var isHandUp: Boolean = false //是否举手
) : Parcelable {
    /**
     * Picks the first non-empty of alias, clusterName and nickname. Failing those, it passes
     * mobile through AppUtils.getSecrecyMobile, and it returns an empty string when all four are
     * empty.
     */
    fun getTitleName(): String {
        return if (alias.isNotEmpty()) {
            alias // 别名
        } else if (clusterName.isNotEmpty()) {
            clusterName // 分集名称
        } else if (nickname.isNotEmpty()) {
            nickname // 课程昵称
        } else if (mobile.isNotEmpty()) {
            AppUtils.getSecrecyMobile(mobile)
        } else ""
    }

    /**
     * Counts as online only when online equals OnLineState.ONLINE.state, so any other code, known
     * or not, gives false.
     */
    fun isOnline(): Boolean {
        return online == OnLineState.ONLINE.state
    }

    /**
     * 是否开启摄像头
     * bit0:是否可以开启摄像头
     */
    fun isEnableCamera() = equipments and 1L != 0L

    /**
     * 是否开启麦克风
     * bit1:是否可以开启麦克风
     */
    fun isEnableMicrophone() = equipments and 2L != 0L

    /**
     * Reads the board permission from mask 1, while setAuthBoard writes it by passing position 1
     * to ProtocolUtils.setBit. The other flag pairs follow the same scheme: masks 2, 4, 8 and 0x10
     * are read, and positions 2 to 5 are written.
     */
    fun isAuthBoard(): Boolean {
        return flags and 1L != 0L
    }

    fun setAuthBoard(b: Boolean) {
        flags = ProtocolUtils.setBit(flags, 1, b)
    }

    fun isOnStage(): Boolean {
        return flags and 2L != 0L
    }

    fun setOnStage(b: Boolean) {
        flags = ProtocolUtils.setBit(flags, 2, b)
    }

    fun isMute(): Boolean {
        return flags and 4L != 0L
    }

    fun setMute(b: Boolean) {
        flags = ProtocolUtils.setBit(flags, 3, b)
    }

    fun isKickOut(): Boolean {
        return flags and 8L != 0L
    }

    fun setKickOut(b: Boolean) {
        flags = ProtocolUtils.setBit(flags, 4, b)
    }

    fun isBanned(): Boolean {
        return flags and 0x10L != 0L
    }

    fun setBanned(b: Boolean) {
        flags = ProtocolUtils.setBit(flags, 5, b)
    }

    /**
     * Each bit set in flag selects one setting, and every selected setting gets the same value:
     * true only when operation is 0x01, false for any other byte. For example, flag 0x06 with
     * operation 0x01 turns on stage and mute and leaves the board, kick-out and ban settings
     * alone. A flag of 0 changes nothing.
     */
    fun setUserSettings(flag: Long, operation: Byte) {
        if ((flag and 1L) == 1L) {
            setAuthBoard(operation == 0x01.toByte())
        }
        if ((flag and 2L) == 2L) {
            setOnStage(operation == 0x01.toByte())
        }
        if ((flag and 4L) == 4L) {
            setMute(operation == 0x01.toByte())
        }
        if ((flag and 8L) == 8L) {
            setKickOut(operation == 0x01.toByte())
        }
        if ((flag and 0x10L) == 0x10L) {
            setBanned(operation == 0x01.toByte())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the parcel layout, and createFromParcel must read the same types in the same
     * sequence. A new field has to be added at the same spot in both, or every later value is read
     * from the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(schoolId)
        parcel.writeLong(courseId)
        parcel.writeLong(classId)
        parcel.writeLong(memberUid)
        parcel.writeInt(online)
        parcel.writeInt(identity)
        parcel.writeInt(groupId)
        parcel.writeInt(role)
        parcel.writeInt(invisible)
        parcel.writeInt(plannedGroupId)
        parcel.writeInt(plannedRole)
        parcel.writeInt(plannedInvisible)
        parcel.writeLong(equipments)
        parcel.writeString(alias)
        parcel.writeString(clusterName)
        parcel.writeString(nickname)
        parcel.writeString(mobile)
        parcel.writeInt(clientType)
        parcel.writeByte(clientOSFlag)
        // this.flags is required because the flags parameter of this method shadows the field.
        parcel.writeLong(this.flags)
        parcel.writeInt(stageTime)
        parcel.writeInt(allowEnterTime)
        parcel.writeInt(awardNum)
        // The Boolean is sent as the int 1 or 0 and read back as true for any non-zero value.
        parcel.writeInt(if (isHandUp) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomMemberEntity> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<RoomMemberEntity> {
        /**
         * A null parcel throws at the first read through !!. Strings read back as null become
         * empty, so the non-null String fields always get a value.
         */
        override fun createFromParcel(parcel: Parcel?): RoomMemberEntity {
            return RoomMemberEntity(
                id = parcel!!.readLong(),
                schoolId = parcel.readLong(),
                courseId = parcel.readLong(),
                classId = parcel.readLong(),
                memberUid = parcel.readLong(),
                online = parcel.readInt(),
                identity = parcel.readInt(),
                groupId = parcel.readInt(),
                role = parcel.readInt(),
                invisible = parcel.readInt(),
                plannedGroupId = parcel.readInt(),
                plannedRole = parcel.readInt(),
                plannedInvisible = parcel.readInt(),
                equipments = parcel.readLong(),
                alias = parcel.readString().orEmpty(),
                clusterName = parcel.readString().orEmpty(),
                nickname = parcel.readString().orEmpty(),
                mobile = parcel.readString().orEmpty(),
                clientType = parcel.readInt(),
                clientOSFlag = parcel.readByte(),
                flags = parcel.readLong(),
                stageTime = parcel.readInt(),
                allowEnterTime = parcel.readInt(),
                awardNum = parcel.readInt(),
                isHandUp = parcel.readInt() != 0,
            )
        }
        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<RoomMemberEntity?> {
            return arrayOfNulls(size)
        }
    }
}
