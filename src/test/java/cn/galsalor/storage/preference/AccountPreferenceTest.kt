/*
 * Checks under Robolectric that AccountPreference keeps the account list and the login count in
 * the storage prepared by AppPreference.migrateBasicPreferences, which each test calls first.
 * After each write the main looper is idled, so any work it queued runs before the reads.
 */
package cn.galsalor.storage.preference

import android.os.Looper
import cn.galsalor.entity.AccountEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountPreferenceTest {

    @Test
    fun savedAccountListSurvivesANewInstance() {
        val context = RuntimeEnvironment.getApplication()
        AppPreference.migrateBasicPreferences(context)
        AccountPreference.saveAccount(AccountEntity("alice", 1, "t1", 1, 42L, 100))
        AccountPreference.saveAccount(AccountEntity("bob", 1, "t2", 1, 43L, 200))
        shadowOf(Looper.getMainLooper()).idle()

        // As in a new process: nothing cached, the list is read back from the store.
        AccountPreference::class.java.getDeclaredField("accountCache").apply { isAccessible = true }
            .set(AccountPreference, mutableListOf<AccountEntity>())
        // The later save comes first: bob, saved second, leads alice.
        assertEquals(listOf("bob", "alice"), AccountPreference.getAccountList().map { it.account })
        assertEquals(42L, AccountPreference.findAccount("alice")?.loginUid)
    }

    @Test
    fun loginCountGrowsForTheLoggedInAccount() {
        AppPreference.migrateBasicPreferences(RuntimeEnvironment.getApplication())
        // Counts go to the uid set here, so two adds give 2.
        AccountPreference.setLoggedUid(42L)
        repeat(2) {
            AccountPreference.loginCountAdd()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2L, AccountPreference.loginCount)
    }
}
