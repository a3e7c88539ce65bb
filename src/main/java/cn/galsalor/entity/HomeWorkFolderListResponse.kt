/*
 * Holds one page of a listing, with its folders, its homework templates and the paging counters,
 * and is Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property is a var, so the lists and counters can change after parsing.
 */
@Parcelize
data class HomeWorkFolderListResponse(
    @SerializedName("folder_list")
    var folderList: MutableList<HomeworkTemplateFolder>,
    @SerializedName("homework_list")
    var homeworkList: MutableList<HomeworkTemplate>,
    @SerializedName("total")
    var total: Int,
    @SerializedName("page")
    var page: Int,
    @SerializedName("perpage")
    var perpage: Int
): Parcelable
