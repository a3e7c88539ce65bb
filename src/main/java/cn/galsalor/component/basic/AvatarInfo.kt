/*
 * Holds an avatar's base path and its large, middle and small image file names. Gson reads them
 * from JSON under the capitalised keys, and the object is passed between Android components as a
 * Parcelable. The full large, middle and small addresses are built on each read by putting the
 * path in front of the matching file name.
 */
package cn.galsalor.component.basic

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AvatarInfo() : Parcelable{
    @SerializedName("Path")
    var path: String = ""
    @SerializedName("Lpic")
    var lpic: String = ""
    @SerializedName("Mpic")
    var mpic: String = ""
    @SerializedName("Spic")
    var spic: String = ""
    val large: String
        get() = path + lpic

    val middle: String
        get() = path + mpic

    val small: String
        get() = path + spic

    /**
     * Fields must be read in the same order writeToParcel writes them (path, lpic, mpic, spic);
     * swapping two would silently mix up the image sizes.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString().toString()
        lpic = parcel.readString().toString()
        mpic = parcel.readString().toString()
        spic = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(lpic)
        parcel.writeString(mpic)
        parcel.writeString(spic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AvatarInfo> {
        override fun createFromParcel(parcel: Parcel): AvatarInfo {
            return AvatarInfo(parcel)
        }

        override fun newArray(size: Int): Array<AvatarInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns null instead of throwing when the JSON is malformed or does not fit the type.
         */
        fun objectFromData(str: String?): AvatarInfo? {
            return try {
                Gson().fromJson(str, AvatarInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
