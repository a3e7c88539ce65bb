/*
 * Provides app-wide helpers on top of BasePreference: a lasting code for the install, direct
 * access to the basic and per-account MMKV stores, and moving old SharedPreferences data into
 * MMKV. getUniqueCode looks first in MMKV, then in a file in the app's external files directory,
 * and only then makes a new UUID, so the code lasts as long as either copy does.
 * migrateBasicPreferences also initializes MMKV and registers MmkvLogHandler, and MMKV must be
 * initialized before any store is opened.
 */
package cn.galsalor.storage.preference

import android.content.Context
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

object AppPreference: BasePreference() {
    @JvmStatic
    fun getUniqueCode(context: Context): String {
        // The empty default marks a code that was never saved.
        var code = basicMmkv.getString("unique_code", "")
        try {
            val f = File(context.getExternalFilesDir(null), ".eeo/client-unique-code.dat")
            if (TextUtils.isEmpty(code)) {
                if (f.exists()) {
                    code = f.readText()
                } else {
                    code = UUID.randomUUID().toString()
                }
                // A code taken from the file or newly made is saved to MMKV, so later calls find
                // it there.
                basicMmkv.putString("unique_code", code)
            }
            // Mirror the code into external storage so it survives a data wipe.
            launch(Dispatchers.IO) {
                val p = f.parentFile
                if (p != null) {
                    if (p.exists() || p.mkdirs()) {
                        // An existing file is kept, even if its text differs from the MMKV value.
                        if (!f.exists()) {
                            val c = code
                            if (c != null) {
                                f.writeText(c)
                            }
                        }
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

        return code!!
    }

    @JvmStatic
    fun getAccountMmkv2(uid: Long): MMKV {
        return getAccountMmkv(uid)
    }

    @JvmStatic
    fun getBasicMmkv2(): MMKV {
        return basicMmkv
    }

    fun migrateBasicPreferences(context: Context) {
        MMKV.initialize(context)
        MMKV.registerHandler(MmkvLogHandler())
        val mmkv = basicMmkv
        val srcShared = getBasicPreferences(context)
        mmkv.importFromSharedPreferences(srcShared)
        // Clearing the source after the import leaves nothing to import again on a later run.
        srcShared.edit().clear().apply()
    }

    fun migrateAccountPreferences(context: Context, uid: Long) {
        val mmkv = getAccountMmkv(uid)
        val srcShared = getAccountPreferences(context, uid)
        mmkv.importFromSharedPreferences(srcShared)
        srcShared.edit().clear().apply()
    }
}
