/*
 * Stores a school record as an ObjectBox entity that can also be passed between Android components
 * as a Parcelable. The computed edition property turns bit flags in attribute into one of the
 * integer codes held in the nested Edition companion.
 */
package cn.galsalor.storage.database.entity.school

import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity
data class SchoolEntity(
        @Id
        var id: Long = 0L,
        val sid: Long,
        var timeTag: Long,
        var status: Int,
        var type: Int,
        var authentication: Int,
        var attribute: Int,
        var ownerTrueName: String?,
        var ownerIDCard: String?,
        var ownerMobile: String?,
        var name: String?,
        var photoUrl: String?,
        var notice: String?,
        var brief: String?,
        var createTime: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }


    // Maps the attribute flags to one of the Edition values, or -1 if none applies
    val edition get() = let {
        // Bit 8 selects the product branch; for example attribute 0x103 has bit 8 and the value 3,
        // so it resolves to PREMIUM (20).
        val product = (attribute and (1 shl 8)) == (1 shl 8)
        val trial = (attribute and 0) == 0
        val standard = (attribute and 1) == 1
        val mini = (attribute and 2) == 2
        // The value 3 also passes the standard and mini tests, so enterprise has to be checked
        // first in each branch.
        val enterprise = (attribute and 3) == 3
        val basic = (attribute and 4) == 4
        if (product){
            if (enterprise){
                Edition.PREMIUM
            }else if (trial){
                Edition.BASIC
            }else{
                -1
            }

        }else{
            if (enterprise){
                Edition.ENTERPRISE
            }else if (standard){
                Edition.STANDARD
            }else if (mini){
                // For attribute 2, enterprise fails (2 and 3 is 2) and standard fails (2 and 1 is
                // 0), so this yields MINI (16).
                Edition.MINI
            }else if (basic){
                Edition.LITE
            }else if (trial){
                Edition.TRIAL
            }else{
                -1
            }
        }
    }




    class Edition {

        companion object EditionHelper {
            /**
             * JvmField exposes each code as a static field to Java; being var, a runtime change
             * alters what edition returns.
             */
            @JvmField
            var MINI = 16
            @JvmField
            var BASIC = 17
            @JvmField
            var TRIAL = 18
            @JvmField
            var STANDARD = 19
            @JvmField
            var PREMIUM = 20
            @JvmField
            var ENTERPRISE = 21
            @JvmField
            var LITE = 22
        }

    }




}
