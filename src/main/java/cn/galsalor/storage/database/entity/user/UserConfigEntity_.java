/*
 * Describes UserConfigEntity to ObjectBox: its name, entity id, six typed properties with their
 * ids, which property is the id, how to read an object's id and which factory builds its cursor.
 * The store reads these through the EntityInfo getters, each of which returns one of the static
 * constants. UserConfigEntityCursor reads its property ids from the Property fields here when it
 * writes.
 */
package cn.galsalor.storage.database.entity.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserConfigEntity_ implements EntityInfo<UserConfigEntity> {

    public static final Class<UserConfigEntity> __ENTITY_CLASS = UserConfigEntity.class;

    public static final String __DB_NAME = "UserConfigEntity";

    public static final int __ENTITY_ID = 32;

    public static final String __ENTITY_NAME = "UserConfigEntity";

    public static final CursorFactory<UserConfigEntity> __CURSOR_FACTORY = new UserConfigEntityCursor.UserConfigEntityCursorFactory();

    public static final UserConfigEntityIdGetter idGetter = new UserConfigEntityIdGetter();

    /**
     * __INSTANCE must stay above the Property fields. Static fields initialize in textual order
     * and each Property is built with it, so moving it below them would give every Property a null
     * entity.
     */
    public static final UserConfigEntity_ __INSTANCE = new UserConfigEntity_();

    /**
     * The two numbers are the index in __ALL_PROPERTIES and the property id the cursor writes
     * under. They differ by one for every property here; for example, cloudDiskId sits at 5 and is
     * stored as 6. Only id is flagged as the id property.
     */
    public static final Property<UserConfigEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserConfigEntity> uid = new Property<>(__INSTANCE, 1, 2, long.class, "uid");

    public static final Property<UserConfigEntity> timeTag = new Property<>(__INSTANCE, 2, 3, long.class, "timeTag");

    public static final Property<UserConfigEntity> contactAuth = new Property<>(__INSTANCE, 3, 4, byte.class, "contactAuth");

    public static final Property<UserConfigEntity> passwordStrength = new Property<>(__INSTANCE, 4, 5, byte.class, "passwordStrength");

    public static final Property<UserConfigEntity> cloudDiskId = new Property<>(__INSTANCE, 5, 6, long.class, "cloudDiskId");

    /**
     * Array order must follow the first number given to each Property, since that number is its
     * index here.
     */
    @SuppressWarnings("unchecked") public static final Property<UserConfigEntity>[] __ALL_PROPERTIES = new Property[]{id, uid, timeTag, contactAuth, passwordStrength, cloudDiskId};

    public static final Property<UserConfigEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserConfigEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserConfigEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserConfigEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<UserConfigEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

	@Override
    public String getDbName() {
        return __DB_NAME;
    }

	@Override
    public Class<UserConfigEntity> getEntityClass() {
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

    public static final class UserConfigEntityIdGetter implements IdGetter<UserConfigEntity> {
        @Override
        public long getId(UserConfigEntity object) {
			// Both the cursor's getId and the store reach the entity's id through this single
			// getter.
			return object.getId();
        }
    }
}
