/*
 * Describes UserGeneralTaskEntity to ObjectBox: its name, entity id, four typed properties with
 * their ids, the id property, the id getter and the cursor factory. The EntityInfo getters each
 * return one of these static constants. UserGeneralTaskEntityCursor reads its property ids from
 * the Property fields here when writing, so the two classes change together.
 */
package cn.galsalor.storage.database.entity.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserGeneralTaskEntity_ implements EntityInfo<UserGeneralTaskEntity> {

    public static final Class<UserGeneralTaskEntity> __ENTITY_CLASS = UserGeneralTaskEntity.class;

    public static final String __DB_NAME = "UserGeneralTaskEntity";

    public static final int __ENTITY_ID = 68;

    public static final String __ENTITY_NAME = "UserGeneralTaskEntity";

    public static final CursorFactory<UserGeneralTaskEntity> __CURSOR_FACTORY = new UserGeneralTaskEntityCursor.UserGeneralTaskEntityCursorFactory();

    public static final UserGeneralTaskEntityIdGetter idGetter = new UserGeneralTaskEntityIdGetter();

    /**
     * __INSTANCE has to come before the Property fields, because static fields initialize in
     * textual order and a Property built earlier would get null.
     */
    public static final UserGeneralTaskEntity_ __INSTANCE = new UserGeneralTaskEntity_();

    /**
     * The second number is the stored property id and runs one above the index; for example,
     * request sits at 3 and is written as 4.
     */
    public static final Property<UserGeneralTaskEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserGeneralTaskEntity> userId = new Property<>(__INSTANCE, 1, 2, long.class, "userId");

    public static final Property<UserGeneralTaskEntity> timeTag = new Property<>(__INSTANCE, 2, 3, long.class, "timeTag");

    public static final Property<UserGeneralTaskEntity> request = new Property<>(__INSTANCE, 3, 4, int.class, "request");

    /**
     * The order here must follow each Property's first number, which is its index in this array.
     */
    @SuppressWarnings("unchecked") public static final Property<UserGeneralTaskEntity>[] __ALL_PROPERTIES = new Property[]{id, userId, timeTag, request};

    public static final Property<UserGeneralTaskEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserGeneralTaskEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserGeneralTaskEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserGeneralTaskEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<UserGeneralTaskEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

	@Override
    public String getDbName() {
        return __DB_NAME;
    }

	@Override
    public Class<UserGeneralTaskEntity> getEntityClass() {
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

    public static final class UserGeneralTaskEntityIdGetter implements IdGetter<UserGeneralTaskEntity> {
        @Override
        public long getId(UserGeneralTaskEntity object) {
			// The cursor's getId and the store both read the entity's id through this getter.
			return object.getId();
        }
    }
}
