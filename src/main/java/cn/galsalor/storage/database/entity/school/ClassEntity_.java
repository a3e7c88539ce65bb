/*
 * Describes the ClassEntity type to ObjectBox: its names, model id, id property, every stored
 * property with its type, and the factory and id reader the store uses. Its Property constants
 * give ClassEntityCursor the ids it writes values under. Each EntityInfo method returns one of the
 * static constants. Here every model id is its ordinal plus one; for example, sid is ordinal 1 and
 * id 2.
 */
package cn.galsalor.storage.database.entity.school;

import cn.galsalor.storage.database.convert.ClassUserSettingTypeConvert;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class ClassEntity_ implements EntityInfo<ClassEntity> {
    public static final Class<ClassEntity> __ENTITY_CLASS = ClassEntity.class;
    public static final String __DB_NAME = "ClassEntity";
    public static final String __ENTITY_NAME = "ClassEntity";
    /**
     * Model id of this entity, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 24;
    public static final CursorFactory<ClassEntity> __CURSOR_FACTORY = new ClassEntityCursor.ClassEntityCursorFactory();
    public static final ClassEntityIdGetter idGetter = new ClassEntityIdGetter();
    /**
     * Must stay above the Property constants. Static fields initialise in textual order, and each
     * Property takes __INSTANCE as its entity.
     */
    public final static ClassEntity_ __INSTANCE = new ClassEntity_();
    /**
     * true marks this as the id property, and "id" is its stored name.
     */
    public final static Property<ClassEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public final static Property<ClassEntity> sid = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "sid");
    public final static Property<ClassEntity> courseId = new Property<>(__INSTANCE, 2, 3, Long.TYPE, "courseId");
    public final static Property<ClassEntity> cid = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "cid");
    public final static Property<ClassEntity> timeTag = new Property<>(__INSTANCE, 4, 5, Long.TYPE, "timeTag");
    public final static Property<ClassEntity> status = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "status");
    public final static Property<ClassEntity> type = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "type");
    public final static Property<ClassEntity> classIndex = new Property<>(__INSTANCE, 7, 8, Integer.TYPE, "classIndex");
    public final static Property<ClassEntity> classAttr = new Property<>(__INSTANCE, 8, 9, Long.TYPE, "classAttr");
    public final static Property<ClassEntity> startTime = new Property<>(__INSTANCE, 9, 10, Long.TYPE, "startTime");
    public final static Property<ClassEntity> studyType = new Property<>(__INSTANCE, 10, 11, Integer.TYPE, "studyType");
    public final static Property<ClassEntity> prelectTimeLength = new Property<>(__INSTANCE, 11, 12, Integer.TYPE, "prelectTimeLength");
    public final static Property<ClassEntity> prelectResult = new Property<>(__INSTANCE, 12, 13, Integer.TYPE, "prelectResult");
    public final static Property<ClassEntity> teacherUid = new Property<>(__INSTANCE, 13, 14, Long.TYPE, "teacherUid");
    public final static Property<ClassEntity> teacherName = new Property<>(__INSTANCE, 14, 15, String.class, "teacherName");
    public final static Property<ClassEntity> className = new Property<>(__INSTANCE, 15, 16, String.class, "className");
    public final static Property<ClassEntity> photoUrl = new Property<>(__INSTANCE, 16, 17, String.class, "photoUrl");
    public final static Property<ClassEntity> notice = new Property<>(__INSTANCE, 17, 18, String.class, "notice");
    public final static Property<ClassEntity> brief = new Property<>(__INSTANCE, 18, 19, String.class, "brief");
    /**
     * Stored as a String but exposed as a List. The trailing arguments name
     * ClassUserSettingTypeConvert as the converter and List.class as the custom type, which
     * matches the conversion ClassEntityCursor.put does before writing.
     */
    public final static Property<ClassEntity> userSettings = new Property<>(__INSTANCE, 19, 20, String.class, "userSettings", false, "userSettings", ClassUserSettingTypeConvert.class, List.class);
    /**
     * Order follows the ordinals, from 0 (id) through 19 (userSettings).
     */
    public final static Property<ClassEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            sid,
            courseId,
            cid,
            timeTag,
            status,
            type,
            classIndex,
            classAttr,
            startTime,
            studyType,
            prelectTimeLength,
            prelectResult,
            teacherUid,
            teacherName,
            className,
            photoUrl,
            notice,
            brief,
            userSettings
    };
    public final static Property<ClassEntity> __ID_PROPERTY = id;

    @Override
    public Class<ClassEntity> getEntityClass() {
        return __ENTITY_CLASS;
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
    public CursorFactory<ClassEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ClassEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<ClassEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ClassEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads the id through the entity's getter; ClassEntityCursor.getId delegates to this shared
     * instance.
     */
    public static final class ClassEntityIdGetter implements IdGetter<ClassEntity> {
        @Override
        public long getId(ClassEntity object) {
            return object.getId();
        }
    }
}
