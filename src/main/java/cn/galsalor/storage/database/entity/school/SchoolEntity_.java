/*
 * Describes the SchoolEntity record to the ObjectBox store: a shared instance, one Property per
 * stored field, and accessors giving the store the entity's names, id property, cursor factory and
 * id getter. SchoolEntityCursor copies its property ids and id getter from the statics here.
 * Statics initialize in textual order, so __INSTANCE must precede the properties, and the array,
 * id property, factory and id getter must follow them.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SchoolEntity_ implements EntityInfo<SchoolEntity> {

    public static final SchoolEntity_ __INSTANCE = new SchoolEntity_();

    /**
     * The second argument is the ordinal, the index in __ALL_PROPERTIES; the third is the property
     * id passed to the native writes; true marks id as the key.
     */
    public static final Property<SchoolEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<SchoolEntity> sid = new Property<>(__INSTANCE, 1, 2, long.class, "sid");
    public static final Property<SchoolEntity> timeTag = new Property<>(__INSTANCE, 2, 3, long.class, "timeTag");
    public static final Property<SchoolEntity> status = new Property<>(__INSTANCE, 3, 4, int.class, "status");
    public static final Property<SchoolEntity> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");
    public static final Property<SchoolEntity> authentication = new Property<>(__INSTANCE, 5, 6, int.class, "authentication");
    /**
     * Ordinal 6 but property id 15; sid through authentication have ids one above their ordinals,
     * and ownerTrueName through createTime keep ids equal to their ordinals 7 to 14.
     */
    public static final Property<SchoolEntity> attribute = new Property<>(__INSTANCE, 6, 15, int.class, "attribute");
    public static final Property<SchoolEntity> ownerTrueName = new Property<>(__INSTANCE, 7, 7, String.class, "ownerTrueName");
    public static final Property<SchoolEntity> ownerIDCard = new Property<>(__INSTANCE, 8, 8, String.class, "ownerIDCard");
    public static final Property<SchoolEntity> ownerMobile = new Property<>(__INSTANCE, 9, 9, String.class, "ownerMobile");
    public static final Property<SchoolEntity> name = new Property<>(__INSTANCE, 10, 10, String.class, "name");
    public static final Property<SchoolEntity> photoUrl = new Property<>(__INSTANCE, 11, 11, String.class, "photoUrl");
    public static final Property<SchoolEntity> notice = new Property<>(__INSTANCE, 12, 12, String.class, "notice");
    public static final Property<SchoolEntity> brief = new Property<>(__INSTANCE, 13, 13, String.class, "brief");
    public static final Property<SchoolEntity> createTime = new Property<>(__INSTANCE, 14, 14, long.class, "createTime");
    @Override
    public Property<SchoolEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<SchoolEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
    /**
     * Same text as __DB_NAME; change the two together.
     */
    @Override
    public String getDbName() {
        return "SchoolEntity";
    }
    @Override
    public Class<SchoolEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Override
    public CursorFactory<SchoolEntity> getCursorFactory() {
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
    public IdGetter<SchoolEntity> getIdGetter() {
        return idGetter;
    }
    public final static class SchoolIdGetter implements IdGetter<SchoolEntity> {
        @Override
        public long getId(SchoolEntity object) {
            return object.getId();
        }
    }

    public static final Class<SchoolEntity> __ENTITY_CLASS = SchoolEntity.class;

    public static final String __ENTITY_NAME = "SchoolEntity";

    public static final String __DB_NAME = "SchoolEntity";

    public static final int __ENTITY_ID = 27;

    /**
     * Fifteen entries; entry i must be the property with ordinal i.
     */
    public static final Property<SchoolEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        sid,
        timeTag,
        status,
        type,
        authentication,
        attribute,
        ownerTrueName,
        ownerIDCard,
        ownerMobile,
        name,
        photoUrl,
        notice,
        brief,
        createTime
    };

    public static final Property<SchoolEntity> __ID_PROPERTY = id;

    /**
     * Returned by getCursorFactory(); it builds a SchoolEntityCursor for a given transaction.
     */
    public static final CursorFactory<SchoolEntity> __CURSOR_FACTORY = new SchoolEntityCursor.SchoolCursorFactory();

    /**
     * Also copied into SchoolEntityCursor's own static field, where getId uses it.
     */
    public static final SchoolIdGetter idGetter = new SchoolIdGetter();
}
