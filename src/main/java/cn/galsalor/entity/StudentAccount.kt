package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 学生信息/登录账号
 */
@Parcelize
data class StudentAccount(
        @SerializedName("account")
        val account: String,
        @SerializedName("name")
        val name: String
) : Parcelable
