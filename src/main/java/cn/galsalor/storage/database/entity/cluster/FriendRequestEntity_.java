/*
 * Describes FriendRequestEntity to ObjectBox. Static constants hold the entity name, model id,
 * class, the FriendRequestEntityCursor factory and an id getter. Eight Property objects, all bound
 * to the shared __INSTANCE, carry each field's ordinal, model id and type. The cursor reads their
 * model ids when writing, and the EntityInfo methods simply return the constants.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY PROPERTIES
 */
public final class FriendRequestEntity_ implements EntityInfo<FriendRequestEntity> {

    public static final String __DB_NAME = "FriendRequestEntity";
    public static final int __ENTITY_ID = 54;
    public static final String __ENTITY_NAME = "FriendRequestEntity";
    public static final Class<FriendRequestEntity> __ENTITY_CLASS = FriendRequestEntity.class;
    public static final CursorFactory<FriendRequestEntity> __CURSOR_FACTORY = new FriendRequestEntityCursor.EntityCursorFactory();
    public static final EntityIdGetter idGetter = new EntityIdGetter();
    /**
     * Must be created before the Property fields, because each Property constructor receives it
     * and static fields initialise in declaration order.
     */
    public static final FriendRequestEntity_ __INSTANCE = new FriendRequestEntity_();

    public static final Property<FriendRequestEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<FriendRequestEntity> sourceUid = new Property<>(__INSTANCE, 1, 2, long.class, "sourceUid");
    public static final Property<FriendRequestEntity> type = new Property<>(__INSTANCE, 2, 3, int.class, "type");
    /**
     * lastRequestMsg is the only String property, which is why the cursor's put fills just one of
     * its three string slots.
     */
    public static final Property<FriendRequestEntity> lastRequestMsg = new Property<>(__INSTANCE, 3, 4, String.class, "lastRequestMsg");
    /**
     * Declared as int, yet the cursor passes it in a long slot; the int value widens to long
     * without loss.
     */
    public static final Property<FriendRequestEntity> lastRequestTimestamp = new Property<>(__INSTANCE, 4, 5, int.class, "lastRequestTimestamp");
    public static final Property<FriendRequestEntity> requestCount = new Property<>(__INSTANCE, 5, 6, int.class, "requestCount");
    public static final Property<FriendRequestEntity> status = new Property<>(__INSTANCE, 6, 7, int.class, "status");
    public static final Property<FriendRequestEntity> read = new Property<>(__INSTANCE, 7, 8, int.class, "read");

    /**
     * The array order follows the ordinals 0 to 7, keeping each Property's ordinal equal to its
     * index.
     */
    public static final Property<FriendRequestEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        sourceUid,
        type,
        lastRequestMsg,
        lastRequestTimestamp,
        requestCount,
        status,
        read
    };

    public static final Property<FriendRequestEntity> __ID_PROPERTY = id;

    @Override
    public Property<FriendRequestEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FriendRequestEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FriendRequestEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<FriendRequestEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<FriendRequestEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * FriendRequestEntityCursor.getId goes through this class via the shared idGetter; the key is
     * read from the entity's own getId.
     */
    public static final class EntityIdGetter implements IdGetter<FriendRequestEntity> {
        @Override
        public long getId(FriendRequestEntity object) {
            return object.getId();
        }
    }
}
