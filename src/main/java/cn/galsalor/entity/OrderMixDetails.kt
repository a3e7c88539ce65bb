/*
 * Carries one order's combined details as Gson maps them from JSON. These include the operating
 * admin, the payment channel and transfer data, and the course and class the order concerns. It
 * also holds usage counts, the fee and unit-price amounts, and the class members. Every amount
 * stays a String exactly as received, and the object can be passed between Android components as a
 * Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and a
 * key absent from the JSON keeps its default here. A key sent as explicit null still yields null,
 * so readers of the strings and the list must handle null. Parcelize writes and restores every
 * property, including the elements of classMembers.
 */
@Parcelize
data class OrderMixDetails(

    @SerializedName("admin_name")
    var adminName: String? = "",

    @SerializedName("description")
    var description: String? = "",

    @SerializedName("operation_timestamp")
    var operationTime: Int = 0,

    @SerializedName("channel_id")
    var channelId: String? = "",

    @SerializedName("purpose")
    var purpose: String? = "",

    @SerializedName("channel_purchase_order_id")
    var purchaseOrderId: String? = "",

    @SerializedName("transfer_token")
    var transferToken: String? = "",

    @SerializedName("payment_description")
    var paymentDescription: String? = "",

    @SerializedName("admin_id")
    var adminId: Long = 0,

    @SerializedName("process_timestamp")
    var processTime: Int = 0,

    @SerializedName("course_id")
    var courseId: Long = 0,

    @SerializedName("course_name")
    var courseName: String? = "",

    @SerializedName("class_id")
    var classId: Long = 0,

    @SerializedName("class_name")
    var className: String? = "",

    @SerializedName("attendance_count")
    var attendanceCount: Int = 0,

    @SerializedName("duration")
    var duration: Int = 0,

    @SerializedName("on_stage_count")
    var onStageCount: Int = 0,

    @SerializedName("class_fee")
    var classFee: String? = "",

    @SerializedName("record_fee")
    var recordFee: String? = "",

    @SerializedName("live_fee")
    var liveFee: String? = "",

    @SerializedName("on_stage_count_price")
    var onStageCountPrice: String? = "",

    @SerializedName("class_record_price")
    var classRecordPrice: String? = "",

    @SerializedName("live_start_price")
    var liveStartPrice: String? = "",

    @SerializedName("live_traffic_price")
    var liveTrafficPrice: String? = "",

    @SerializedName("class_members")
    var classMembers: List<MemberOrderInfo>? = emptyList()
) : Parcelable
