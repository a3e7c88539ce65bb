/*
 * Describes IMMessageEntity to ObjectBox: name, entity id 12, thirteen Property descriptors, id
 * property, cursor factory and id getter. Four descriptors carry a converter class and an
 * entity-side type, telling the store the value is kept as a String converted to and from List,
 * ImElemType, MessageElem or MessageState. IMMessageEntityCursor uses those same converters when
 * writing, and the getters return the shared static constants.
 */
package cn.galsalor.storage.database.entity.im;

import cn.galsalor.storage.database.convert.ImElemTypeConvert;
import cn.galsalor.storage.database.convert.LongConvert;
import cn.galsalor.storage.database.convert.MessageElemTypeConvert;
import cn.galsalor.storage.database.convert.MessageStateConvert;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class IMMessageEntity_ implements EntityInfo<IMMessageEntity> {

    public static final String __DB_NAME = "IMMessageEntity";
    public static final int __ENTITY_ID = 12;
    public static final String __ENTITY_NAME = "IMMessageEntity";
    public static final Class<IMMessageEntity> __ENTITY_CLASS = IMMessageEntity.class;
    public static final CursorFactory<IMMessageEntity> __CURSOR_FACTORY = new IMMessageEntityCursor.IMMessageEntityCursorFactory();
    public static final IMMessageEntityIdGetter idGetter = new IMMessageEntityIdGetter();
    /**
     * Must precede the Property fields, which pass __INSTANCE as owner; static initialisation runs
     * in textual order.
     */
    public static final IMMessageEntity_ __INSTANCE = new IMMessageEntity_();

    public static final Property<IMMessageEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<IMMessageEntity> msgId = new Property<>(__INSTANCE, 1, 2, long.class, "msgId");
    /**
     * Ordinal and model id differ freely: clusterId has ordinal 2 but id 13, senderName ordinal 5
     * but id 15; the cursor writes by id.
     */
    public static final Property<IMMessageEntity> clusterId = new Property<>(__INSTANCE, 2, 13, long.class, "clusterId");
    public static final Property<IMMessageEntity> clusterType = new Property<>(__INSTANCE, 3, 14, short.class, "clusterType");
    public static final Property<IMMessageEntity> senderUid = new Property<>(__INSTANCE, 4, 3, long.class, "senderUid");
    public static final Property<IMMessageEntity> senderName = new Property<>(__INSTANCE, 5, 15, String.class, "senderName");
    /**
     * The trailing arguments are not-id, database name, converter class and entity-side type;
     * String is the stored form, so query conditions on this property work on the converted
     * string, not on a List.
     */
    public static final Property<IMMessageEntity> atTargets = new Property<>(__INSTANCE, 6, 5, String.class, "atTargets", false, "atTargets",LongConvert.class, List.class);
    public static final Property<IMMessageEntity> elemType = new Property<>(__INSTANCE, 7, 6, String.class, "elemType", false, "elemType",ImElemTypeConvert.class, ImElemType.class);
    public static final Property<IMMessageEntity> elem = new Property<>(__INSTANCE, 8, 16, String.class, "elem", false, "elem",MessageElemTypeConvert.class, MessageElem.class);
    public static final Property<IMMessageEntity> timestamp = new Property<>(__INSTANCE, 9, 9, long.class, "timestamp");
    public static final Property<IMMessageEntity> state = new Property<>(__INSTANCE, 10, 10, String.class, "state", false, "state",MessageStateConvert.class, MessageState.class);
    public static final Property<IMMessageEntity> isRead = new Property<>(__INSTANCE, 11, 8, boolean.class, "isRead");
    public static final Property<IMMessageEntity> isDeleted = new Property<>(__INSTANCE, 12, 12, boolean.class, "isDeleted");
    /**
     * Index equals each Property's ordinal, 0 through 12.
     */
    public static final Property<IMMessageEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            msgId,
            clusterId,
            clusterType,
            senderUid,
            senderName,
            atTargets,
            elemType,
            elem,
            timestamp,
            state,
            isRead,
            isDeleted
    };
    public static final Property<IMMessageEntity> __ID_PROPERTY = id;

    @Override
    public Property<IMMessageEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<IMMessageEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<IMMessageEntity> getEntityClass() {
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
    public IdGetter<IMMessageEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<IMMessageEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    public static final class IMMessageEntityIdGetter implements IdGetter<IMMessageEntity> {

        @Override
        public long getId(IMMessageEntity object) {
            // Returns the entity's own id; a null object throws NullPointerException.
            return object.getId();
        }
    }
}
