/*
 * Removes the given account from the stored account preferences.
 */
package cn.galsalor.control

import cn.galsalor.storage.preference.AccountPreference

fun delAccount(account: String) = AccountPreference.removeAccount(account)
