/*
 * Describes LessonSnapshotEntity's stored layout to ObjectBox: a static Property for each of its
 * thirteen fields, the entity ID and database name, the cursor factory and the ID getter.
 * LessonSnapshotEntityCursor reads its property IDs from these constants when it writes a row, and
 * queries can name fields with them. Everything is static and is initialised once in declaration
 * order, beginning with the singleton instance that every Property refers to. The EntityInfo
 * overrides only return these fields.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LessonSnapshotEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LessonSnapshotEntity_ implements EntityInfo<LessonSnapshotEntity> {

    // Must be created before the properties, which refer to it
    public static final LessonSnapshotEntity_ __INSTANCE = new LessonSnapshotEntity_();

    /**
     * The primary key has ordinal 0 and property ID 13; every other field here has matching
     * ordinal and ID, from 1 through 12.
     */
    public static final Property<LessonSnapshotEntity> id = new Property<>(__INSTANCE, 0, 13, long.class, "id", true, "id");

    public static final Property<LessonSnapshotEntity> lessonId = new Property<>(__INSTANCE, 1, 1, long.class, "lessonId");

    public static final Property<LessonSnapshotEntity> schoolId = new Property<>(__INSTANCE, 2, 2, long.class, "schoolId");

    public static final Property<LessonSnapshotEntity> courseId = new Property<>(__INSTANCE, 3, 3, long.class, "courseId");

    public static final Property<LessonSnapshotEntity> infoTimeTag = new Property<>(__INSTANCE, 4, 4, long.class, "infoTimeTag");

    public static final Property<LessonSnapshotEntity> type = new Property<>(__INSTANCE, 5, 5, int.class, "type");

    public static final Property<LessonSnapshotEntity> status = new Property<>(__INSTANCE, 6, 6, int.class, "status");

    public static final Property<LessonSnapshotEntity> prelectStatus = new Property<>(__INSTANCE, 7, 7, int.class, "prelectStatus");

    /**
     * startTime is an int while infoTimeTag, vodTimeTag and identityTimeTag are longs. For that
     * reason the cursor sends startTime through an int slot and the others through long slots.
     */
    public static final Property<LessonSnapshotEntity> startTime = new Property<>(__INSTANCE, 8, 8, int.class, "startTime");

    public static final Property<LessonSnapshotEntity> vodTimeTag = new Property<>(__INSTANCE, 9, 9, long.class, "vodTimeTag");

    public static final Property<LessonSnapshotEntity> identityTimeTag = new Property<>(__INSTANCE, 10, 10, long.class, "identityTimeTag");

    public static final Property<LessonSnapshotEntity> identity = new Property<>(__INSTANCE, 11, 11, int.class, "identity");

    public static final Property<LessonSnapshotEntity> released = new Property<>(__INSTANCE, 12, 12, int.class, "released");

    /**
     * Ordered by ordinal, 0 to 12. getAllProperties returns this same array, so a caller that
     * changes it changes it for every user.
     */
    @SuppressWarnings("unchecked")
    public static final Property<LessonSnapshotEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            lessonId,
            schoolId,
            courseId,
            infoTimeTag,
            type,
            status,
            prelectStatus,
            startTime,
            vodTimeTag,
            identityTimeTag,
            identity,
            released
    };

    public static final Property<LessonSnapshotEntity> __ID_PROPERTY = id;

    /**
     * Returned by getEntityId. It differs from the 58, 60 and 61 used by CourseSnapshotEntity_,
     * SchoolSnapshotEntity_ and ClusterSnapEntity_.
     */
    public static final int __ENTITY_ID = 59;
    public static final String __ENTITY_NAME = "LessonSnapshotEntity";
    public static final String __DB_NAME = "LessonSnapshotEntity";
    public static final Class<LessonSnapshotEntity> __ENTITY_CLASS = LessonSnapshotEntity.class;
    /**
     * Its createCursor wraps the given transaction and native cursor handle in a new
     * LessonSnapshotEntityCursor.
     */
    public static final CursorFactory<LessonSnapshotEntity> __CURSOR_FACTORY = new LessonSnapshotEntityCursor.LessonSnapshotEntityCursorFactory();

    public static final LessonSnapshotEntityIdGetter idGetter = new LessonSnapshotEntityIdGetter();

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
    public Class<LessonSnapshotEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<LessonSnapshotEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<LessonSnapshotEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<LessonSnapshotEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<LessonSnapshotEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Stateless; getId delegates to the entity, and LessonSnapshotEntityCursor.getId uses this
     * shared instance.
     */
    public static final class LessonSnapshotEntityIdGetter implements IdGetter<LessonSnapshotEntity> {
        @Override
        public long getId(LessonSnapshotEntity object) {
            return object.getId();
        }
    }
}
