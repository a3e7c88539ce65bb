/*
 * Holds a help article read from JSON; the keys help_name and help_content map onto name and
 * content.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HelpArticle constructor(
    @SerializedName("id") val id: Int,
    @SerializedName("help_name") val name: String?,
    @SerializedName("help_content") var content: String? = ""
) : Parcelable
