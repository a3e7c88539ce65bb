/*
 * Holds an order-list response read from JSON: server time, an order count, income and expense as
 * strings, and the OrderBriefInfo entries.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * orderNum is read from its own key and is not computed from orderList.size, so the two can
 * differ.
 */
@Parcelize
data class OrderListResult (@SerializedName("serverTime") var serverTime: Int,
                            @SerializedName("orderNum") var orderNum: Int,
                            @SerializedName("income") var income: String?,
                            @SerializedName("expense") var expense: String?,
                            @SerializedName("orderList") var orderList: MutableList<OrderBriefInfo>) : Parcelable
