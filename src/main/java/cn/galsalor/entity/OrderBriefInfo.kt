/*
 * Holds one order's summary, read from JSON by Gson and passed between Android components as a
 * Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Each JSON key matches its property name except isReturn, which reads is_return. Parcelize builds
 * the parcel layout from these constructor properties in order.
 */
@Parcelize
data class OrderBriefInfo (@SerializedName("orderId") var orderId: String?,
                          @SerializedName("createTime") var createTime: Int,
                          @SerializedName("finishTime") var finishTime: Int,
                          @SerializedName("orderType") var orderType: Int,
                          @SerializedName("description") var description: String? = "",
                          @SerializedName("currency") var currency: String? = "",
                          @SerializedName("days") var days: Int = 0,
                          @SerializedName("minute") var minute: Int = 0,
                          @SerializedName("status") var status: Int,
                          @SerializedName("is_return") var isReturn: Int) : Parcelable
