/*
 * Writes SchoolSnapshotEntity objects into a transaction. With only two non-key longs, put needs
 * one native call, and it then writes the key the store returns back into the entity so later puts
 * update the same row.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SchoolSnapshotEntityCursor extends Cursor<SchoolSnapshotEntity> {

    public static final class SchoolSnapshotEntityCursorFactory implements CursorFactory<SchoolSnapshotEntity> {
        @Override
        public Cursor<SchoolSnapshotEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new SchoolSnapshotEntityCursor(tx, cursorHandle, boxStore);
        }
    }

    private static final int schoolIdPropertyId = SchoolSnapshotEntity_.schoolId.id;
    private static final int timeTagPropertyId = SchoolSnapshotEntity_.timeTag.id;
    private static final SchoolSnapshotEntity_.SchoolSnapshotEntityIdGetter idGetter = SchoolSnapshotEntity_.idGetter;

    public SchoolSnapshotEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SchoolSnapshotEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SchoolSnapshotEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(SchoolSnapshotEntity entity) {

        // Flag 3 marks this call as both first and complete, so it also carries the key, and 0
        // asks the store for a new one. schoolId and timeTag fill two of the four long slots, and
        // the other two are zeroed and unused.
        long key = collect004000(cursor, entity.getId(), 3, schoolIdPropertyId, entity.getSchoolId(), timeTagPropertyId, entity.getTimeTag(), 0, 0L, 0, 0L);
        entity.setId(key);
        return key;
    }
}
