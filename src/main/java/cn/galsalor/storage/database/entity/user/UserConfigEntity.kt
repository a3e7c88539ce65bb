package cn.galsalor.storage.database.entity.user

import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

/**
 * @description : 用户配置信息表
 */
@Parcelize
@Entity
data class UserConfigEntity(
    //主键id
    @Id(assignable = false) var id: Long=0,
    //唯一用户id对应id
    var uid: Long,
    //最后更新的时间戳
    var timeTag: Long,
    //添加好友验证
    var contactAuth:Byte,
    //密码强度
    var passwordStrength:Byte,
    //云盘id
    var cloudDiskId:Long
): Parcelable
