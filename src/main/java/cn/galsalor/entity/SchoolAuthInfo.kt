/*
 * Holds one school's authentication record, with Gson mapping JSON keys to properties through
 * @SerializedName and Parcelize letting the object be passed between Android components as a
 * Parcelable. Parcelize builds the parcel writing and reading from the primary constructor
 * properties, so a new constructor property is carried through a parcel without extra code.
 * toString is overridden to print all twenty-two constructor properties in declaration order.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The defaults for email and rebutReason apply only when this constructor is called from Kotlin
 * with those arguments left out; every other property must be passed explicitly.
 */
@Parcelize
data class SchoolAuthInfo(
    @SerializedName("id") var id: Long, //id
    @SerializedName("SID") var sid: Long, //学校id
    @SerializedName("account") var account: String?, //账号
    @SerializedName("schoolName") var schoolName: String?, //学校名称
    @SerializedName("schoolLogo") var schoolLogo: String?, //学校logo
    @SerializedName("schoolKind") var schoolKind: Int, //学校种类id
    @SerializedName("schoolType") var schoolType: Int, //学校type
    @SerializedName("schoolUrl") var schoolUrl: String?, //学校官网
    @SerializedName("proveFile") var proveFile: String?, //证明图片
    @SerializedName("proveNumber") var proveNumber: String?, //证明代码
    @SerializedName("personName") var personName: String?, //负责人姓名
    @SerializedName("personPhone") var personPhone: String?, //负责人手机号码
    @SerializedName("personCard") var personCard: String?, //负责人身份证
    @SerializedName("personCardNumber") var personCardNumber: String?, //负责人身份证号码
    @SerializedName("email") var email: String? = "", //负责人邮箱
    @SerializedName("status") var status: Int, //学校认证状态
    @SerializedName("rebutReason") var rebutReason: String? = "", //认证驳回原因
    @SerializedName("serviceState") var serviceState: Int,//服务状态
    @SerializedName("accountName") var accountName: String?,
    @SerializedName("areaName") var areaName: String?,
    @SerializedName("schoolCategory") var schoolCategory: Int, //学校分类
    @SerializedName("idenType") var idenType: Int //身份类型
) : Parcelable {

    /**
     * Replaces the generated data-class toString with an explicit builder, so the printed order
     * and labels are fixed here and a new property must be added by hand.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        // Each pair is followed by ", " except the last, so the output reads like
        // "SchoolAuthInfo(id=1, sid=2, account=null, ...)", with null properties printed as the
        // text null.
        sb.append("SchoolAuthInfo(")
            .append("id=").append(id).append(", ")
            .append("sid=").append(sid).append(", ")
            .append("account=").append(account).append(", ")
            .append("schoolName=").append(schoolName).append(", ")
            .append("schoolLogo=").append(schoolLogo).append(", ")
            .append("schoolKind=").append(schoolKind).append(", ")
            .append("schoolType=").append(schoolType).append(", ")
            .append("schoolUrl=").append(schoolUrl).append(", ")
            .append("proveFile=").append(proveFile).append(", ")
            .append("proveNumber=").append(proveNumber).append(", ")
            .append("personName=").append(personName).append(", ")
            .append("personPhone=").append(personPhone).append(", ")
            .append("personCard=").append(personCard).append(", ")
            .append("personCardNumber=").append(personCardNumber).append(", ")
            .append("email=").append(email).append(", ")
            .append("status=").append(status).append(", ")
            .append("rebutReason=").append(rebutReason).append(", ")
            .append("serviceState=").append(serviceState).append(", ")
            .append("accountName=").append(accountName).append(", ")
            .append("areaName=").append(areaName).append(", ")
            .append("schoolCategory=").append(schoolCategory).append(", ")
            .append("idenType=").append(idenType)
            .append(")")
        return sb.toString()
    }


}
