/*
 * Gives ObjectBox the model of ClusterMemberSnapsEntity: entity id 62, the id property and five
 * data properties, the cursor factory and the id getter. Its EntityInfo methods return these
 * constants, and ClusterMemberSnapsEntityCursor reads idGetter and the property ids from here.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClusterMemberSnapsEntity_ implements EntityInfo<ClusterMemberSnapsEntity> {

    public static final String __DB_NAME = "ClusterMemberSnapsEntity";

    public static final int __ENTITY_ID = 62;

    public static final String __ENTITY_NAME = "ClusterMemberSnapsEntity";

    public static final Class<ClusterMemberSnapsEntity> __ENTITY_CLASS = ClusterMemberSnapsEntity.class;

    public static final CursorFactory<ClusterMemberSnapsEntity> __CURSOR_FACTORY = new ClusterMemberSnapsEntityCursor.CursorFactoryImpl();

    public static final IdGetterImpl idGetter = new IdGetterImpl();

    /**
     * __INSTANCE is created before the Property fields because static fields initialise top to
     * bottom and each Property takes it as its owner.
     */
    public static final ClusterMemberSnapsEntity_ __INSTANCE = new ClusterMemberSnapsEntity_();

    /**
     * Ordinal 0, property id 1 and type long; true marks it as the id property, named "id" in the
     * database.
     */
    public static final Property<ClusterMemberSnapsEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The data properties run from ordinal 1 to 5 with ids 2 to 6, matching one to one. The cursor
     * uses the id to place each value.
     */
    public static final Property<ClusterMemberSnapsEntity> memberUid = new Property<>(__INSTANCE, 1, 2, long.class, "memberUid");
    public static final Property<ClusterMemberSnapsEntity> clusterId = new Property<>(__INSTANCE, 2, 3, long.class, "clusterId");
    public static final Property<ClusterMemberSnapsEntity> clusterType = new Property<>(__INSTANCE, 3, 4, short.class, "clusterType");
    public static final Property<ClusterMemberSnapsEntity> memberInfoTimeTag = new Property<>(__INSTANCE, 4, 5, long.class, "memberInfoTimeTag");
    /**
     * memberStatus is declared as byte, but the cursor writes it through an int slot, widened by
     * Java.
     */
    public static final Property<ClusterMemberSnapsEntity> memberStatus = new Property<>(__INSTANCE, 5, 6, byte.class, "memberStatus");


    /**
     * The properties are kept in ordinal order, and getAllProperties returns this same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ClusterMemberSnapsEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            memberUid,
            clusterId,
            clusterType,
            memberInfoTimeTag,
            memberStatus
    };

    public static final Property<ClusterMemberSnapsEntity> __ID_PROPERTY = id;


    @Override
    public Class<ClusterMemberSnapsEntity> getEntityClass() {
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
    public Property<ClusterMemberSnapsEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<ClusterMemberSnapsEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<ClusterMemberSnapsEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ClusterMemberSnapsEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }
    /**
     * Reads the object's own id; the cursor's getId uses it.
     */
    public final static class IdGetterImpl implements IdGetter<ClusterMemberSnapsEntity> {
        @Override
        public long getId(ClusterMemberSnapsEntity object) {
            return object.getId();
        }
    }


}
