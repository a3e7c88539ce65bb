/*
 * Holds one login account record whose fields Gson fills from the snake_case JSON keys named in
 * each annotation, and which @Parcelize makes Parcelable so it can travel between Android
 * components. Every field is a mutable var.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AccountEntity(
        @SerializedName("account")var account: String?,
        @SerializedName("account_ype")var accountType: Byte,
        @SerializedName("auth_ticket")var authTicket: String?,
        @SerializedName("auth_type")var authType: Byte,
        @SerializedName("login_uid")var loginUid: Long,
        @SerializedName("last_login_time")var lastLoginTime: Long
) : Parcelable {

    companion object {
        // Account type 19 marks a guest account
        fun Guest(): AccountEntity = AccountEntity("", 19.toByte(), "", 0, 0L,0)
    }

    /**
     * Compares against the same byte 19 that Guest() writes, so any record made by Guest() reports
     * true.
     */
    fun isGuest(): Boolean = accountType == 19.toByte()
}
