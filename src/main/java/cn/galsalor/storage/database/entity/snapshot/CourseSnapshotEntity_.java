/*
 * Describes CourseSnapshotEntity's stored layout to ObjectBox: a static Property for each of its
 * thirteen fields, the entity ID and database name, the cursor factory and the ID getter.
 * CourseSnapshotEntityCursor reads the property IDs from these constants and sends them with each
 * write. Everything is static and is set up once in declaration order, starting with the singleton
 * instance that every Property refers to. Queries can use the Property constants directly to name
 * fields.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CourseSnapshotEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CourseSnapshotEntity_ implements EntityInfo<CourseSnapshotEntity> {

    // Must be created before the properties, which refer to it
    public static final CourseSnapshotEntity_ __INSTANCE = new CourseSnapshotEntity_();

    /**
     * Ordinal 0 but property ID 11, so the two numbering schemes do not line up for this entity.
     * The true flag and the database name "id" mark this long as the primary key.
     */
    public static final Property<CourseSnapshotEntity> id = new Property<>(__INSTANCE, 0, 11, long.class, "id", true, "id");

    public static final Property<CourseSnapshotEntity> courseId = new Property<>(__INSTANCE, 1, 1, long.class, "courseId");

    public static final Property<CourseSnapshotEntity> schoolId = new Property<>(__INSTANCE, 2, 2, long.class, "schoolId");

    public static final Property<CourseSnapshotEntity> courseName = new Property<>(__INSTANCE, 3, 3, String.class, "courseName");

    /**
     * Its ordinal of 4 sits between ordinals 3 and 5, yet its ID is 13, the highest in the set.
     * Code that needs a field's store ID must read .id and not rely on list position.
     */
    public static final Property<CourseSnapshotEntity> courseNamePinYin = new Property<>(__INSTANCE, 4, 13, String.class, "courseNamePinYin");

    public static final Property<CourseSnapshotEntity> infoTimeTag = new Property<>(__INSTANCE, 5, 4, long.class, "infoTimeTag");

    public static final Property<CourseSnapshotEntity> type = new Property<>(__INSTANCE, 6, 5, int.class, "type");

    public static final Property<CourseSnapshotEntity> status = new Property<>(__INSTANCE, 7, 6, int.class, "status");

    public static final Property<CourseSnapshotEntity> identityTimeTag = new Property<>(__INSTANCE, 8, 7, long.class, "identityTimeTag");

    public static final Property<CourseSnapshotEntity> autoPayIdentity = new Property<>(__INSTANCE, 9, 8, int.class, "autoPayIdentity");

    public static final Property<CourseSnapshotEntity> released = new Property<>(__INSTANCE, 10, 9, int.class, "released");

    /**
     * isMaster and isExpiry are stored as int. The cursor therefore passes them widened into long
     * slots together with identityTimeTag and released.
     */
    public static final Property<CourseSnapshotEntity> isMaster = new Property<>(__INSTANCE, 11, 10, int.class, "isMaster");

    public static final Property<CourseSnapshotEntity> isExpiry = new Property<>(__INSTANCE, 12, 12, int.class, "isExpiry");

    /**
     * Ordered by ordinal, 0 to 12, not by property ID. getAllProperties hands back this shared
     * array itself.
     */
    @SuppressWarnings("unchecked")
    public static final Property<CourseSnapshotEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            courseId,
            schoolId,
            courseName,
            courseNamePinYin,
            infoTimeTag,
            type,
            status,
            identityTimeTag,
            autoPayIdentity,
            released,
            isMaster,
            isExpiry
    };

    public static final Property<CourseSnapshotEntity> __ID_PROPERTY = id;

    public static final int __ENTITY_ID = 58;
    public static final String __ENTITY_NAME = "CourseSnapshotEntity";
    public static final String __DB_NAME = "CourseSnapshotEntity";
    public static final Class<CourseSnapshotEntity> __ENTITY_CLASS = CourseSnapshotEntity.class;
    /**
     * Its createCursor builds a CourseSnapshotEntityCursor around the given transaction and native
     * cursor handle, and getCursorFactory returns this instance unchanged.
     */
    public static final CursorFactory<CourseSnapshotEntity> __CURSOR_FACTORY = new CourseSnapshotEntityCursor.CourseSnapshotEntityCursorFactory();

    public static final CourseSnapshotEntityIdGetter idGetter = new CourseSnapshotEntityIdGetter();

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
    public Class<CourseSnapshotEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<CourseSnapshotEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<CourseSnapshotEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<CourseSnapshotEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<CourseSnapshotEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Stateless, with getId delegating to the entity. CourseSnapshotEntityCursor.getId goes
     * through this same shared instance.
     */
    public static final class CourseSnapshotEntityIdGetter implements IdGetter<CourseSnapshotEntity> {
        @Override
        public long getId(CourseSnapshotEntity object) {
            return object.getId();
        }
    }
}
