/*
 * Describes UserGeneralEntity to ObjectBox: its name, entity id, twelve typed properties with
 * their ids, the id property, the id getter and the cursor factory. Each EntityInfo getter just
 * returns one of the static constants. UserGeneralEntityCursor copies the property ids from the
 * Property fields here, so an id changed here changes which slot the cursor writes each field
 * under.
 */
package cn.galsalor.storage.database.entity.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserGeneralEntity_ implements EntityInfo<UserGeneralEntity> {

    public static final Class<UserGeneralEntity> __ENTITY_CLASS = UserGeneralEntity.class;

    public static final String __DB_NAME = "UserGeneralEntity";

    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "UserGeneralEntity";

    public static final CursorFactory<UserGeneralEntity> __CURSOR_FACTORY = new UserGeneralEntityCursor.UserGeneralEntityCursorFactory();

    public static final UserGeneralEntityIdGetter idGetter = new UserGeneralEntityIdGetter();

    /**
     * __INSTANCE must be declared before the Property fields, since static fields initialize in
     * textual order and each Property is built with it; placed below them, every Property would
     * receive null.
     */
    public static final UserGeneralEntity_ __INSTANCE = new UserGeneralEntity_();

    public static final Property<UserGeneralEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserGeneralEntity> uid = new Property<>(__INSTANCE, 1, 2, long.class, "uid");

    /**
     * timeTag is third in the list but has property id 11, so index and id are not in step in this
     * entity. The cursor uses the id, so UserGeneralEntityCursor.__ID_timeTag resolves to 11.
     */
    public static final Property<UserGeneralEntity> timeTag = new Property<>(__INSTANCE, 2, 11, long.class, "timeTag");

    public static final Property<UserGeneralEntity> loginMobile = new Property<>(__INSTANCE, 3, 3, String.class, "loginMobile");

    public static final Property<UserGeneralEntity> nickName = new Property<>(__INSTANCE, 4, 4, String.class, "nickName");

    /**
     * gender is the only byte property; apart from id, uid and timeTag, the rest are strings,
     * which the cursor skips when null.
     */
    public static final Property<UserGeneralEntity> gender = new Property<>(__INSTANCE, 5, 6, byte.class, "gender");

    public static final Property<UserGeneralEntity> birthday = new Property<>(__INSTANCE, 6, 7, String.class, "birthday");

    public static final Property<UserGeneralEntity> location = new Property<>(__INSTANCE, 7, 8, String.class, "location");

    public static final Property<UserGeneralEntity> sign = new Property<>(__INSTANCE, 8, 9, String.class, "sign");

    /**
     * large, middle and small take ids 12 to 14 while sitting at indexes 9 to 11; no property here
     * uses id 5 or 10.
     */
    public static final Property<UserGeneralEntity> large = new Property<>(__INSTANCE, 9, 12, String.class, "large");

    public static final Property<UserGeneralEntity> middle = new Property<>(__INSTANCE, 10, 13, String.class, "middle");

    public static final Property<UserGeneralEntity> small = new Property<>(__INSTANCE, 11, 14, String.class, "small");

    /**
     * Array order must follow each Property's first number, because that number is its index here.
     */
    @SuppressWarnings("unchecked") public static final Property<UserGeneralEntity>[] __ALL_PROPERTIES = new Property[]{id, uid, timeTag, loginMobile, nickName, gender, birthday, location, sign, large, middle, small};

    public static final Property<UserGeneralEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserGeneralEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserGeneralEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserGeneralEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<UserGeneralEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

	@Override
    public String getDbName() {
        return __DB_NAME;
    }

	@Override
    public Class<UserGeneralEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

	@Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final class UserGeneralEntityIdGetter implements IdGetter<UserGeneralEntity> {
        @Override
        public long getId(UserGeneralEntity object) {
			return object.getId();
        }
    }
}
