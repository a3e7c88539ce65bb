/*
 * Gson-parsed page of ClassProfile entries plus an integer has_more field, Parcelable for passing
 * through Android Bundles.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecordClassInfo (
        @SerializedName("has_more")
        var hasMore : Int,
        @SerializedName("list")
        var list : List<ClassProfile>
) : Parcelable
