/*
 * Describes the RoomMemberEntity type to ObjectBox: its names, model id, id property, every stored
 * property with its Java type, and the factory and id reader the store uses. The Property
 * constants supply the ids under which RoomMemberEntityCursor writes values. All state is static,
 * and each EntityInfo method just returns a constant, so the single __INSTANCE answers for the
 * whole type.
 */
package cn.galsalor.storage.database.entity.room;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RoomMemberEntity_ implements EntityInfo<RoomMemberEntity> {
    public static final Class<RoomMemberEntity> __ENTITY_CLASS = RoomMemberEntity.class;
    /**
     * Name the store uses for this type; it matches __ENTITY_NAME.
     */
    public static final String __DB_NAME = "RoomMemberEntity";
    public static final String __ENTITY_NAME = "RoomMemberEntity";
    /**
     * Model id of the entity, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 67;
    public static final CursorFactory<RoomMemberEntity> __CURSOR_FACTORY = new RoomMemberEntityCursor.RoomMemberEntityCursorFactory();
    public static final RoomMemberEntityIdGetter idGetter = new RoomMemberEntityIdGetter();
    /**
     * Static fields initialise in textual order, so __INSTANCE must stay above the Property
     * constants. If it were moved below them, each Property would be handed null as its entity.
     */
    public final static RoomMemberEntity_ __INSTANCE = new RoomMemberEntity_();
    /**
     * The arguments are the entity, the ordinal (the index in __ALL_PROPERTIES), the model
     * property id, the Java type and the name. The extra true marks this as the id property, and
     * "id" is its stored name.
     */
    public final static Property<RoomMemberEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public final static Property<RoomMemberEntity> schoolId = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "schoolId");
    public final static Property<RoomMemberEntity> courseId = new Property<>(__INSTANCE, 2, 3, Long.TYPE, "courseId");
    public final static Property<RoomMemberEntity> classId = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "classId");
    public final static Property<RoomMemberEntity> memberUid = new Property<>(__INSTANCE, 4, 5, Long.TYPE, "memberUid");
    public final static Property<RoomMemberEntity> online = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "online");
    public final static Property<RoomMemberEntity> identity = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "identity");
    public final static Property<RoomMemberEntity> groupId = new Property<>(__INSTANCE, 7, 8, Integer.TYPE, "groupId");
    /**
     * From role onward, ordinals and model ids diverge (ordinal 8, id 20). Code that labels stored
     * values must therefore use .id, as the cursor does, and not the ordinal.
     */
    public final static Property<RoomMemberEntity> role = new Property<>(__INSTANCE, 8, 20, Integer.TYPE, "role");
    public final static Property<RoomMemberEntity> invisible = new Property<>(__INSTANCE, 9, 21, Integer.TYPE, "invisible");
    public final static Property<RoomMemberEntity> plannedGroupId = new Property<>(__INSTANCE, 10, 22, Integer.TYPE, "plannedGroupId");
    public final static Property<RoomMemberEntity> plannedRole = new Property<>(__INSTANCE, 11, 23, Integer.TYPE, "plannedRole");
    public final static Property<RoomMemberEntity> plannedInvisible = new Property<>(__INSTANCE, 12, 24, Integer.TYPE, "plannedInvisible");
    public final static Property<RoomMemberEntity> equipments = new Property<>(__INSTANCE, 13, 9, Long.TYPE, "equipments");
    public final static Property<RoomMemberEntity> alias = new Property<>(__INSTANCE, 14, 10, String.class, "alias");
    public final static Property<RoomMemberEntity> clusterName = new Property<>(__INSTANCE, 15, 11, String.class, "clusterName");
    public final static Property<RoomMemberEntity> nickname = new Property<>(__INSTANCE, 16, 12, String.class, "nickname");
    public final static Property<RoomMemberEntity> mobile = new Property<>(__INSTANCE, 17, 13, String.class, "mobile");
    public final static Property<RoomMemberEntity> clientType = new Property<>(__INSTANCE, 18, 14, Integer.TYPE, "clientType");
    /**
     * Byte type; the cursor widens it into a long slot when writing.
     */
    public final static Property<RoomMemberEntity> clientOSFlag = new Property<>(__INSTANCE, 19, 15, Byte.TYPE, "clientOSFlag");
    public final static Property<RoomMemberEntity> flags = new Property<>(__INSTANCE, 20, 16, Long.TYPE, "flags");
    public final static Property<RoomMemberEntity> stageTime = new Property<>(__INSTANCE, 21, 17, Integer.TYPE, "stageTime");
    public final static Property<RoomMemberEntity> allowEnterTime = new Property<>(__INSTANCE, 22, 18, Integer.TYPE, "allowEnterTime");
    public final static Property<RoomMemberEntity> awardNum = new Property<>(__INSTANCE, 23, 19, Integer.TYPE, "awardNum");
    /**
     * Boolean type; the cursor writes it as 1 or 0 in a long slot.
     */
    public final static Property<RoomMemberEntity> isHandUp = new Property<>(__INSTANCE, 24, 25, Boolean.TYPE, "isHandUp");
    /**
     * Listed in ordinal order, from 0 (id) through 24 (isHandUp), so each property's ordinal is
     * its index in this array.
     */
    public final static Property<RoomMemberEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            schoolId,
            courseId,
            classId,
            memberUid,
            online,
            identity,
            groupId,
            role,
            invisible,
            plannedGroupId,
            plannedRole,
            plannedInvisible,
            equipments,
            alias,
            clusterName,
            nickname,
            mobile,
            clientType,
            clientOSFlag,
            flags,
            stageTime,
            allowEnterTime,
            awardNum,
            isHandUp
    };
    /**
     * Same object as id; getIdProperty returns it.
     */
    public final static Property<RoomMemberEntity> __ID_PROPERTY = id;

    @Override
    public Class<RoomMemberEntity> getEntityClass() {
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
    public CursorFactory<RoomMemberEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<RoomMemberEntity> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<RoomMemberEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RoomMemberEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads the id through the entity's getter. The cursor's getId delegates to this one shared
     * instance.
     */
    public static final class RoomMemberEntityIdGetter implements IdGetter<RoomMemberEntity> {
        @Override
        public long getId(RoomMemberEntity object) {
            return object.getId();
        }
    }
}
