/*
 * Writes UserGeneralEntity objects into the ObjectBox store, splitting each object across three
 * native calls because its eight string fields do not fit in one call of four string slots.
 * Property ids are cached from UserGeneralEntity_, the shared id getter reads an entity's id, and
 * the nested factory creates a cursor for a transaction and native cursor handle.
 */
package cn.galsalor.storage.database.entity.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link UserGeneralEntity}.
 *
 * @see UserGeneralEntity_.UserGeneralEntityIdGetter
 */
public final class UserGeneralEntityCursor extends Cursor<UserGeneralEntity> {

    private final static UserGeneralEntity_.UserGeneralEntityIdGetter idGetter = UserGeneralEntity_.idGetter;

    private final static int __ID_uid = UserGeneralEntity_.uid.id;
    private final static int __ID_timeTag = UserGeneralEntity_.timeTag.id;
    private final static int __ID_loginMobile = UserGeneralEntity_.loginMobile.id;
    private final static int __ID_nickName = UserGeneralEntity_.nickName.id;
    private final static int __ID_gender = UserGeneralEntity_.gender.id;
    private final static int __ID_birthday = UserGeneralEntity_.birthday.id;
    private final static int __ID_location = UserGeneralEntity_.location.id;
    private final static int __ID_sign = UserGeneralEntity_.sign.id;
    private final static int __ID_large = UserGeneralEntity_.large.id;
    private final static int __ID_middle = UserGeneralEntity_.middle.id;
    private final static int __ID_small = UserGeneralEntity_.small.id;

    @Override
    public final long getId(UserGeneralEntity entity) {
        return idGetter.getId(entity);
    }

    public UserGeneralEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserGeneralEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(UserGeneralEntity entity) {
        String loginMobile = entity.getLoginMobile();
        // A null string gets property id 0, which makes the native call skip that slot, so no
        // value is written for a null field. Each local is named after the property id it may
        // carry; for example, __id3 is for loginMobile.
        int __id3 = loginMobile != null ? __ID_loginMobile : 0;
        String nickName = entity.getNickName();
        int __id4 = nickName != null ? __ID_nickName : 0;
        String birthday = entity.getBirthday();
        int __id7 = birthday != null ? __ID_birthday : 0;
        String location = entity.getLocation();
        int __id8 = location != null ? __ID_location : 0;
        
        // The first batch opens the put with PUT_FLAG_FIRST and passes 0 as the id, because the
        // object's real id is supplied only in the closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id3, loginMobile, __id4, nickName, __id7, birthday, __id8, location);

        String sign = entity.getSign();
        int __id9 = sign != null ? __ID_sign : 0;
        String large = entity.getLarge();
        int __id12 = large != null ? __ID_large : 0;
        String middle = entity.getMiddle();
        int __id13 = middle != null ? __ID_middle : 0;
        String small = entity.getSmall();
        int __id14 = small != null ? __ID_small : 0;
        
        // With neither flag set, this batch only adds the remaining four strings to the put
        // already in progress.
        collect400000(cursor, 0, 0, __id9, sign, __id12, large, __id13, middle, __id14, small);

        // The closing call passes the real id with PUT_FLAG_COMPLETE and adds uid, timeTag and the
        // byte gender. It returns the id the store used. These three calls must keep this first,
        // middle and complete order.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, __ID_uid, entity.getUid(), __ID_timeTag, entity.getTimeTag(), __ID_gender, entity.getGender(), 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    /** @see CursorFactory */
    public static final class UserGeneralEntityCursorFactory implements CursorFactory<UserGeneralEntity> {
        @Override
        public Cursor<UserGeneralEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserGeneralEntityCursor(tx, cursor, boxStore);
        }
    }
}
