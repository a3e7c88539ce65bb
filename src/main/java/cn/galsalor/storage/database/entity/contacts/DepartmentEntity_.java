/*
 * Describes DepartmentEntity to ObjectBox. It keeps the entity's name, model id, class, the
 * DepartmentEntityCursor factory and an id getter as static constants, plus eight Property objects
 * bound to the shared __INSTANCE. DepartmentEntityCursor reads each Property's model id to address
 * the fields it writes. The EntityInfo methods return the stored constants.
 */
package cn.galsalor.storage.database.entity.contacts;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY PROPERTIES
 */
public final class DepartmentEntity_ implements EntityInfo<DepartmentEntity> {

    public static final String __DB_NAME = "DepartmentEntity";
    public static final int __ENTITY_ID = 57;
    public static final String __ENTITY_NAME = "DepartmentEntity";
    public static final Class<DepartmentEntity> __ENTITY_CLASS = DepartmentEntity.class;
    public static final CursorFactory<DepartmentEntity> __CURSOR_FACTORY = new DepartmentEntityCursor.EntityCursorFactory();
    public static final EntityIdGetter idGetter = new EntityIdGetter();
    /**
     * Declared ahead of the properties, because static initialisation runs top to bottom and every
     * Property constructor takes this instance.
     */
    public static final DepartmentEntity_ __INSTANCE = new DepartmentEntity_();

    public static final Property<DepartmentEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * tid has ordinal 1 but model id 7, so the cursor's tidId is 7. The ordinal and the model id
     * are independent numbers.
     */
    public static final Property<DepartmentEntity> tid = new Property<>(__INSTANCE, 1, 7, long.class, "tid");
    public static final Property<DepartmentEntity> departmentId = new Property<>(__INSTANCE, 2, 2, long.class, "departmentId");
    public static final Property<DepartmentEntity> departmentName = new Property<>(__INSTANCE, 3, 3, String.class, "departmentName");
    /**
     * pinyin likewise sits at ordinal 4 with model id 8.
     */
    public static final Property<DepartmentEntity> pinyin = new Property<>(__INSTANCE, 4, 8, String.class, "pinyin");
    public static final Property<DepartmentEntity> parentId = new Property<>(__INSTANCE, 5, 4, long.class, "parentId");
    public static final Property<DepartmentEntity> sortNum = new Property<>(__INSTANCE, 6, 5, int.class, "sortNum");
    public static final Property<DepartmentEntity> timestamp = new Property<>(__INSTANCE, 7, 6, long.class, "timestamp");

    /**
     * The order follows the ordinals 0 to 7, so each Property's index matches its ordinal.
     */
    public static final Property<DepartmentEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        tid,
        departmentId,
        departmentName,
        pinyin,
        parentId,
        sortNum,
        timestamp
    };

    public static final Property<DepartmentEntity> __ID_PROPERTY = id;

    @Override
    public Property<DepartmentEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DepartmentEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DepartmentEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<DepartmentEntity> getCursorFactory() {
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
    public Class<DepartmentEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Used by DepartmentEntityCursor.getId through idGetter; it returns the entity's own id field.
     */
    public static final class EntityIdGetter implements IdGetter<DepartmentEntity> {
        @Override
        public long getId(DepartmentEntity object) {
            return object.getId();
        }
    }
}
