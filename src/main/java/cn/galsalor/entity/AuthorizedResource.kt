package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 授权的资源列表类型
 */
@Parcelize
data class AuthorizedResource(
    /**
     * 资源数量
     */
    @SerializedName("totalNum")
    var totalNum:Int,
    @SerializedName("schoolList")
    var schoolList:List<AuthorizedSchoolFolder>):Parcelable{

}
