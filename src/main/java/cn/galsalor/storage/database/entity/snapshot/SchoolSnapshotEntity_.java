/*
 * Describes SchoolSnapshotEntity's stored layout to ObjectBox: a static Property for its key and
 * its two long fields, the entity ID and database name, the cursor factory and the ID getter.
 * SchoolSnapshotEntityCursor reads the schoolId and timeTag property IDs from here when writing.
 * All state is static and is initialised once in declaration order, starting with the singleton
 * that each Property refers to.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SchoolSnapshotEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SchoolSnapshotEntity_ implements EntityInfo<SchoolSnapshotEntity> {

    // Must be created before the properties, which refer to it
    public static final SchoolSnapshotEntity_ __INSTANCE = new SchoolSnapshotEntity_();

    /**
     * Ordinal 0 with property ID 3, while schoolId and timeTag use IDs 1 and 2. The cursor sends
     * those IDs, not the ordinals.
     */
    public static final Property<SchoolSnapshotEntity> id = new Property<>(__INSTANCE, 0, 3, long.class, "id", true, "id");

    public static final Property<SchoolSnapshotEntity> schoolId = new Property<>(__INSTANCE, 1, 1, long.class, "schoolId");

    public static final Property<SchoolSnapshotEntity> timeTag = new Property<>(__INSTANCE, 2, 2, long.class, "timeTag");

    /**
     * Ordered by ordinal, 0 to 2. getAllProperties returns this shared array itself, not a copy.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SchoolSnapshotEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            schoolId,
            timeTag
    };

    public static final Property<SchoolSnapshotEntity> __ID_PROPERTY = id;

    public static final int __ENTITY_ID = 60;
    public static final String __ENTITY_NAME = "SchoolSnapshotEntity";
    public static final String __DB_NAME = "SchoolSnapshotEntity";
    public static final Class<SchoolSnapshotEntity> __ENTITY_CLASS = SchoolSnapshotEntity.class;
    /**
     * Its createCursor wraps the given transaction and native cursor handle in a new
     * SchoolSnapshotEntityCursor.
     */
    public static final CursorFactory<SchoolSnapshotEntity> __CURSOR_FACTORY = new SchoolSnapshotEntityCursor.SchoolSnapshotEntityCursorFactory();

    public static final SchoolSnapshotEntityIdGetter idGetter = new SchoolSnapshotEntityIdGetter();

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
    public Class<SchoolSnapshotEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<SchoolSnapshotEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SchoolSnapshotEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<SchoolSnapshotEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<SchoolSnapshotEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Stateless; getId delegates to the entity, and SchoolSnapshotEntityCursor.getId goes through
     * this shared instance.
     */
    public static final class SchoolSnapshotEntityIdGetter implements IdGetter<SchoolSnapshotEntity> {
        @Override
        public long getId(SchoolSnapshotEntity object) {
            return object.getId();
        }
    }
}
