/*
 * Describes the ClassVodEntity record to the ObjectBox store: a shared instance, one Property per
 * stored field, and accessors that hand the store the entity's names, id property, cursor factory
 * and id getter. ClassVodEntityCursor reads its property ids and id getter from the statics here.
 * Statics initialize in textual order, so __INSTANCE precedes the properties, and the array and
 * factories follow them.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClassVodEntity_ implements EntityInfo<ClassVodEntity> {

    public static final ClassVodEntity_ __INSTANCE = new ClassVodEntity_();

    /**
     * The second argument is the ordinal and the third the property id; here the two stay one
     * apart for every field, and true marks id as the key.
     */
    public static final Property<ClassVodEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<ClassVodEntity> sid = new Property<>(__INSTANCE, 1, 2, long.class, "sid");
    public static final Property<ClassVodEntity> courseId = new Property<>(__INSTANCE, 2, 3, long.class, "courseId");
    public static final Property<ClassVodEntity> cid = new Property<>(__INSTANCE, 3, 4, long.class, "cid");
    public static final Property<ClassVodEntity> timeTag = new Property<>(__INSTANCE, 4, 5, long.class, "timeTag");
    public static final Property<ClassVodEntity> activity = new Property<>(__INSTANCE, 5, 6, int.class, "activity");
    public static final Property<ClassVodEntity> upload = new Property<>(__INSTANCE, 6, 7, String.class, "upload");
    public static final Property<ClassVodEntity> download = new Property<>(__INSTANCE, 7, 8, String.class, "download");
    @Override
    public Property<ClassVodEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<ClassVodEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
    /**
     * Same text as __DB_NAME; keep both in step.
     */
    @Override
    public String getDbName() {
        return "ClassVodEntity";
    }
    @Override
    public Class<ClassVodEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Override
    public CursorFactory<ClassVodEntity> getCursorFactory() {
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
    public IdGetter<ClassVodEntity> getIdGetter() {
        return idGetter;
    }
    public final static class ClassVodIdGetter implements IdGetter<ClassVodEntity> {
        @Override
        public long getId(ClassVodEntity object) {
            return object.getId();
        }
    }

    public static final Class<ClassVodEntity> __ENTITY_CLASS = ClassVodEntity.class;

    public static final String __ENTITY_NAME = "ClassVodEntity";

    public static final String __DB_NAME = "ClassVodEntity";

    public static final int __ENTITY_ID = 23;

    /**
     * Entry i must be the property whose ordinal is i.
     */
    public static final Property<ClassVodEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        sid,
        courseId,
        cid,
        timeTag,
        activity,
        upload,
        download
    };

    public static final Property<ClassVodEntity> __ID_PROPERTY = id;

    /**
     * Returned by getCursorFactory(); it builds a ClassVodEntityCursor for a given transaction.
     */
    public static final CursorFactory<ClassVodEntity> __CURSOR_FACTORY = new ClassVodEntityCursor.ClassVodCursorFactory();

    /**
     * Also copied into ClassVodEntityCursor's own static field, where getId uses it.
     */
    public static final ClassVodIdGetter idGetter = new ClassVodIdGetter();
}
