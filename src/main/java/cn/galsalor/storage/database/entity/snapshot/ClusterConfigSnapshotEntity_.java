/*
 * Describes ClusterConfigSnapshotEntity to ObjectBox: its entity id and names, the id property
 * plus five data properties, the factory that builds its cursor, and the getter that reads an
 * object's id. Each EntityInfo method returns one of the static constants, and
 * ClusterConfigSnapshotEntityCursor reads idGetter and each Property.id from here when its class
 * loads.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClusterConfigSnapshotEntity_ implements EntityInfo<ClusterConfigSnapshotEntity> {

    public static final String __DB_NAME = "ClusterConfigSnapshotEntity";

    /**
     * This is the entity id returned by getEntityId. The sibling metadata classes in this package
     * use 62 and 64, which keeps the types apart in one store.
     */
    public static final int __ENTITY_ID = 63;

    public static final String __ENTITY_NAME = "ClusterConfigSnapshotEntity";

    public static final Class<ClusterConfigSnapshotEntity> __ENTITY_CLASS = ClusterConfigSnapshotEntity.class;

    public static final CursorFactory<ClusterConfigSnapshotEntity> __CURSOR_FACTORY = new ClusterConfigSnapshotEntityCursor.CursorFactoryImpl();

    public static final ClusterConfigSnapshotEntityIdGetter idGetter = new ClusterConfigSnapshotEntityIdGetter();

    /**
     * __INSTANCE must be created before the Property fields below. Static fields initialise in
     * text order and each Property takes it as its owning entity, so moving it lower would hand
     * them null.
     */
    public static final ClusterConfigSnapshotEntity_ __INSTANCE = new ClusterConfigSnapshotEntity_();

    /**
     * The arguments are owner, ordinal 0, property id 1 and type long; true marks this as the id
     * property, stored under the name "id".
     */
    public static final Property<ClusterConfigSnapshotEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<ClusterConfigSnapshotEntity> clusterId = new Property<>(__INSTANCE, 1, 2, long.class, "clusterId");
    public static final Property<ClusterConfigSnapshotEntity> clusterType = new Property<>(__INSTANCE, 2, 3, short.class, "clusterType");

    public static final Property<ClusterConfigSnapshotEntity> userConfigTimeTag = new Property<>(__INSTANCE, 3, 4, long.class, "userConfigTimeTag");
    public static final Property<ClusterConfigSnapshotEntity> readCursorMsgID = new Property<>(__INSTANCE, 4, 5, long.class, "readCursorMsgID");

    /**
     * This property has ordinal 5 but property id 7. The cursor keys values by id, so the missing
     * id 6 needs no filler property.
     */
    public static final Property<ClusterConfigSnapshotEntity> msgFlags = new Property<>(__INSTANCE, 5,  7, int.class, "msgFlags");


    /**
     * The properties are listed in ordinal order, 0 through 5, and getAllProperties returns this
     * same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ClusterConfigSnapshotEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            clusterId,
            clusterType,
            userConfigTimeTag,
            readCursorMsgID,
            msgFlags
    };

    public static final Property<ClusterConfigSnapshotEntity> __ID_PROPERTY = id;


    @Override
    public Class<ClusterConfigSnapshotEntity> getEntityClass() {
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
    public Property<ClusterConfigSnapshotEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<ClusterConfigSnapshotEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<ClusterConfigSnapshotEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ClusterConfigSnapshotEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }
    /**
     * Returns the id straight from the object's getter; the cursor's getId goes through this same
     * shared instance.
     */
    public final static class ClusterConfigSnapshotEntityIdGetter implements IdGetter<ClusterConfigSnapshotEntity> {
        @Override
        public long getId(ClusterConfigSnapshotEntity object) {
            return object.getId();
        }
    }


}
