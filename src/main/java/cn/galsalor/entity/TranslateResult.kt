/*
 * Holds a translation reply that Gson parses and Parcelable can pass between components. It
 * carries the from and to strings and a list of src/dst text pairs. Gson ignores Kotlin
 * nullability, so results can still be null if trans_result is missing.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TranslateResult(
    @SerializedName("from")
    val from: String?,
    @SerializedName("to")
    val to: String?,
    @SerializedName("trans_result")
    val results: List<Result>
) : Parcelable {
    @Parcelize
    data class Result(
        @SerializedName("src")
        val src: String?,
        @SerializedName("dst")
        val dst: String?
    ) : Parcelable
}
