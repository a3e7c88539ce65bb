/*
 * Parcelable ObjectBox record for a team member. Its one method resolves the member's user profile
 * through the user controller in ControlFactory, keyed by uid rather than staffId.
 */
package cn.galsalor.storage.database.entity.contacts

import android.os.Parcelable
import cn.galsalor.control.ControlFactory
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import io.objectbox.annotation.Entity
import kotlinx.android.parcel.Parcelize

/**
 * @desc：成员
 */
@Parcelize
@Entity
data class StaffEntity(
        //ObjectBox ID
        var id: Long,
        //成员所属团队id
        var sid: Long,
        //成员所属部门id
        var departmentId: Long,
        //成员id
        var staffId: Long,
        //用户id
        var uid: Long,
        //帐号
        var account: String?,
        //用户名
        var name: String?,
        //用户名字拼音
        var pinyin: String?,
        //成员数据更新时间
        var timestamp: Long,
        //用户在团队中的状态
        var status: Int
) : Parcelable {
    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserGeneralEntity? {
        // Yields null without any lookup when mUserController is null, so callers must handle null
        // even for a valid uid.
        return ControlFactory.mUserController?.getUserInfo(uid)
    }
}
