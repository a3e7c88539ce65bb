package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 笔记列表数据
 */
@Parcelize
data class NoteList(
    @SerializedName("totalNum")
    var totalNum: Int = 0,
    @SerializedName("noteList")
    var notes: List<Note> = emptyList()
): Parcelable
