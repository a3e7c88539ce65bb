/*
 * Holds one course's version record as an ObjectBox entity that can also be passed in a Parcel. It
 * carries the course and school ids, names, time tags and Int flags. equals and hashCode cover the
 * same thirteen fields in the same order, so equal instances also hash alike. Both include id, so
 * two records that match in everything except the stored id count as unequal.
 */
package cn.galsalor.storage.database.entity.snapshot

import android.os.Parcelable

import io.objectbox.annotation.Entity

import kotlinx.android.parcel.Parcelize

/**
 * @description Course版本信息
 */
@Entity
@Parcelize
data class CourseSnapshotEntity(var id: Long,// objectId
                                var courseId: Long,// objectId
                                var schoolId: Long,// objectId
                                var courseName: String? = "",
                                var courseNamePinYin: String? = "",
                                var infoTimeTag: Long = 0L,// timeTag
                                var type: Int = 0,
                                var status: Int = 0,
                                var identityTimeTag: Long = 0L,// timeTag
                                var autoPayIdentity: Int = 0,// hasIdentity
                                var released: Int = 0,// isReleased
                                var isMaster: Int = 0,
                                var isExpiry: Int = 0
) : Parcelable {

    /**
     * Returns 0 because the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every constructor field in declaration order and returns false at the first
     * mismatch. The nullable names use Kotlin's null-safe !=, so two null names count as equal and
     * a null name never equals an empty one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseSnapshotEntity) return false

        if (id != other.id) return false
        if (courseId != other.courseId) return false
        if (schoolId != other.schoolId) return false
        if (courseName != other.courseName) return false
        if (courseNamePinYin != other.courseNamePinYin) return false
        if (infoTimeTag != other.infoTimeTag) return false
        if (type != other.type) return false
        if (status != other.status) return false
        if (identityTimeTag != other.identityTimeTag) return false
        if (autoPayIdentity != other.autoPayIdentity) return false
        if (released != other.released) return false
        if (isMaster != other.isMaster) return false

        return isExpiry == other.isExpiry
    }

    /**
     * Folds the fields with the 31 multiplier in the same order as equals. A null courseName or
     * courseNamePinYin contributes 0, and Int fields are added as their own values.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + courseId.hashCode()
        result = 31 * result + schoolId.hashCode()
        result = 31 * result + courseName.hashCode()
        result = 31 * result + courseNamePinYin.hashCode()
        result = 31 * result + infoTimeTag.hashCode()
        result = 31 * result + type
        result = 31 * result + status
        result = 31 * result + identityTimeTag.hashCode()
        result = 31 * result + autoPayIdentity
        result = 31 * result + released
        result = 31 * result + isMaster
        result = 31 * result + isExpiry
        return result
    }

    /**
     * Lists every field by name and prints a null name as the text null.
     */
    override fun toString(): String {
        return "CourseSnapshotEntity(id=$id, courseId=$courseId, schoolId=$schoolId, courseName=$courseName, courseNamePinYin=$courseNamePinYin, infoTimeTag=$infoTimeTag, type=$type, status=$status, identityTimeTag=$identityTimeTag, autoPayIdentity=$autoPayIdentity, released=$released, isMaster=$isMaster, isExpiry=$isExpiry)"
    }
}
