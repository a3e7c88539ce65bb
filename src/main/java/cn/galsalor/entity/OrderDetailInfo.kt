/*
 * Pairs an OrderSummaryInfo and an OrderMixDetails, read from the JSON keys order and detail, into
 * one Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderDetailInfo(@SerializedName("order") var order: OrderSummaryInfo,
                           @SerializedName("detail") var detail: OrderMixDetails) : Parcelable
