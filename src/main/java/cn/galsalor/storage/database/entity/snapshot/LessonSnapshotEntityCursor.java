/*
 * Writes LessonSnapshotEntity objects into an ObjectBox transaction. Property IDs are read once
 * from LessonSnapshotEntity_. put sends the twelve non-key fields in two native calls of six
 * values each, because no field is a string, and stores the returned key in the entity. The nested
 * factory is what LessonSnapshotEntity_ hands out so the store can build a cursor of this type.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class LessonSnapshotEntityCursor extends Cursor<LessonSnapshotEntity> {

    public static final class LessonSnapshotEntityCursorFactory implements CursorFactory<LessonSnapshotEntity> {
        @Override
        public Cursor<LessonSnapshotEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new LessonSnapshotEntityCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * For this entity each non-key property's ID equals its ordinal, so released is both ordinal
     * 12 and ID 12; only the key differs, with ID 13.
     */
    private static final int lessonIdPropertyId = LessonSnapshotEntity_.lessonId.id;
    private static final int schoolIdPropertyId = LessonSnapshotEntity_.schoolId.id;
    private static final int courseIdPropertyId = LessonSnapshotEntity_.courseId.id;
    private static final int infoTimeTagPropertyId = LessonSnapshotEntity_.infoTimeTag.id;
    private static final int vodTimeTagPropertyId = LessonSnapshotEntity_.vodTimeTag.id;
    private static final int typePropertyId = LessonSnapshotEntity_.type.id;
    private static final int startTimePropertyId = LessonSnapshotEntity_.startTime.id;
    private static final int statusPropertyId = LessonSnapshotEntity_.status.id;
    private static final int prelectStatusPropertyId = LessonSnapshotEntity_.prelectStatus.id;
    private static final int identityPropertyId = LessonSnapshotEntity_.identity.id;
    private static final int identityTimeTagPropertyId = LessonSnapshotEntity_.identityTimeTag.id;
    private static final int releasedPropertyId = LessonSnapshotEntity_.released.id;
    private static final LessonSnapshotEntity_.LessonSnapshotEntityIdGetter idGetter = LessonSnapshotEntity_.idGetter;

    public LessonSnapshotEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LessonSnapshotEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LessonSnapshotEntity entity) {
        return idGetter.getId(entity);
    }

    /**
     * Writes the entity in two batches; the second one completes the put and yields the key.
     */
    @Override
    public final long put(LessonSnapshotEntity entity) {

        // First batch, flag 1, with no string slots used: the three long slots take lessonId,
        // schoolId and courseId, and the three int slots take type, status and prelectStatus. The
        // key is 0 because only the completing call supplies one.
        collect313311(cursor, 0L, 1, 0, null, 0, null, 0, null, 0, null, lessonIdPropertyId, entity.getLessonId(), schoolIdPropertyId, entity.getSchoolId(), courseIdPropertyId, entity.getCourseId(), typePropertyId, entity.getType(), statusPropertyId, entity.getStatus(), prelectStatusPropertyId, entity.getPrelectStatus(), 0, 0.0F, 0, 0.0);
        // Completing batch, flag 2: the remaining longs (infoTimeTag, vodTimeTag, identityTimeTag)
        // and ints (startTime, identity, released). When the entity's current ID is 0, the store
        // assigns a new key.
        long key = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, infoTimeTagPropertyId, entity.getInfoTimeTag(), vodTimeTagPropertyId, entity.getVodTimeTag(), identityTimeTagPropertyId, entity.getIdentityTimeTag(), startTimePropertyId, entity.getStartTime(), identityPropertyId, entity.getIdentity(), releasedPropertyId, entity.getReleased(), 0, 0.0F, 0, 0.0);
        // Stored back so a later put of this object updates the same row.
        entity.setId(key);
        return key;
    }
}
