package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 新建笔记返回结果
 */
@Parcelize
data class AddNoteResult(
    @SerializedName("noteId")
    var noteId:Long = 0):Parcelable{
}
