/*
 * Gson-parsed wrapper holding a single Long retid, made Parcelable by @Parcelize.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SaveCloudFile (
        @SerializedName("retid")
        val retid : Long
) : Parcelable
