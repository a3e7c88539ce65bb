/*
 * Checks that AppPreference.getUniqueCode returns the same non-empty code on every call. It also
 * checks that the code survives a wipe of the basic MMKV store, through its copy in a file under
 * the external files directory.
 */
package cn.galsalor.storage.preference

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppPreferenceTest {

    @Test
    fun clientUniqueCodeIsKept() {
        val context = RuntimeEnvironment.getApplication()
        AppPreference.migrateBasicPreferences(context)
        val code = AppPreference.getUniqueCode(context)
        assertTrue(code.isNotEmpty())
        assertEquals(code, AppPreference.getUniqueCode(context))

        // The code is mirrored to external storage, so it comes back after the app's data is wiped.
        val file = File(context.getExternalFilesDir(null), ".eeo/client-unique-code.dat")
        val deadline = System.currentTimeMillis() + 5000
        // The file is written some time after the call, so the test polls for up to 5 s before
        // wiping.
        while (!(file.exists() && file.readText() == code) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        AppPreference.getBasicMmkv2().edit().clear().apply()
        assertEquals(code, AppPreference.getUniqueCode(context))
    }
}
