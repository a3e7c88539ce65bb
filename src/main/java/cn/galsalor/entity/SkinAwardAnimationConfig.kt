/*
 * Gson maps a langs object with default and zh-CN entries, each holding nullable add and remove
 * strings, and Parcelize lets the whole tree travel between Android components as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import cn.galsalor.utils.FileUtils
import com.google.gson.annotations.SerializedName
import java.io.File
import kotlinx.android.parcel.Parcelize

/**
 * 颁奖动画配置
 */
@Parcelize
data class SkinAwardAnimationConfig(
        @SerializedName("langs") var langs: Langs
):Parcelable{
    @Parcelize
    data class Langs(
            @SerializedName("default") var default: AwardAnimation,
            @SerializedName("zh-CN") var zh_CN: AwardAnimation
    ) : Parcelable

    @Parcelize
    data class AwardAnimation(
            @SerializedName("add") var add: String?,
            @SerializedName("remove") var remove: String?
    ) : Parcelable

    /**
     * Joins name onto FileUtils.getExternalPicturesDir() and returns the absolute path; nothing
     * here checks that the file exists.
     */
    fun getLocalAwardUrl(name: String): String = File(FileUtils.getExternalPicturesDir() , name).absolutePath
}
