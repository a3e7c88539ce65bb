/*
 * Base class for the preference singletons: it gives each one a coroutine scope on the main
 * dispatcher and access to shared MMKV stores. The companion holds one basic store, opened on
 * first use, and one cached per-account store; all subclasses share them because companion state
 * is static. The SharedPreferences getters open the older files with the same names, which
 * AppPreference reads when migrating.
 */
package cn.galsalor.storage.preference

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

abstract class BasePreference :  CoroutineScope{
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
     override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    val basicMmkv: MMKV
        get() = Companion.getBasicMmkv()

    fun getAccountMmkv(uid: Long): MMKV = Companion.getAccountMmkv(uid)

    fun getBasicPreferences(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences("cn.galsalor.preference.basic", Context.MODE_PRIVATE)
    }
    fun getAccountPreferences(context: Context, uid: Long): SharedPreferences {
        // For example, uid 42 gives "cn.galsalor.preference.account-42", the same ID the MMKV account
        // store uses, so migration pairs them.
        return context.applicationContext.getSharedPreferences("cn.galsalor.preference.account-$uid", Context.MODE_PRIVATE)
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the basic store is opened once even if
         * several threads ask for it.
         */
        private val basicMmkvLazy = lazy {
            MMKV.mmkvWithID("cn.galsalor.preference.basic", MMKV.SINGLE_PROCESS_MODE, "MMKV_CRYPT_KEY_PLACEHOLDER")
        }
        private var accountMmkv: MMKV? = null
        private var cachedUid: Long = 0L

        private fun getBasicMmkv(): MMKV = basicMmkvLazy.value

        // Reuses the cached account store while the uid stays the same.
        private fun getAccountMmkv(uid: Long): MMKV {
            // Only one account store is cached: calls with uid 5, 5, 7 open the store for 5, reuse
            // it, then open the store for 7 in its place, and a later call with 5 opens that store
            // again.
            if (cachedUid == uid) {
                var v = accountMmkv
                if (v == null) {
                    v = MMKV.mmkvWithID("cn.galsalor.preference.account-$uid", MMKV.SINGLE_PROCESS_MODE, "MMKV_CRYPT_KEY_PLACEHOLDER")
                    accountMmkv = v
                }
                return v
            }else {
                cachedUid = uid
                val v = MMKV.mmkvWithID("cn.galsalor.preference.account-$uid", MMKV.SINGLE_PROCESS_MODE, "MMKV_CRYPT_KEY_PLACEHOLDER")
                accountMmkv = v
                return v
            }
        }
    }
}
