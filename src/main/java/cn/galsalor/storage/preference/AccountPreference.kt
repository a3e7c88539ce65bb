/*
 * Keeps the remembered login accounts in an in-memory list that is saved as JSON in the shared
 * basic MMKV store, and tracks the uid that is logged in. Lookups such as findAccount read only
 * that list, so getAccountList or loadAccountList must fill it from storage first. Writes change
 * the list and then save the whole list again. Per-account values such as the login count go to
 * the store of the current uid, which the basic store holds as -1 until one is set. saveAccount,
 * removeAccount, clearLoggedUid and loginCountAdd run in coroutines on the main dispatcher, so
 * their effects may land after the call returns.
 */
package cn.galsalor.storage.preference

import android.content.Context
import android.content.SharedPreferences
import cn.galsalor.entity.AccountEntity
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch

object AccountPreference : BasePreference() {
    private var accountCache = mutableListOf<AccountEntity>()

    @JvmStatic
    fun saveAccount(entity: AccountEntity) {
        launch {
            // An account that is already cached is not added again, and its cached entry stays as
            // it was.
            if (accountCache.find { it.account == entity.account } == null) {
                accountCache.add(entity)
            }
            // Sorts with the newest login first, so the saved JSON keeps that order.
            if (accountCache.size > 1) {
                accountCache.sortWith(LastLoginTimeComparator())
            }
            basicMmkv.edit().putString(ACCOUNT_LIST, Gson().toJson(accountCache)).apply()
        }
    }

    @JvmStatic
    fun editCurrentAccount(function: (SharedPreferences.Editor) -> Unit) {
        val uid = getCurrentLoginUid()
        // The stored uid is -1 when none is set, and 0 is turned away too, so while logged out the
        // callback is never run and nothing is written.
        if (uid > 0) {
            val editor = getAccountMmkv(uid).edit()
            function(editor)
            editor.apply()
        }
    }

    @JvmStatic
    fun removeAccount(account: String) {
        launch {
            // If no entry matches, the list is saved again unchanged.
            accountCache.removeAll {
                it.account == account
            }
            basicMmkv.edit().putString(ACCOUNT_LIST, Gson().toJson(accountCache)).apply()
        }
    }

    @JvmStatic
    fun findAccountByUid(uid: Long): AccountEntity? {
        return accountCache.find {
            it.loginUid == uid
        }
    }

    @JvmStatic
    fun findAccount(account: String): AccountEntity? {
        return accountCache.find { it.account == account }
    }

    @JvmStatic
    fun setLoggedUid(uid: Long) {
        basicMmkv.putLong(CURRENT_LOGIN_UID, uid)
    }

    @JvmStatic
    fun clearLoggedUid() {
        launch {
            basicMmkv.remove(CURRENT_LOGIN_UID).apply()
        }
    }

    @JvmStatic
    fun getAccountList(): List<AccountEntity> {
        // Reads storage only while the cache is empty, and returns the live cached list rather
        // than a copy.
        if (accountCache.isEmpty()) {
            val json = basicMmkv.getString(ACCOUNT_LIST, null)
            if (json != null) {
                val array = Gson().fromJson(json, Array<AccountEntity>::class.java)
                accountCache = array.toMutableList()
            }
        }
        return accountCache
    }

    fun loadAccountList() {
        if (accountCache.isEmpty()) {
            val json = basicMmkv.getString(ACCOUNT_LIST, null)
            if (json != null) {
                val array = Gson().fromJson(json, Array<AccountEntity>::class.java)
                accountCache = array.toMutableList()
            }
        }
    }

    /**
     * With no uid set, this reads the store opened for uid -1 and returns 0 if no count is found.
     */
    @JvmStatic
    val loginCount: Long
        get() = getCurrentAccountMmkv().getLong(LOGIN_COUNT, 0L)

    @JvmStatic
    fun getCurrentLoginUid(): Long {
        return basicMmkv.getLong(CURRENT_LOGIN_UID, -1)
    }

    @JvmStatic
    fun getCurrentAccountMmkv(): MMKV {
        return getAccountMmkv(getCurrentLoginUid())
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        return basicMmkv.getLong(CURRENT_LOGIN_UID, -1) > 0
    }

    fun getLoggedUid(context: Context): Long {
        return basicMmkv.getLong(CURRENT_LOGIN_UID, -1)
    }

    @JvmStatic
    fun loginCountAdd() {
        launch {
            // The count is read before the edit, so a stored 3 becomes 4; nothing is written while
            // logged out.
            val v = loginCount
            editCurrentAccount {
                it.putLong(LOGIN_COUNT, v+1)
            }
        }
    }

    private const val LOGIN_COUNT = "LOGIN_COUNT"
    private const val CURRENT_LOGIN_UID = "CURRENT-LOGIN-UID"
    private const val ACCOUNT_LIST = "ACCOUNT_LIST"
}
