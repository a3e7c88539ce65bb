/*
 * Holds a short summary of one school, with Gson mapping JSON keys through @SerializedName and
 * Parcelize generating the Parcelable code from the constructor properties. toString prints all
 * six properties in declaration order.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * isDefault falls back to 0 only when the constructor is called from Kotlin without it.
 */
@Parcelize
data class SchoolBriefInfo(
    @SerializedName("SID") var sid: Long,
    @SerializedName("schoolName") var schoolName: String?,
    @SerializedName("status") var status: Int,
    @SerializedName("identity") var identity: Int,
    @SerializedName("isDefault") var isDefault: Int = 0, //默认学校
    @SerializedName("serviceState") var serviceState: Int
) : Parcelable {

    /**
     * Produces text such as "SchoolBriefInfo(sid=5, schoolName=null, status=0, ...)".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("SchoolBriefInfo(")
            .append("sid=").append(sid).append(", ")
            .append("schoolName=").append(schoolName).append(", ")
            .append("status=").append(status).append(", ")
            .append("identity=").append(identity).append(", ")
            .append("isDefault=").append(isDefault).append(", ")
            .append("serviceState=").append(serviceState)
            .append(")")
        return sb.toString()
    }


}
