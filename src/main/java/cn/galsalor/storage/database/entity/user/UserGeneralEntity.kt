/*
 * Holds one user's profile as an ObjectBox entity that can also travel as a Parcelable, and
 * answers questions about that user through ControlFactory controllers keyed by uid. getConfigInfo
 * returns null when the user controller is absent, and the colleague and friend checks return
 * false when their controller is absent or gives null. Privacy flags are fetched once through the
 * suspend user controller and cached in memory; callers pass that Long to the isBlock checks.
 */
package cn.galsalor.storage.database.entity.user

import android.os.Parcelable
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.userControllerSuspend
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity
data class UserGeneralEntity(
    //主键id
    @Id(assignable = false)var id: Long=0,
    //唯一用户值
    var uid: Long,
    //时间戳
    var timeTag: Long,
    //手机号码
    var loginMobile: String?,
    //用户昵称
    var nickName: String?,
    //性别
    var gender: Byte,
    //生日
    var birthday: String?,
    //地点
    var location: String?,
    //签名
    var sign: String?,
    //头像信息：原图
    var large: String?,
    //头像信息：中图
    var middle: String?,
    //头像信息：小图
    var small: String?
) : Parcelable {
    /*隐私信息标志*/
    @Transient
    internal var privacyFlags = 0L

    /**
     * 用户的配置信息
     */
    fun getConfigInfo():UserConfigEntity? = ControlFactory.mUserController?.getUserConfigInfo(uid)

    /**
     * 获取保密处理后的手机号码
     */
    fun getSecrecyMobile() = AppUtils.getSecrecyMobile(loginMobile)


    /**
     * 是否限制通过课程群添加好友
     */
    fun isBlockCourseGroupAddFriend(privacyFlags:Long):Boolean{
        // Each isBlock check masks its argument, not the cached field, and tests one bit; for
        // example flags 0x0024 make this check (0x20) and isBlockPhoneSearch (0x04) true and the
        // others false.
        return (privacyFlags and 0x0020) == 0x0020L
    }

    /**
     * 是否阻止好友来访
     */
    fun isBlockFriendVisit(privacyFlags:Long):Boolean{
        return (privacyFlags and 0x0002) == 0x0002L
    }

    /**
     * 是否阻止被动排课
     */
    fun isBlockPassivityScheduleCourse(privacyFlags:Long):Boolean{
        return (privacyFlags and 0x0040) == 0x0040L
    }

    /**
     * 是否禁止通过手机号码添加好友
     */
    fun isBlockPhoneAddFriend(privacyFlags:Long):Boolean{
        return (privacyFlags and 0x0008) == 0x0008L
    }

    /**
     * 是否禁止被手机号搜索到
     */
    fun isBlockPhoneSearch(privacyFlags:Long):Boolean{
        return (privacyFlags and 0x0004) == 0x0004L
    }

    /**
     * 二维码添加好友是否被限制
     */
    fun isBlockQrCodeAddFriend(privacyFlags:Long):Boolean{
        return (privacyFlags and 0x0010) == 0x0010L
    }

    /**
     * 是否阻塞陌生人来访
     */
    fun isBlockStrangerVisit(privacyFlags:Long):Boolean{
        return (privacyFlags and 0x0001) == 0x0001L
    }

    /**
     * 是否是同事
     */
    fun isColleague()= ControlFactory.mContactsController?.hasStaff(uid)?:false

    /**
     * 是否是好友
     */
    fun isFriend()= ControlFactory.mClusterController?.hasCluster(uid)?:false


    /**
     * 是否为当前登录的用户
     */
    fun isLoginUser() = AccountUtils.isLoginUser(uid)

    /**
     * 获取用户的隐私设置
     */
    suspend fun getUserPrivacyFlags():Long{
        //只做内存缓存
        if(privacyFlags!=0L)return privacyFlags

        //没有缓存时请求隐私设置
        (userControllerSuspend { it.getPrivacySetting(uid) })?.let {
            // Only a non-null response updates the cache; when the request yields null, the field
            // keeps its previous value.
            privacyFlags = it.privacyFlag
        }
        // Returns 0 when nothing was fetched; because 0 also means uncached, a user whose flags
        // really are 0 is requested again on every call.
        return privacyFlags
    }

}
