/*
 * Holds one version string with its upgrade text, built for each list entry by
 * UpgradeInfo.fromBuffer.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpgradeLiteInfo(val version: String?, val upgradeInfo: String?) : Parcelable
