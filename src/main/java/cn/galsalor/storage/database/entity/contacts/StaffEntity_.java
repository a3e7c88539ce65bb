/*
 * Describes StaffEntity to ObjectBox. Static constants hold the name, model id, class, the
 * StaffEntityCursor factory and an id getter. Ten Property objects, bound to the shared
 * __INSTANCE, give each field's ordinal, model id and type. StaffEntityCursor takes its property
 * ids from these objects, and the EntityInfo methods hand back the constants.
 */
package cn.galsalor.storage.database.entity.contacts;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY PROPERTIES
 */
public final class StaffEntity_ implements EntityInfo<StaffEntity> {

    public static final String __DB_NAME = "StaffEntity";
    public static final int __ENTITY_ID = 56;
    public static final String __ENTITY_NAME = "StaffEntity";
    public static final Class<StaffEntity> __ENTITY_CLASS = StaffEntity.class;
    public static final CursorFactory<StaffEntity> __CURSOR_FACTORY = new StaffEntityCursor.EntityCursorFactory();
    public static final EntityIdGetter idGetter = new EntityIdGetter();
    /**
     * Must be created before the Property fields that take it as their owner, because static
     * fields initialise in declaration order.
     */
    public static final StaffEntity_ __INSTANCE = new StaffEntity_();

    public static final Property<StaffEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal and model id differ: sid is ordinal 1 with id 11, and departmentId below is ordinal
     * 2 with id 13. The cursor uses the ids, not the ordinals.
     */
    public static final Property<StaffEntity> sid = new Property<>(__INSTANCE, 1, 11, long.class, "sid");
    public static final Property<StaffEntity> departmentId = new Property<>(__INSTANCE, 2, 13, long.class, "departmentId");
    public static final Property<StaffEntity> staffId = new Property<>(__INSTANCE, 3, 2, long.class, "staffId");
    public static final Property<StaffEntity> uid = new Property<>(__INSTANCE, 4, 3, long.class, "uid");
    public static final Property<StaffEntity> account = new Property<>(__INSTANCE, 5, 4, String.class, "account");
    public static final Property<StaffEntity> name = new Property<>(__INSTANCE, 6, 5, String.class, "name");
    /**
     * pinyin sits at ordinal 7 with model id 10, another case where the two numbers differ.
     */
    public static final Property<StaffEntity> pinyin = new Property<>(__INSTANCE, 7, 10, String.class, "pinyin");
    public static final Property<StaffEntity> timestamp = new Property<>(__INSTANCE, 8, 6, long.class, "timestamp");
    public static final Property<StaffEntity> status = new Property<>(__INSTANCE, 9, 7, int.class, "status");

    /**
     * The order follows the ordinals 0 to 9, so each Property's position equals its ordinal.
     */
    public static final Property<StaffEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        sid,
        departmentId,
        staffId,
        uid,
        account,
        name,
        pinyin,
        timestamp,
        status
    };

    public static final Property<StaffEntity> __ID_PROPERTY = id;

    @Override
    public Property<StaffEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StaffEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StaffEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<StaffEntity> getCursorFactory() {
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
    public Class<StaffEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * StaffEntityCursor.getId reaches this class through idGetter; it reads the entity's own id.
     */
    public static final class EntityIdGetter implements IdGetter<StaffEntity> {
        @Override
        public long getId(StaffEntity object) {
            return object.getId();
        }
    }
}
