/*
 * Finds one LessonSnapshotEntity whose schoolId, courseId and lessonId all equal the public
 * fields. Callers set those fields on an instance and then invoke it with the box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

class GetClassSnapshot1  protected constructor(): (Box<LessonSnapshotEntity>) -> LessonSnapshotEntity? {

    /**
     * The three ids start at 0, so any field left unset makes the query match rows whose id is 0.
     */
    @JvmField
    var schoolId: Long = 0L

    @JvmField
    var courseId: Long = 0L

    @JvmField
    var lessonId: Long = 0L

    override fun invoke(box: Box<LessonSnapshotEntity>): LessonSnapshotEntity? {
        val builder = box.query()
            .equal(LessonSnapshotEntity_.schoolId, schoolId)
            .and()
            .equal(LessonSnapshotEntity_.courseId, courseId)
            .and()
            .equal(LessonSnapshotEntity_.lessonId, lessonId)
            .build()
        // Returns null when no row matches all three ids; if several match, only the first one
        // found comes back.
        return builder.findFirst()
    }
}
