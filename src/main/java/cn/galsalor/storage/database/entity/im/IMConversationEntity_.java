/*
 * Holds the ObjectBox schema description of IMConversationEntity: table name, entity id 33,
 * sixteen Property descriptors, the cursor factory and the id getter. IMConversationEntityCursor
 * reads each descriptor's id to label the values it writes. The store reaches everything else
 * through the EntityInfo getters, which all return static constants of this class.
 */
package cn.galsalor.storage.database.entity.im;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class IMConversationEntity_ implements EntityInfo<IMConversationEntity> {

    public static final String __DB_NAME = "IMConversationEntity";
    public static final int __ENTITY_ID = 33;
    public static final String __ENTITY_NAME = "IMConversationEntity";
    public static final Class<IMConversationEntity> __ENTITY_CLASS = IMConversationEntity.class;
    public static final CursorFactory<IMConversationEntity> __CURSOR_FACTORY = new IMConversationEntityCursor.IMConversationEntityCursorFactory();
    public static final IMConversationEntityIdGetter idGetter = new IMConversationEntityIdGetter();
    /**
     * __INSTANCE must be created before the Property lines that pass it as owner, and
     * __ALL_PROPERTIES and __ID_PROPERTY must come after the fields they reference, because static
     * fields initialise in textual order.
     */
    public static final IMConversationEntity_ __INSTANCE = new IMConversationEntity_();

    /**
     * Arguments are owner, ordinal, model property id, Java type and name; true and "id" mark the
     * id property and its database name. Ordinal and id are independent: unionId has ordinal 6 but
     * id 19, and clusterId has ordinal 4 but id 3. The cursor sends the id, so changing it moves
     * the value to a different stored property.
     */
    public static final Property<IMConversationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<IMConversationEntity> avatar = new Property<>(__INSTANCE, 1, 6, String.class, "avatar");
    public static final Property<IMConversationEntity> title = new Property<>(__INSTANCE, 2, 7, String.class, "title");
    public static final Property<IMConversationEntity> conversationType = new Property<>(__INSTANCE, 3, 9, int.class, "conversationType");
    public static final Property<IMConversationEntity> clusterId = new Property<>(__INSTANCE, 4, 3, long.class, "clusterId");
    /**
     * clusterType, clusterStatus and ownerStatus are declared as short and byte here; the cursor
     * passes them to the store widened to long or int.
     */
    public static final Property<IMConversationEntity> clusterType = new Property<>(__INSTANCE, 5, 10, short.class, "clusterType");
    public static final Property<IMConversationEntity> unionId = new Property<>(__INSTANCE, 6, 19, String.class, "unionId");
    public static final Property<IMConversationEntity> sid = new Property<>(__INSTANCE, 7, 20, long.class, "sid");
    public static final Property<IMConversationEntity> clusterStatus = new Property<>(__INSTANCE, 8, 16, byte.class, "clusterStatus");
    public static final Property<IMConversationEntity> ownerStatus = new Property<>(__INSTANCE, 9, 17, byte.class, "ownerStatus");
    public static final Property<IMConversationEntity> ownerSettings = new Property<>(__INSTANCE, 10, 18, int.class, "ownerSettings");
    public static final Property<IMConversationEntity> lastMsgId = new Property<>(__INSTANCE, 11, 4, long.class, "lastMsgId");
    public static final Property<IMConversationEntity> timestamp = new Property<>(__INSTANCE, 12, 5, int.class, "timestamp");
    public static final Property<IMConversationEntity> msgFlags = new Property<>(__INSTANCE, 13, 15, int.class, "msgFlags");
    public static final Property<IMConversationEntity> readCursorMsgId = new Property<>(__INSTANCE, 14, 11, long.class, "readCursorMsgId");
    public static final Property<IMConversationEntity> isVisible = new Property<>(__INSTANCE, 15, 14, boolean.class, "isVisible");
    /**
     * Array index equals each Property's ordinal, 0 through 15; keep the two aligned when adding a
     * property.
     */
    public static final Property<IMConversationEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            avatar,
            title,
            conversationType,
            clusterId,
            clusterType,
            unionId,
            sid,
            clusterStatus,
            ownerStatus,
            ownerSettings,
            lastMsgId,
            timestamp,
            msgFlags,
            readCursorMsgId,
            isVisible
    };
    public static final Property<IMConversationEntity> __ID_PROPERTY = id;

    @Override
    public Property<IMConversationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<IMConversationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<IMConversationEntity> getEntityClass() {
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

    @Override
    public IdGetter<IMConversationEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<IMConversationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    public static final class IMConversationEntityIdGetter implements IdGetter<IMConversationEntity> {

        @Override
        public long getId(IMConversationEntity object) {
            // Used through getIdGetter and the cursor's getId; a null object throws
            // NullPointerException.
            return object.getId();
        }
    }
}
