/*
 * Groups a folder listing, with its subfolders, its files and the total_num count, as parsed by
 * Gson and carried through a Parcel.
 */
package cn.galsalor.entity

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import android.annotation.SuppressLint
import android.os.Parcelable

@SuppressLint("ParcelCreator")
@Parcelize
data class CloudFileListResult(
        @SerializedName("folder_list")
        var folderList: MutableList<CloudFolder>,
        @SerializedName("file_list")
        var fileList: MutableList<CloudFile>,
        @SerializedName("total_num")
        var totalNum: Int
):Parcelable
