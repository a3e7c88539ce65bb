/*
 * Writes StaffEntity objects into an ObjectBox store. The static ints copy property model ids from
 * StaffEntity_. put sends the three strings, three longs and the status int in a first native
 * call, sends the remaining two longs with the key in a completing call, and then writes the key
 * back to the entity. The nested factory lets the store build this cursor for a transaction.
 */
package cn.galsalor.storage.database.entity.contacts;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 */
public final class StaffEntityCursor extends Cursor<StaffEntity> {

    private final static StaffEntity_.EntityIdGetter idGetter = StaffEntity_.idGetter;
    private final static int sidId = StaffEntity_.sid.id;
    private final static int departmentIdId = StaffEntity_.departmentId.id;
    private final static int staffIdId = StaffEntity_.staffId.id;
    private final static int uidId = StaffEntity_.uid.id;
    private final static int accountId = StaffEntity_.account.id;
    private final static int nameId = StaffEntity_.name.id;
    private final static int pinyinId = StaffEntity_.pinyin.id;
    private final static int timestampId = StaffEntity_.timestamp.id;
    private final static int statusId = StaffEntity_.status.id;

    public StaffEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StaffEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StaffEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(StaffEntity entity) {
        String account = entity.getAccount();
        // Each null string gets property id 0, which leaves its slot unwritten instead of storing
        // a value.
        int __id2 = account != null ? accountId : 0;
        String name = entity.getName();
        int __id3 = name != null ? nameId : 0;
        String pinyin = entity.getPinyin();
        int __id4 = pinyin != null ? pinyinId : 0;

        // This first call, flagged PUT_FLAG_FIRST with key 0, fills all three string slots and the
        // three long slots (sid, departmentId, staffId), and puts status in the first int slot.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id2, account, __id3, name, __id4, pinyin, 0,
                null, sidId, entity.getSid(), departmentIdId, entity.getDepartmentId(), staffIdId, entity.getStaffId(),
                statusId, entity.getStatus(), 0, 0, 0, 0, 0, 0, 0, 0);
        // StaffEntity has five longs, so uid and timestamp go in this second call. Its
        // PUT_FLAG_COMPLETE and the entity id finish the put and return the stored key, so it must
        // follow the first call.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, uidId, entity.getUid(), timestampId, entity.getTimestamp(),
                0, 0, 0, 0);
        // Keeps the key on the object, so putting it again updates the same row.
        entity.setId(id);
        return id;
    }

    public static final class EntityCursorFactory implements CursorFactory<StaffEntity> {
        @Override
        public Cursor<StaffEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new StaffEntityCursor(tx, cursor, boxStore);
        }
    }
}
