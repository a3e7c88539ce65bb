/*
 * Decodes an upgrade description from a ByteBuffer by reading four strings in order (current
 * version, compatible version, address, info), then a counted list of version and info string
 * pairs wrapped as UpgradeLiteInfo. The result is Parcelable, so it can be passed between Android
 * components.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpgradeInfo(
    val currentVersion: String?,
    val compatibleVersion: String?,
    val upgradeAddress: String?,
    val upgradeInfo: String?,
    val upgradeInfos: List<UpgradeLiteInfo>
) : Parcelable {

    companion object {
        fun fromBuffer(buffer: ByteBuffer): UpgradeInfo {
            val currentVersion = ProtocolUtils.readString(buffer)
            val compatibleVersion = ProtocolUtils.readString(buffer)
            val address = ProtocolUtils.readString(buffer)
            val info = ProtocolUtils.readString(buffer)
            // The entry count is a signed two-byte value, and each entry is a version string
            // followed by its info string.
            val count = buffer.short
            val list = ArrayList<UpgradeLiteInfo>(count.toInt())
            for (i in 0 until count) {
                val version = ProtocolUtils.readString(buffer)
                val upgradeInfo = ProtocolUtils.readString(buffer)
                list.add(UpgradeLiteInfo(version, upgradeInfo))
            }
            // keep only the part of the address starting at the first '{'
            val index = address.indexOf("{")
            // For example, "abc{x}" becomes "{x}", and an address with no '{' becomes the empty
            // string.
            val upgradeAddress = if (index >= 0) address.substring(index) else ""
            return UpgradeInfo(currentVersion, compatibleVersion, upgradeAddress, info, list)
        }
    }
}
