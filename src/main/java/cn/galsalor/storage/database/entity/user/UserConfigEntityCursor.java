/*
 * Writes UserConfigEntity objects into the ObjectBox store through a native cursor. It reads their
 * ids through the shared id getter from UserConfigEntity_. The property ids cached here come from
 * that metadata class, so the two classes must agree on them. The nested factory is what
 * UserConfigEntity_ hands out to build a cursor for a given transaction.
 */
package cn.galsalor.storage.database.entity.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link UserConfigEntity}.
 *
 * @see UserConfigEntity_.UserConfigEntityIdGetter
 */
public final class UserConfigEntityCursor extends Cursor<UserConfigEntity> {

    private final static UserConfigEntity_.UserConfigEntityIdGetter idGetter = UserConfigEntity_.idGetter;

    private final static int __ID_uid = UserConfigEntity_.uid.id;
    private final static int __ID_timeTag = UserConfigEntity_.timeTag.id;
    private final static int __ID_contactAuth = UserConfigEntity_.contactAuth.id;
    private final static int __ID_passwordStrength = UserConfigEntity_.passwordStrength.id;
    private final static int __ID_cloudDiskId = UserConfigEntity_.cloudDiskId.id;

    @Override
    public final long getId(UserConfigEntity entity) {
        return idGetter.getId(entity);
    }

    public UserConfigEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserConfigEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(UserConfigEntity entity) {
        // One native call carries the whole object, so it is flagged both first and complete.
        // Every slot paired with property id 0 holds nothing to store. The byte fields contactAuth
        // and passwordStrength travel in numeric slots next to the three long fields.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_uid, entity.getUid(), __ID_timeTag, entity.getTimeTag(), __ID_cloudDiskId, entity.getCloudDiskId(), __ID_contactAuth, entity.getContactAuth(), __ID_passwordStrength, entity.getPasswordStrength(), 0, 0, 0, 0, 0, 0);
        // The id the store used is written back, so later getId calls on this entity report it.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /** @see CursorFactory */
    public static final class UserConfigEntityCursorFactory implements CursorFactory<UserConfigEntity> {
        @Override
        public Cursor<UserConfigEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserConfigEntityCursor(tx, cursor, boxStore);
        }
    }
}
