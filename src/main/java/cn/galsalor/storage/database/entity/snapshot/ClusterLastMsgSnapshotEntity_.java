/*
 * Supplies ObjectBox with the model of ClusterLastMsgSnapshotEntity: entity id 64, an id property
 * and ten data properties, the cursor factory and the id getter. The EntityInfo methods each
 * return one of these static constants, and ClusterLastMsgSnapshotEntityCursor copies idGetter and
 * each property id from here when its class loads. lastMsgType is kept as a String in the database
 * while the entity holds a MsgType, with MsgTypeConvert translating between the two.
 */
package cn.galsalor.storage.database.entity.snapshot;

import cn.galsalor.protocol.cluster.MsgType;
import cn.galsalor.storage.database.convert.MsgTypeConvert;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClusterLastMsgSnapshotEntity_ implements EntityInfo<ClusterLastMsgSnapshotEntity> {

    public static final String __DB_NAME = "ClusterLastMsgSnapshotEntity";

    public static final int __ENTITY_ID = 64;

    public static final String __ENTITY_NAME = "ClusterLastMsgSnapshotEntity";

    public static final Class<ClusterLastMsgSnapshotEntity> __ENTITY_CLASS = ClusterLastMsgSnapshotEntity.class;

    public static final CursorFactory<ClusterLastMsgSnapshotEntity> __CURSOR_FACTORY = new ClusterLastMsgSnapshotEntityCursor.CursorFactoryImpl();

    public static final IdGetterImpl idGetter = new IdGetterImpl();

    /**
     * __INSTANCE has to be initialised ahead of the Property fields, which receive it in text
     * order; placed below them, they would get null as their owner.
     */
    public static final ClusterLastMsgSnapshotEntity_ __INSTANCE = new ClusterLastMsgSnapshotEntity_();

    /**
     * Owner, ordinal 0, property id 1 and type long; true flags the id property, stored under the
     * name "id".
     */
    public static final Property<ClusterLastMsgSnapshotEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<ClusterLastMsgSnapshotEntity> clusterId = new Property<>(__INSTANCE, 1, 2, long.class, "clusterId");
    public static final Property<ClusterLastMsgSnapshotEntity> clusterType = new Property<>(__INSTANCE, 2, 3, short.class, "clusterType");
    public static final Property<ClusterLastMsgSnapshotEntity> lastMsgID = new Property<>(__INSTANCE, 3, 4, long.class, "lastMsgID");
    public static final Property<ClusterLastMsgSnapshotEntity> displayableMsgNum = new Property<>(__INSTANCE, 4, 5, int.class, "displayableMsgNum");
    public static final Property<ClusterLastMsgSnapshotEntity> atMsgId = new Property<>(__INSTANCE, 5, 6, long.class, "atMsgId");
    public static final Property<ClusterLastMsgSnapshotEntity> lastDisplayableMsgID = new Property<>(__INSTANCE, 6, 7, long.class, "lastDisplayableMsgID");
    public static final Property<ClusterLastMsgSnapshotEntity> lastDisplayableMsgSourceUID = new Property<>(__INSTANCE, 7, 8, long.class, "lastDisplayableMsgSourceUID");
    /**
     * This property has ordinal 8 but property id 12, while the next two use ids 10 and 11. The
     * cursor keys values by id, so ordinals and ids need not line up. The last two arguments name
     * the converter and the entity-side type, so the column holds a String but reads back as a
     * MsgType.
     */
    public static final Property<ClusterLastMsgSnapshotEntity> lastMsgType = new Property<>(__INSTANCE, 8, 12, String.class, "lastMsgType", false,"lastMsgType", MsgTypeConvert.class, MsgType.class);
    public static final Property<ClusterLastMsgSnapshotEntity> lastDisplayableMsg = new Property<>(__INSTANCE, 9, 10, String.class, "lastDisplayableMsg");
    public static final Property<ClusterLastMsgSnapshotEntity> lastDisplayableMsgTimestamp = new Property<>(__INSTANCE, 10, 11, long.class, "lastDisplayableMsgTimestamp");




    /**
     * The array is ordered by ordinal, 0 through 10. getAllProperties returns this array itself,
     * so every caller shares one instance.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ClusterLastMsgSnapshotEntity>[] __ALL_PROPERTIES = new Property[]{
            id,

            clusterId,
            clusterType,
            lastMsgID,
            displayableMsgNum,
            atMsgId,
            lastDisplayableMsgID,
            lastDisplayableMsgSourceUID, 
            lastMsgType,
            lastDisplayableMsg,
            lastDisplayableMsgTimestamp

    };

    public static final Property<ClusterLastMsgSnapshotEntity> __ID_PROPERTY = id;


    @Override
    public Class<ClusterLastMsgSnapshotEntity> getEntityClass() {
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
    public Property<ClusterLastMsgSnapshotEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<ClusterLastMsgSnapshotEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<ClusterLastMsgSnapshotEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ClusterLastMsgSnapshotEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }
    /**
     * Returns the object's own id; the cursor's getId delegates here.
     */
    public final static class IdGetterImpl implements IdGetter<ClusterLastMsgSnapshotEntity> {
        @Override
        public long getId(ClusterLastMsgSnapshotEntity object) {
            return object.getId();
        }
    }


}
