/*
 * Describes the CourseEntity record to the ObjectBox store: a shared instance, one Property per
 * stored field, and accessors giving the store the entity's names, id property, cursor factory and
 * id getter. CourseEntityCursor copies its property ids and id getter from the statics here.
 * Statics initialize in textual order, so __INSTANCE must precede the properties, and the array,
 * id property, factory and id getter must follow them.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CourseEntity_ implements EntityInfo<CourseEntity> {

    public static final CourseEntity_ __INSTANCE = new CourseEntity_();

    /**
     * The second argument is the ordinal, the index in __ALL_PROPERTIES; the third is the property
     * id passed to the native writes; true marks id as the key.
     */
    public static final Property<CourseEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<CourseEntity> sid = new Property<>(__INSTANCE, 1, 2, long.class, "sid");
    public static final Property<CourseEntity> courseId = new Property<>(__INSTANCE, 2, 3, long.class, "courseId");
    public static final Property<CourseEntity> timeTag = new Property<>(__INSTANCE, 3, 4, long.class, "timeTag");
    public static final Property<CourseEntity> masterUid = new Property<>(__INSTANCE, 4, 5, long.class, "masterUid");
    public static final Property<CourseEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");
    public static final Property<CourseEntity> type = new Property<>(__INSTANCE, 6, 7, int.class, "type");
    /**
     * Ordinal 7 but property id 16, the highest here, while expiryTime through courseware keep ids
     * equal to their ordinals 8 to 15; never assume id follows position.
     */
    public static final Property<CourseEntity> attribute = new Property<>(__INSTANCE, 7, 16, int.class, "attribute");
    public static final Property<CourseEntity> expiryTime = new Property<>(__INSTANCE, 8, 8, int.class, "expiryTime");
    public static final Property<CourseEntity> courseName = new Property<>(__INSTANCE, 9, 9, String.class, "courseName");
    public static final Property<CourseEntity> autoTeacherUid = new Property<>(__INSTANCE, 10, 10, long.class, "autoTeacherUid");
    public static final Property<CourseEntity> autoTeacherName = new Property<>(__INSTANCE, 11, 11, String.class, "autoTeacherName");
    public static final Property<CourseEntity> photoUrl = new Property<>(__INSTANCE, 12, 12, String.class, "photoUrl");
    public static final Property<CourseEntity> brief = new Property<>(__INSTANCE, 13, 13, String.class, "brief");
    public static final Property<CourseEntity> createTime = new Property<>(__INSTANCE, 14, 14, long.class, "createTime");
    public static final Property<CourseEntity> courseware = new Property<>(__INSTANCE, 15, 15, String.class, "courseware");
    @Override
    public Property<CourseEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<CourseEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
    /**
     * Same text as __DB_NAME; change the two together.
     */
    @Override
    public String getDbName() {
        return "CourseEntity";
    }
    @Override
    public Class<CourseEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Override
    public CursorFactory<CourseEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    @Override
    public IdGetter<CourseEntity> getIdGetter() {
        return idGetter;
    }
    public final static class CourseIdGetter implements IdGetter<CourseEntity> {
        @Override
        public long getId(CourseEntity object) {
            return object.getId();
        }
    }

    public static final Class<CourseEntity> __ENTITY_CLASS = CourseEntity.class;

    public static final String __ENTITY_NAME = "CourseEntity";

    public static final String __DB_NAME = "CourseEntity";

    public static final int __ENTITY_ID = 28;

    /**
     * Sixteen entries; entry i must be the property with ordinal i.
     */
    public static final Property<CourseEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        sid,
        courseId,
        timeTag,
        masterUid,
        status,
        type,
        attribute,
        expiryTime,
        courseName,
        autoTeacherUid,
        autoTeacherName,
        photoUrl,
        brief,
        createTime,
        courseware
    };

    public static final Property<CourseEntity> __ID_PROPERTY = id;

    /**
     * Returned by getCursorFactory(); it builds a CourseEntityCursor for a given transaction.
     */
    public static final CursorFactory<CourseEntity> __CURSOR_FACTORY = new CourseEntityCursor.CourseCursorFactory();

    /**
     * Also copied into CourseEntityCursor's own static field, where getId uses it.
     */
    public static final CourseIdGetter idGetter = new CourseIdGetter();
}
