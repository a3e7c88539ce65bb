/*
 * Describes TeamEntity to the ObjectBox store: database name, entity id 55, seven stored
 * properties, which one is the id, and the cursor factory and id getter the store uses to write
 * and identify objects. The EntityInfo getters below only return static constants, so every caller
 * shares the same objects.
 */
package cn.galsalor.storage.database.entity.contacts;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TeamEntity_ implements EntityInfo<TeamEntity> {

    public static final String __DB_NAME = "TeamEntity";
    public static final int __ENTITY_ID = 55;
    public static final String __ENTITY_NAME = "TeamEntity";
    public static final Class<TeamEntity> __ENTITY_CLASS = TeamEntity.class;
    public static final CursorFactory<TeamEntity> __CURSOR_FACTORY = new TeamEntityCursor.EntityCursorFactory();
    public static final TeamEntityIdGetter idGetter = new TeamEntityIdGetter();
    /**
     * Static fields initialise top to bottom, so __INSTANCE must exist before the Property lines
     * that pass it as their owner; moved later, they would receive null.
     */
    public static final TeamEntity_ __INSTANCE = new TeamEntity_();

    /**
     * Arguments are owner, ordinal, model property id, Java type and name; ordinal and id can
     * differ, as pinyin shows (ordinal 3, id 5). Only this property passes true, marking it as the
     * id.
     */
    public static final Property<TeamEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<TeamEntity> tid = new Property<>(__INSTANCE, 1, 2, long.class, "tid");
    public static final Property<TeamEntity> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public static final Property<TeamEntity> pinyin = new Property<>(__INSTANCE, 3, 5, String.class, "pinyin");
    public static final Property<TeamEntity> status = new Property<>(__INSTANCE, 4, 4, int.class, "status");
    public static final Property<TeamEntity> identity = new Property<>(__INSTANCE, 5, 6, int.class, "identity");
    public static final Property<TeamEntity> isDefault = new Property<>(__INSTANCE, 6, 7, int.class, "isDefault");
    /**
     * Each Property's ordinal equals its index here, 0 through 6.
     */
    public static final Property<TeamEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            tid,
            name,
            pinyin,
            status,
            identity,
            isDefault
    };
    public static final Property<TeamEntity> __ID_PROPERTY = id;

    @Override
    public Property<TeamEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<TeamEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<TeamEntity> getEntityClass() {
        return __ENTITY_CLASS;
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
    public IdGetter<TeamEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<TeamEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    public static final class TeamEntityIdGetter implements IdGetter<TeamEntity> {

        @Override
        public long getId(TeamEntity object) {
            // Returns the entity's own id value; a null object throws NullPointerException.
            return object.getId();
        }
    }
}
