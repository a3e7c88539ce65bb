/*
 * Describes the ClassMemberEntity record to the ObjectBox store: one shared instance, a Property
 * per stored field, and the accessors the store calls for the entity's names, id property, cursor
 * factory and id getter. Query code refers to the static Property fields, and the store walks
 * __ALL_PROPERTIES by ordinal. All statics are set during class initialization in textual order,
 * so __INSTANCE comes first, and the array, id property, factory and id getter come after the
 * properties they use.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClassMemberEntity_ implements EntityInfo<ClassMemberEntity> {

    /**
     * Must be initialized before the properties below, each of which takes it as its owning
     * entity.
     */
    public static final ClassMemberEntity_ __INSTANCE = new ClassMemberEntity_();

    /**
     * The second argument is the ordinal, the position in __ALL_PROPERTIES; the third is the
     * property id used when writing values; true marks id as the key property.
     */
    public static final Property<ClassMemberEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<ClassMemberEntity> schoolId = new Property<>(__INSTANCE, 1, 2, long.class, "schoolId");
    public static final Property<ClassMemberEntity> courseId = new Property<>(__INSTANCE, 2, 3, long.class, "courseId");
    public static final Property<ClassMemberEntity> classId = new Property<>(__INSTANCE, 3, 4, long.class, "classId");
    public static final Property<ClassMemberEntity> memberUid = new Property<>(__INSTANCE, 4, 5, long.class, "memberUid");
    public static final Property<ClassMemberEntity> timeTag = new Property<>(__INSTANCE, 5, 6, long.class, "timeTag");
    public static final Property<ClassMemberEntity> identity = new Property<>(__INSTANCE, 6, 7, byte.class, "identity");
    public static final Property<ClassMemberEntity> released = new Property<>(__INSTANCE, 7, 8, byte.class, "released");
    /**
     * Ordinal and property id diverge here: name is at position 8 but has id 11, while nickName
     * and avatar keep 9 and 10, so ids cannot be derived from positions.
     */
    public static final Property<ClassMemberEntity> name = new Property<>(__INSTANCE, 8, 11, String.class, "name");
    public static final Property<ClassMemberEntity> nickName = new Property<>(__INSTANCE, 9, 9, String.class, "nickName");
    public static final Property<ClassMemberEntity> avatar = new Property<>(__INSTANCE, 10, 10, String.class, "avatar");
    @Override
    public Property<ClassMemberEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<ClassMemberEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
    /**
     * Same text as __DB_NAME; keep the two in step.
     */
    @Override
    public String getDbName() {
        return "ClassMemberEntity";
    }
    @Override
    public Class<ClassMemberEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Override
    public CursorFactory<ClassMemberEntity> getCursorFactory() {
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
    public IdGetter<ClassMemberEntity> getIdGetter() {
        return idGetter;
    }
    public final static class ClassMemberIdGetter implements IdGetter<ClassMemberEntity> {
        @Override
        public long getId(ClassMemberEntity object) {
            return object.getId();
        }
    }

    public static final Class<ClassMemberEntity> __ENTITY_CLASS = ClassMemberEntity.class;

    public static final String __ENTITY_NAME = "ClassMemberEntity";

    public static final String __DB_NAME = "ClassMemberEntity";

    public static final int __ENTITY_ID = 66;

    /**
     * Entry i must be the property built with ordinal i.
     */
    public static final Property<ClassMemberEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        schoolId,
        courseId,
        classId,
        memberUid,
        timeTag,
        identity,
        released,
        name,
        nickName,
        avatar
    };

    public static final Property<ClassMemberEntity> __ID_PROPERTY = id;

    public static final CursorFactory<ClassMemberEntity> __CURSOR_FACTORY = new ClassMemberEntityCursor.ClassMemberEntityCursorFactory();

    public static final ClassMemberIdGetter idGetter = new ClassMemberIdGetter();
}
