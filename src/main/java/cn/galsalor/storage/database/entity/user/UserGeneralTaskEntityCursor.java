/*
 * Writes UserGeneralTaskEntity objects into the ObjectBox store with a single native call. It
 * takes property ids from UserGeneralTaskEntity_ and reads entity ids through the shared getter
 * there. The nested factory builds one cursor per transaction and native cursor handle.
 */
package cn.galsalor.storage.database.entity.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link UserGeneralTaskEntity}.
 *
 * @see UserGeneralTaskEntity_.UserGeneralTaskEntityIdGetter
 */
public final class UserGeneralTaskEntityCursor extends Cursor<UserGeneralTaskEntity> {

    private final static UserGeneralTaskEntity_.UserGeneralTaskEntityIdGetter idGetter = UserGeneralTaskEntity_.idGetter;

    private final static int __ID_userId = UserGeneralTaskEntity_.userId.id;
    private final static int __ID_timeTag = UserGeneralTaskEntity_.timeTag.id;
    private final static int __ID_request = UserGeneralTaskEntity_.request.id;

    @Override
    public final long getId(UserGeneralTaskEntity entity) {
        return idGetter.getId(entity);
    }

    public UserGeneralTaskEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserGeneralTaskEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(UserGeneralTaskEntity entity) {
        // All three fields are numeric, so one call flagged both first and complete holds them:
        // userId and timeTag as longs and request as an int. The trailing 0, 0 is an unused slot.
        // The returned id is copied into the entity before being returned.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __ID_userId, entity.getUserId(), __ID_timeTag, entity.getTimeTag(), __ID_request, entity.getRequest(), 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    /** @see CursorFactory */
    public static final class UserGeneralTaskEntityCursorFactory implements CursorFactory<UserGeneralTaskEntity> {
        @Override
        public Cursor<UserGeneralTaskEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserGeneralTaskEntityCursor(tx, cursor, boxStore);
        }
    }
}
