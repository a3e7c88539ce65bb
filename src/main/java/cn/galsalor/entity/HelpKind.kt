/*
 * One help category with its articles, read by Gson from JSON keys and passed between Android
 * components as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code, so every property type, including the article list, must be
 * parcelable.
 */
@Parcelize
data class HelpKind(
    @SerializedName("id") val id: Int,
    @SerializedName("kpip") val pid: Int,
    @SerializedName("kname") val name: String?,
    @SerializedName("helpList") val articles: List<HelpArticle>
) : Parcelable
