/*
 * Error payload with a numeric code and message, filled by Gson from the JSON keys errno and error
 * and passable as a Parcelable.
 */
package cn.galsalor.http

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ErrorInfo(
    @SerializedName("errno")
    var errno: Int,
    @SerializedName("error")
    var error: String?
):Parcelable{

    /**
     * Renders as ErrorInfo(errno=..., error=...), with a missing message shown as null.
     */
    override fun toString(): String {
        return buildString{
            append("ErrorInfo")
            append("(errno=$errno")
            append(", error=$error")
            append(")")
        }.toString()
    }

}
