/*
 * Parcelable base for message elements; each subclass sets elemType to its ImElemType name,
 * serialized as elem_type.
 */
package cn.galsalor.storage.database.entity.im

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
open class MessageElem(
    @SerializedName("elem_type")
    var elemType: String?
) : Parcelable
