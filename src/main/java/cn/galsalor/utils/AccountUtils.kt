/*
 * Gives static, Java-callable access to the current account by delegating to AccountPreference for
 * locally stored state and to the account controller from ControlFactory for the live session.
 * Login ids come from two separate sources: controller-based getters (getCurrentLoginId(),
 * getOnlineLoginId()) and preference-based getters (getLoginId(), getLocalLoginId(),
 * getCurrentLoginId(context)), which the code treats as distinct values. getCurrentUser and
 * getCurrentNickName build on the controller id, so they follow the live session rather than
 * stored preferences.
 */
package cn.galsalor.utils

import android.content.Context

import cn.galsalor.control.ControlFactory
import cn.galsalor.entity.AccountEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.storage.preference.AccountPreference

import com.tencent.mmkv.MMKV

import kotlin.jvm.JvmStatic

object AccountUtils {
    @JvmStatic
    fun accountList(): List<AccountEntity> = AccountPreference.getAccountList()

    /**
     * 判断账号是否为当前登录账号
     * @param uid
     */
    @JvmStatic
    fun isLoginUser(uid:Long): Boolean = getCurrentLoginId() == uid

    /**
     * 当前账号的preference
     * @return
     */
    @JvmStatic
    fun getPreference(): MMKV = AccountPreference.getCurrentAccountMmkv()


    /**
     * 当前登录id
     * @return
     */
    @JvmStatic
    fun getCurrentLoginId(): Long {
        // Reads the id held by the controller, the same call getOnlineLoginId makes.
        return ControlFactory.getAccountController().getCurrentLoginId()
    }

    /**
     * 用户是否处于登录状态
     * @return
     */
    @JvmStatic
    fun hasLogged(): Boolean {
        return AccountPreference.isLoggedIn()
    }

    /**
     * 用户是否处于登录状态
     * @return
     */
    @JvmStatic
    fun hasLogged(context: Context): Boolean {
        // The context argument is ignored, so this always gives the same result as hasLogged().
        return AccountPreference.isLoggedIn()
    }

    /**
     * 游客用户
     * @return
     */
    @JvmStatic
    fun isGuest(): Boolean {
        return ControlFactory.getAccountController().isGuest()
    }

    /**
     * 当前登录用户昵称
     * @return
     */
    @JvmStatic
    fun getCurrentNickName(): String {
        val user = getCurrentUser()
        // Falls back to an empty string when no user entity is available, so callers never get
        // null.
        return user?.nickName ?: ""
    }

    /**
     * 本地公用的preference
     * @return
     */
    @JvmStatic
    fun getAccountPreference(): MMKV {
        return AccountPreference.getCurrentAccountMmkv()
    }

    /**
     * 当前登录id，切账号后是变化的
     * @return
     */
    @JvmStatic
    fun getLoginId(): Long {
        // Reads the current-login uid accessor, which differs from the getLoggedUid accessor used
        // by the local getters.
        return AccountPreference.getCurrentLoginUid()
    }

    /**
     * 账号控制器中的当前登录id
     * @return
     */
    @JvmStatic
    fun getOnlineLoginId(): Long {
        return ControlFactory.getAccountController().getCurrentLoginId()
    }

    /**
     * 本地保存的登录id
     * @return
     */
    @JvmStatic
    fun getLocalLoginId(): Long {
        // Uses the application context from AppUtils, so no caller context is needed.
        return AccountPreference.getLoggedUid(AppUtils.getAppContext())
    }

    /**
     * Same body as getLocalLoginId; only the name's letter case differs.
     */
    @JvmStatic
    fun getLocalLoginid(): Long {
        return AccountPreference.getLoggedUid(AppUtils.getAppContext())
    }

    /**
     * 本地保存的登录id
     * @return
     */
    @JvmStatic
    fun getCurrentLoginId(context: Context): Long {
        // Despite sharing a name with the controller-based getter, this reads the stored uid
        // through the given context.
        return AccountPreference.getLoggedUid(context)
    }

    /**
     * 当前登录用户
     * @return
     */
    @JvmStatic
    fun getCurrentUser(): UserGeneralEntity? {
        // Returns null when mUserController is unset; otherwise it looks up the profile by the
        // controller-side login id.
        return ControlFactory.mUserController?.getUserGeneralInfo(getCurrentLoginId())
    }
}
