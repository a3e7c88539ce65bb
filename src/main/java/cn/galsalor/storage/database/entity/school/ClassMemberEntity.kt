/*
 * Holds one member of a class as an ObjectBox entity that can be passed in a Parcel, keyed by
 * school, course, class and member uid, with identity and released stored as bytes.
 */
package cn.galsalor.storage.database.entity.school

import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
class ClassMemberEntity(
        @Id var id: Long,
        var schoolId: Long,
        var courseId: Long,
        var classId: Long,
        var memberUid: Long,
        var timeTag: Long,
        var identity: Byte,
        var released: Byte,
        var name: String,
        var nickName: String,
        var avatar: String) : Parcelable
