/*
 * Parcelable trio of read-only integer ids; snake_case JSON keys file_id and user_file_id map to
 * camelCase properties.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SourceFileId
constructor(@SerializedName("id")
                 val id:Int,
            @SerializedName("file_id")
                 val fileId:Int,
            @SerializedName("user_file_id")
                 val userFileId:Int
) : Parcelable
