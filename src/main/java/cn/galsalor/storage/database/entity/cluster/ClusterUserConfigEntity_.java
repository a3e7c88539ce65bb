/*
 * Describes the ClusterUserConfigEntity type to ObjectBox. It holds the entity's name, model id,
 * class, cursor factory and id getter as static constants, plus one Property per stored field, and
 * each EntityInfo method returns one of those constants. The single instance __INSTANCE is the
 * owner that every Property is bound to. The position of each Property in __ALL_PROPERTIES matches
 * its ordinal.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ClusterUserConfigEntity".
 */
public final class ClusterUserConfigEntity_ implements EntityInfo<ClusterUserConfigEntity> {

    public static final String __DB_NAME = "ClusterUserConfigEntity";
    public static final int __ENTITY_ID = 69;
    public static final String __ENTITY_NAME = "ClusterUserConfigEntity";
    public static final Class<ClusterUserConfigEntity> __ENTITY_CLASS = ClusterUserConfigEntity.class;
    public static final CursorFactory<ClusterUserConfigEntity> __CURSOR_FACTORY = new ClusterUserConfigEntityCursor.ClusterUserConfigEntityCursorFactory();
    public static final EntityIdGetter idGetter = new EntityIdGetter();
    /**
     * Must be declared before the Property fields below, because static fields initialise in
     * declaration order. Each Property constructor receives __INSTANCE, which would still be null
     * if this line came after them.
     */
    public static final ClusterUserConfigEntity_ __INSTANCE = new ClusterUserConfigEntity_();

    /**
     * The arguments are the ordinal (the position in __ALL_PROPERTIES), the model property id, the
     * Java type and the name. The trailing true and "id" mark this as the id property, stored
     * under the column name id.
     */
    public static final Property<ClusterUserConfigEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<ClusterUserConfigEntity> clusterId = new Property<>(__INSTANCE, 1, 2, long.class, "clusterId");
    public static final Property<ClusterUserConfigEntity> clusterType = new Property<>(__INSTANCE, 2, 3, short.class, "clusterType");
    /**
     * Ordinal and model id differ here: unionId sits at position 3 in the array but carries model
     * id 10, so any code that passes unionId.id to the store uses 10, not 3.
     */
    public static final Property<ClusterUserConfigEntity> unionId = new Property<>(__INSTANCE, 3, 10, String.class, "unionId");
    public static final Property<ClusterUserConfigEntity> userConfigTimeTag = new Property<>(__INSTANCE, 4, 4, long.class, "userConfigTimeTag");
    public static final Property<ClusterUserConfigEntity> alias = new Property<>(__INSTANCE, 5, 5, String.class, "alias");
    public static final Property<ClusterUserConfigEntity> msgSetting = new Property<>(__INSTANCE, 6, 6, int.class, "msgSetting");
    public static final Property<ClusterUserConfigEntity> msgFlags = new Property<>(__INSTANCE, 7, 7, int.class, "msgFlags");
    public static final Property<ClusterUserConfigEntity> extInfo = new Property<>(__INSTANCE, 8, 8, String.class, "extInfo");
    public static final Property<ClusterUserConfigEntity> readCursorMsgID = new Property<>(__INSTANCE, 9, 9, long.class, "readCursorMsgID");

    /**
     * Lists the properties in ordinal order 0 to 9, so each Property's ordinal equals its index in
     * this array.
     */
    public static final Property<ClusterUserConfigEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        clusterId,
        clusterType,
        unionId,
        userConfigTimeTag,
        alias,
        msgSetting,
        msgFlags,
        extInfo,
        readCursorMsgID
    };

    /**
     * The id property returned by getIdProperty is the same object as the id field above, not a
     * copy.
     */
    public static final Property<ClusterUserConfigEntity> __ID_PROPERTY = id;

    @Override
    public Property<ClusterUserConfigEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ClusterUserConfigEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ClusterUserConfigEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ClusterUserConfigEntity> getCursorFactory() {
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
    public Class<ClusterUserConfigEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the key straight from the entity's getter; getIdGetter hands out the one shared
     * idGetter instance of this class.
     */
    public static final class EntityIdGetter implements IdGetter<ClusterUserConfigEntity> {
        @Override
        public long getId(ClusterUserConfigEntity object) {
            return object.getId();
        }
    }
}
