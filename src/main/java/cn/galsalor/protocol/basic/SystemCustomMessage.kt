/*
 * Parcelable holder for a system custom message: tag, optional appendix bytes and optional text.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SystemCustomMessage(val tag: Int, val appendix: ByteArray?, val message: String?) : Parcelable
