/*
 * Holds a user's per-cluster settings, decoded from the wire and passed on through Parcelable,
 * Java serialization or Gson under the listed keys.
 */
package cn.galsalor.protocol.cluster

import android.os.Parcelable
import cn.galsalor.protocol.ProtocolUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable
import java.nio.ByteBuffer

@Parcelize
data class ClusterUserConfig(
    @SerializedName("timeTag") var timeTag: Long,
    @SerializedName("alias") var alias: String?,
    @SerializedName("msgSettings") var msgSettings: Byte,
    @SerializedName("msgFlags") var msgFlags: Int,
    @SerializedName("externInfo") var externInfo: String?,
    @SerializedName("readCursorMsgId") var readCursorMsgId: Long
) : Serializable, Parcelable {
    companion object {
        fun fromBuffer(buffer: ByteBuffer): ClusterUserConfig {
            // Kotlin evaluates arguments left to right, so the reads follow wire order: time tag,
            // alias, settings byte, flags int, extern info, read cursor.
            return ClusterUserConfig(
                buffer.long,
                ProtocolUtils.readString(buffer),
                buffer.get(),
                buffer.int,
                ProtocolUtils.readString(buffer),
                buffer.long
            )
        }
    }
}
