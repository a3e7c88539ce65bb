/*
 * Writes DepartmentEntity objects into an ObjectBox store. The static ints cache property model
 * ids from DepartmentEntity_. Because the entity has four long fields, put spreads them over two
 * native collect calls that must run in order, and then stores the returned key on the entity. The
 * nested factory lets the store build this cursor for a transaction.
 */
package cn.galsalor.storage.database.entity.contacts;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 */
public final class DepartmentEntityCursor extends Cursor<DepartmentEntity> {

    private final static DepartmentEntity_.EntityIdGetter idGetter = DepartmentEntity_.idGetter;
    private final static int tidId = DepartmentEntity_.tid.id;
    private final static int departmentIdId = DepartmentEntity_.departmentId.id;
    private final static int departmentNameId = DepartmentEntity_.departmentName.id;
    private final static int pinyinId = DepartmentEntity_.pinyin.id;
    private final static int parentIdId = DepartmentEntity_.parentId.id;
    private final static int sortNumId = DepartmentEntity_.sortNum.id;
    private final static int timestampId = DepartmentEntity_.timestamp.id;

    public DepartmentEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DepartmentEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DepartmentEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(DepartmentEntity entity) {
        String departmentName = entity.getDepartmentName();
        // A 0 property id leaves a string slot unused, so a null departmentName or pinyin is left
        // out of the write.
        int __id3 = departmentName != null ? departmentNameId : 0;
        String pinyin = entity.getPinyin();
        int __id4 = pinyin != null ? pinyinId : 0;

        // This is the first of two calls, flagged PUT_FLAG_FIRST with key 0. collect313311 has
        // only three long slots, which are taken by tid, departmentId and parentId. sortNum goes
        // in the first int slot, and timestamp, the fourth long, is left for the next call.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id3, departmentName, __id4, pinyin, 0, null, 0,
                null, tidId, entity.getTid(), departmentIdId, entity.getDepartmentId(), parentIdId, entity.getParentId(),
                sortNumId, entity.getSortNum(), 0, 0, 0, 0, 0, 0, 0, 0);
        // Completes the same put, with timestamp in collect004000's first long slot. Only this
        // call passes the entity id and PUT_FLAG_COMPLETE, and only it returns the stored key, so
        // the two calls must stay in this order.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, timestampId, entity.getTimestamp(), 0, 0,
                0, 0, 0, 0);
        // Storing the key back means a later put of the same object updates the row rather than
        // adding a new one.
        entity.setId(id);
        return id;
    }

    public static final class EntityCursorFactory implements CursorFactory<DepartmentEntity> {
        @Override
        public Cursor<DepartmentEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DepartmentEntityCursor(tx, cursor, boxStore);
        }
    }
}
