/*
 * Gives the order used by AccountPreference.saveAccount to keep the account list sorted.
 */
package cn.galsalor.storage.preference

import cn.galsalor.entity.AccountEntity
import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders accounts by most recent login first.
internal class LastLoginTimeComparator : Comparator<AccountEntity> {
    override fun compare(o1: AccountEntity, o2: AccountEntity): Int {
        // The arguments are swapped to sort in descending order, so times 200 and 100 put 200
        // first.
        return compareValues(o2.lastLoginTime, o1.lastLoginTime)
    }
}
