package cn.galsalor.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 学校价格信息：no field of it is read by the client, so it carries none.
 */
@Parcelize
class SchoolPriceInfo : Parcelable
