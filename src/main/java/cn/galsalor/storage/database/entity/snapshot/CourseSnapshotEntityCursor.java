/*
 * Writes CourseSnapshotEntity objects into an ObjectBox transaction through the native collect
 * calls inherited from Cursor. Property IDs are read once from CourseSnapshotEntity_ into static
 * fields. put splits the twelve non-key fields across two calls and writes the key returned by the
 * store back into the entity. CourseSnapshotEntity_ hands out the nested factory to build a cursor
 * of this type.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CourseSnapshotEntityCursor extends Cursor<CourseSnapshotEntity> {

    public static final class CourseSnapshotEntityCursorFactory implements CursorFactory<CourseSnapshotEntity> {
        @Override
        public Cursor<CourseSnapshotEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new CourseSnapshotEntityCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * These are property IDs, not ordinals: courseNamePinYin has ordinal 4 but ID 13, so 13 is the
     * value passed to the store.
     */
    private static final int courseNamePropertyId = CourseSnapshotEntity_.courseName.id;
    private static final int courseNamePinYinPropertyId = CourseSnapshotEntity_.courseNamePinYin.id;
    private static final int courseIdPropertyId = CourseSnapshotEntity_.courseId.id;
    private static final int schoolIdPropertyId = CourseSnapshotEntity_.schoolId.id;
    private static final int infoTimeTagPropertyId = CourseSnapshotEntity_.infoTimeTag.id;
    private static final int typePropertyId = CourseSnapshotEntity_.type.id;
    private static final int statusPropertyId = CourseSnapshotEntity_.status.id;
    private static final int identityTimeTagPropertyId = CourseSnapshotEntity_.identityTimeTag.id;
    private static final int autoPayIdentityPropertyId = CourseSnapshotEntity_.autoPayIdentity.id;
    private static final int releasedPropertyId = CourseSnapshotEntity_.released.id;
    private static final int isMasterPropertyId = CourseSnapshotEntity_.isMaster.id;
    private static final int isExpiryPropertyId = CourseSnapshotEntity_.isExpiry.id;
    private static final CourseSnapshotEntity_.CourseSnapshotEntityIdGetter idGetter = CourseSnapshotEntity_.idGetter;

    public CourseSnapshotEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CourseSnapshotEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CourseSnapshotEntity entity) {
        return idGetter.getId(entity);
    }

    /**
     * Writes the entity in two batches; the second one completes the put and yields the key.
     */
    @Override
    public final long put(CourseSnapshotEntity entity) {
        String courseName = entity.getCourseName();
        // A zero property ID leaves that string slot unused, so a null name is left out instead of
        // being written.
        int courseNameId = courseName != null ? courseNamePropertyId : 0;
        String courseNamePinYin = entity.getCourseNamePinYin();
        int courseNamePinYinId = courseNamePinYin != null ? courseNamePinYinPropertyId : 0;

        // First batch, flag 1, with key 0 because only the completing call supplies the key. It
        // carries both strings, three longs (courseId, schoolId, infoTimeTag) and three ints
        // (type, status, autoPayIdentity); the third string, byte array, float and double slots
        // are zeroed.
        collect313311(cursor, 0L, 1, courseNameId, courseName, courseNamePinYinId, courseNamePinYin, 0, null, 0, null, courseIdPropertyId, entity.getCourseId(), schoolIdPropertyId, entity.getSchoolId(), infoTimeTagPropertyId, entity.getInfoTimeTag(), typePropertyId, entity.getType(), statusPropertyId, entity.getStatus(), autoPayIdentityPropertyId, entity.getAutoPayIdentity(), 0, 0.0F, 0, 0.0);
        // Second batch, flag 2, finishes the put: the four remaining values fill the four long
        // slots, with the int ones widened. An entity ID of 0 makes the store assign a new key.
        long key = collect004000(cursor, entity.getId(), 2, identityTimeTagPropertyId, entity.getIdentityTimeTag(), releasedPropertyId, entity.getReleased(), isMasterPropertyId, entity.isMaster(), isExpiryPropertyId, entity.isExpiry());
        // Writing the key back means a later put of the same object updates this row instead of
        // adding another.
        entity.setId(key);
        return key;
    }
}
