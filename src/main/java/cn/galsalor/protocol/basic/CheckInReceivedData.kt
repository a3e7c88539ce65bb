/*
 * Parcelable holder for decoded check-in results. Equality is written by hand because the session
 * key is an array.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckInReceivedData(
    val sessionKey: ByteArray,
    var upgradeInfo: UpgradeInfo? = null,
    val clientInternetIP: Int,
    val clientPilotTips: String,
    val networkCommitInterval: Int
) : Parcelable {
    // upgradeInfo is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Objects of any other runtime class, including subclasses, are never equal.
        if (javaClass != other?.javaClass) return false

        other as CheckInReceivedData

        // contentEquals compares the key bytes. Plain == on a ByteArray compares references, so
        // two decodes of the same key would differ.
        if (!sessionKey.contentEquals(other.sessionKey)) return false
        if (clientInternetIP != other.clientInternetIP) return false
        if (clientPilotTips != other.clientPilotTips) return false
        if (networkCommitInterval != other.networkCommitInterval) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode hashes the key bytes rather than the array identity, matching
        // contentEquals in equals.
        var result = sessionKey.contentHashCode()
        result = 31 * result + (upgradeInfo?.hashCode() ?: 0)
        result = 31 * result + clientInternetIP
        result = 31 * result + clientPilotTips.hashCode()
        result = 31 * result + networkCommitInterval
        return result
    }
}
