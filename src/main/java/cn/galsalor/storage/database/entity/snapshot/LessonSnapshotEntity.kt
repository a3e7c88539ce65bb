/*
 * Records one lesson's version state as a parcelable ObjectBox entity, identified by a table id
 * plus lesson, school and course ids. Every field after the ids defaults to -1, so a snapshot
 * built from ids alone is unequal to one whose fields hold 0. equals and hashCode walk the same
 * thirteen fields in the same order, which keeps the hashes of equal objects equal.
 */
package cn.galsalor.storage.database.entity.snapshot

import android.os.Parcelable

import io.objectbox.annotation.Entity

import kotlinx.android.parcel.Parcelize

/**
 * @description  Lesson版本信息
 */
@Entity
@Parcelize
data class LessonSnapshotEntity(
        var id: Long, // table id
        var lessonId: Long, // objectId
        var schoolId: Long, // objectId
        var courseId: Long, // objectId
        var infoTimeTag: Long = -1,
        var type: Int = -1,
        var status: Int = -1,
        var prelectStatus: Int = -1,
        var startTime: Int = -1,
        var vodTimeTag: Long = -1,
        var identityTimeTag: Long = -1,
        var identity: Int = -1,
        var released: Int = -1//isReleased
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns false at the first differing field. No field is nullable, so every check is a plain
     * value comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LessonSnapshotEntity) return false

        if (id != other.id) return false
        if (lessonId != other.lessonId) return false
        if (schoolId != other.schoolId) return false
        if (courseId != other.courseId) return false
        if (infoTimeTag != other.infoTimeTag) return false
        if (type != other.type) return false
        if (status != other.status) return false
        if (prelectStatus != other.prelectStatus) return false
        if (startTime != other.startTime) return false
        if (vodTimeTag != other.vodTimeTag) return false
        if (identityTimeTag != other.identityTimeTag) return false
        if (identity != other.identity) return false
        return released == other.released
    }

    /**
     * Long fields go through hashCode, which mixes a Long's high and low 32 bits. Int fields are
     * added directly, and all the arithmetic wraps on Int overflow without failing.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + lessonId.hashCode()
        result = 31 * result + schoolId.hashCode()
        result = 31 * result + courseId.hashCode()
        result = 31 * result + infoTimeTag.hashCode()
        result = 31 * result + type
        result = 31 * result + status
        result = 31 * result + prelectStatus
        result = 31 * result + startTime
        result = 31 * result + vodTimeTag.hashCode()
        result = 31 * result + identityTimeTag.hashCode()
        result = 31 * result + identity
        result = 31 * result + released
        return result
    }

    /**
     * Prints each field by name, including any -1 defaults still in place.
     */
    override fun toString(): String {
        return "LessonSnapshotEntity(id=$id, lessonId=$lessonId, schoolId=$schoolId, courseId=$courseId, infoTimeTag=$infoTimeTag, type=$type, status=$status, prelectStatus=$prelectStatus, startTime=$startTime, vodTimeTag=$vodTimeTag, identityTimeTag=$identityTimeTag, identity=$identity, released=$released)"
    }
}
