/*
 * Holds one order record as Gson reads it from JSON, with each property bound to its snake_case
 * key by @SerializedName, so Kotlin names can change without breaking parsing. @Parcelize
 * generates the Parcelable code, so an instance can travel in an Intent or Bundle.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Six parameters have no default, so the class has no no-argument constructor. Gson then builds
 * the object without running a constructor, and keys missing from the JSON leave fields null or 0
 * instead of taking the defaults below.
 */
@Parcelize
data class OrderSummaryInfo(
        @SerializedName("order_id")
        var orderId: String?,
        @SerializedName("uid")
        var uid: Long,
        @SerializedName("flow_type")
        var flowType: Int,
        @SerializedName("order_type")
        var orderType: Int,
        //当前货币价格
        @SerializedName("currency")
        var currency: String?,
        //分钟数
        @SerializedName("minute")
        var minute: Int = 0,
        //包Id
        @SerializedName("package_id")
        var packageId: Int = 0,
        //有效期
        @SerializedName("days")
        var days: Int = 0,
        //原始分钟数
        @SerializedName("original_minute")
        var originalMinute: Int = 0,
        //原始货币价格
        @SerializedName("original_currency")
        var originalCurrency: String? = "",
        //差额货币价格
        @SerializedName("difference_currency")
        var differenceCurrency: String? = "",
        @SerializedName("status")
        var status: Int,
        //描述
        @SerializedName("order_description")
        var description: String? = "",
        //完成时间
        @SerializedName("finish_timestamp")
        var finishTime: Int = 0,
        //创建时间
        @SerializedName("create_timestamp")
        var createTime: Int = 0,
        //过期时间
        @SerializedName("expire_timestamp")
        var expireTime: Int = 0,
        //是否退款
        @SerializedName("is_return")
        var isReturn: Int = 0
): Parcelable
