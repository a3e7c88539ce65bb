/*
 * Writes FriendRequestEntity objects into an ObjectBox store. The static ints cache each
 * property's model id from FriendRequestEntity_. The put method copies every field into a single
 * native collect call and stores the resulting key on the entity. The nested factory is the one
 * that FriendRequestEntity_ exposes, so the store can open a cursor of this type inside a
 * transaction.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 */
public final class FriendRequestEntityCursor extends Cursor<FriendRequestEntity> {

    /**
     * Shares the id getter held by FriendRequestEntity_, so getId reads the key the same way as
     * the metadata class does.
     */
    private final static FriendRequestEntity_.EntityIdGetter idGetter = FriendRequestEntity_.idGetter;
    private final static int sourceUidId = FriendRequestEntity_.sourceUid.id;
    private final static int typeId = FriendRequestEntity_.type.id;
    private final static int lastRequestMsgId = FriendRequestEntity_.lastRequestMsg.id;
    private final static int lastRequestTimestampId = FriendRequestEntity_.lastRequestTimestamp.id;
    private final static int requestCountId = FriendRequestEntity_.requestCount.id;
    private final static int statusId = FriendRequestEntity_.status.id;
    private final static int readId = FriendRequestEntity_.read.id;

    public FriendRequestEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FriendRequestEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FriendRequestEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FriendRequestEntity entity) {
        String lastRequestMsg = entity.getLastRequestMsg();
        // A property id of 0 marks the string slot as unused, so a null lastRequestMsg is left out
        // of the write.
        int __id4 = lastRequestMsg != null ? lastRequestMsgId : 0;

        // Everything fits in one call, so it is flagged both first and complete. The slots are
        // filled in this order: one string slot, then an empty byte-array slot, then sourceUid,
        // type and lastRequestTimestamp in the three long slots, then requestCount, status and
        // read in the three int slots, then empty float and double slots. An entity id of 0 makes
        // ObjectBox assign a new key.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id4, lastRequestMsg, 0, null, 0, null, 0,
                null, sourceUidId, entity.getSourceUid(), typeId, entity.getType(), lastRequestTimestampId, entity.getLastRequestTimestamp(),
                requestCountId, entity.getRequestCount(), statusId, entity.getStatus(), readId, entity.getRead(), 0, 0, 0, 0);
        // Writes the stored key back onto the entity, so a later put of the same object updates
        // this row instead of inserting another.
        entity.setId(id);
        return id;
    }

    public static final class EntityCursorFactory implements CursorFactory<FriendRequestEntity> {
        @Override
        public Cursor<FriendRequestEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FriendRequestEntityCursor(tx, cursor, boxStore);
        }
    }
}
