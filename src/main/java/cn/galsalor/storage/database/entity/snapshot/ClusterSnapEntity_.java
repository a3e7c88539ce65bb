/*
 * Describes the stored ClusterSnapEntity to ObjectBox: one static Property per persisted field,
 * the entity's numeric ID and names, the cursor factory that reads and writes its rows, and an ID
 * getter. All state is static and is built once at class load, in declaration order, so every
 * Property gets the singleton that already exists. The EntityInfo overrides only hand back these
 * static fields, and query code can use the Property constants directly.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ClusterSnapEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ClusterSnapEntity_ implements EntityInfo<ClusterSnapEntity> {

    // Must be created before the properties, which refer to it
    public static final ClusterSnapEntity_ __INSTANCE = new ClusterSnapEntity_();

    /**
     * The second argument is the ordinal, which is the position in __ALL_PROPERTIES, and the third
     * is the property ID in the store model; the trailing true marks this long as the primary key,
     * and "id" is its database name.
     */
    public static final Property<ClusterSnapEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<ClusterSnapEntity> clusterId = new Property<>(__INSTANCE, 1, 2, long.class, "clusterId");

    public static final Property<ClusterSnapEntity> clusterType = new Property<>(__INSTANCE, 2, 3, short.class, "clusterType");

    public static final Property<ClusterSnapEntity> clusterInfoTimeTag = new Property<>(__INSTANCE, 3, 4, long.class, "clusterInfoTimeTag");

    public static final Property<ClusterSnapEntity> clusterStatus = new Property<>(__INSTANCE, 4, 5, byte.class, "clusterStatus");

    /**
     * Listed in ordinal order from 0 to 4, so each Property's index here equals its second
     * constructor argument; getAllProperties returns this same array, not a copy, so any change a
     * caller makes is seen by every other user.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ClusterSnapEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        clusterId,
        clusterType,
        clusterInfoTimeTag,
        clusterStatus
    };

    public static final Property<ClusterSnapEntity> __ID_PROPERTY = id;

    public static final int __ENTITY_ID = 61;
    public static final String __ENTITY_NAME = "ClusterSnapEntity";
    public static final String __DB_NAME = "ClusterSnapEntity";
    public static final Class<ClusterSnapEntity> __ENTITY_CLASS = ClusterSnapEntity.class;
    public static final CursorFactory<ClusterSnapEntity> __CURSOR_FACTORY = new ClusterSnapEntityCursor.CursorFactoryImpl();

    /**
     * A single shared, stateless instance handed out by getIdGetter; getId just delegates to the
     * entity's own getId.
     */
    public static final ClusterSnapEntityIdGetter idGetter = new ClusterSnapEntityIdGetter();

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ClusterSnapEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<ClusterSnapEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ClusterSnapEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<ClusterSnapEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<ClusterSnapEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public static final class ClusterSnapEntityIdGetter implements IdGetter<ClusterSnapEntity> {
        @Override
        public long getId(ClusterSnapEntity object) {
            return object.getId();
        }
    }

}
