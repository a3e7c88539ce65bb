/*
 * Parcelable record of a version, a brand and a visibility switch, read by Gson from the short
 * JSON keys v, b and s.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AccountToggleInfo(
	@SerializedName("v")
	val version: String?,

	@SerializedName("b")
	val brand: String?,

	@SerializedName("s")
	val visible: Boolean

) : Parcelable
