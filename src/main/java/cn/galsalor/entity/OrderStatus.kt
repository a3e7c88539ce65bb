/*
 * Holds the single integer order status that Gson reads from the "status" key.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderStatus(

    @SerializedName("status")
    var status: Int
) : Parcelable
