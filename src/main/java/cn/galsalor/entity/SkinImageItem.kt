package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * All fields default, so Gson builds it through the no-arg constructor and absent JSON keys stay
 * empty or 0.
 */
@Parcelize
/**
 * 皮肤图片数据
 * @property alpha Float 不透明度
 * @property color String 颜色值
 * @property img String img
 * @property name String 名称
 */
 data class SkinImageItem(
     @SerializedName("alpha")
     var alpha:Float = 0f,
     @SerializedName("color")
     var color:String ="",
     @SerializedName("img")
     var img:String = "",
     @SerializedName("name")
     var name:String=""
): Parcelable
