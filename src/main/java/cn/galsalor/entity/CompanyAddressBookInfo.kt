/*
 * Company address book read by Gson and made Parcelable for passing between Android components;
 * the JSON key memberList fills staffList.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompanyAddressBookInfo(
    @SerializedName("departmentList")
    var departmentList: MutableList<DepartmentInfo>?,
    @SerializedName("memberList")
    var staffList: MutableList<StaffInfo>?
) : Parcelable
