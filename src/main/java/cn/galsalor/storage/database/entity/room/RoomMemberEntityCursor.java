/*
 * Writes RoomMemberEntity objects into an ObjectBox store. put reads each field through its getter
 * and passes the values to the native cursor in five collect calls, each value labelled with a
 * property id copied from RoomMemberEntity_ into the static fields. Flag 1 on the first call opens
 * the put, and flag 2 on the last call completes it under the entity's id. The id that comes back
 * is set on the entity. RoomMemberEntityCursorFactory builds one cursor per transaction and native
 * cursor handle.
 */
package cn.galsalor.storage.database.entity.room;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class RoomMemberEntityCursor extends Cursor<RoomMemberEntity> {
    private final static RoomMemberEntity_.RoomMemberEntityIdGetter idGetter = RoomMemberEntity_.idGetter;
    /**
     * Each constant is the property's model id (the third Property argument), not its ordinal. For
     * example, role is labelled 20 although it is ordinal 8.
     */
    private final static int schoolIdPropertyId = RoomMemberEntity_.schoolId.id;
    private final static int courseIdPropertyId = RoomMemberEntity_.courseId.id;
    private final static int classIdPropertyId = RoomMemberEntity_.classId.id;
    private final static int memberUidPropertyId = RoomMemberEntity_.memberUid.id;
    private final static int onlinePropertyId = RoomMemberEntity_.online.id;
    private final static int identityPropertyId = RoomMemberEntity_.identity.id;
    private final static int groupIdPropertyId = RoomMemberEntity_.groupId.id;
    private final static int rolePropertyId = RoomMemberEntity_.role.id;
    private final static int invisiblePropertyId = RoomMemberEntity_.invisible.id;
    private final static int plannedGroupIdPropertyId = RoomMemberEntity_.plannedGroupId.id;
    private final static int plannedRolePropertyId = RoomMemberEntity_.plannedRole.id;
    private final static int plannedInvisiblePropertyId = RoomMemberEntity_.plannedInvisible.id;
    private final static int equipmentsPropertyId = RoomMemberEntity_.equipments.id;
    private final static int aliasPropertyId = RoomMemberEntity_.alias.id;
    private final static int clusterNamePropertyId = RoomMemberEntity_.clusterName.id;
    private final static int nicknamePropertyId = RoomMemberEntity_.nickname.id;
    private final static int mobilePropertyId = RoomMemberEntity_.mobile.id;
    private final static int clientTypePropertyId = RoomMemberEntity_.clientType.id;
    private final static int clientOSFlagPropertyId = RoomMemberEntity_.clientOSFlag.id;
    private final static int flagsPropertyId = RoomMemberEntity_.flags.id;
    private final static int stageTimePropertyId = RoomMemberEntity_.stageTime.id;
    private final static int allowEnterTimePropertyId = RoomMemberEntity_.allowEnterTime.id;
    private final static int awardNumPropertyId = RoomMemberEntity_.awardNum.id;
    private final static int isHandUpPropertyId = RoomMemberEntity_.isHandUp.id;

    public RoomMemberEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RoomMemberEntity_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to the idGetter shared with RoomMemberEntity_, so the store and this cursor read
     * ids the same way.
     */
    @Override
    public final long getId(RoomMemberEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(RoomMemberEntity entity) {
        // A null string gets property id 0, which makes collect skip that slot and leaves the
        // column absent. With alias null, for example, the first pair becomes (0, null).
        String alias = entity.getAlias();
        int aliasPropertyId = alias != null ? RoomMemberEntityCursor.aliasPropertyId : 0;
        String clusterName = entity.getClusterName();
        int clusterNamePropertyId = clusterName != null ? RoomMemberEntityCursor.clusterNamePropertyId : 0;
        String nickname = entity.getNickname();
        int nicknamePropertyId = nickname != null ? RoomMemberEntityCursor.nicknamePropertyId : 0;
        String mobile = entity.getMobile();
        int mobilePropertyId = mobile != null ? RoomMemberEntityCursor.mobilePropertyId : 0;
        // Carries the four string slots. Flag 1 marks the opening chunk of the put, so this must
        // stay the first collect call.
        collect400000(this.cursor, 0, 1,
                aliasPropertyId, alias,
                clusterNamePropertyId, clusterName,
                nicknamePropertyId, nickname,
                mobilePropertyId, mobile);
        // Slots are filled by type: the four string and byte-array slots are unused, then three
        // longs (schoolId, courseId, classId), three ints (online, identity, groupId), and unused
        // float and double slots. Flag 0 marks a middle chunk.
        collect313311(this.cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                RoomMemberEntityCursor.schoolIdPropertyId, entity.getSchoolId(),
                RoomMemberEntityCursor.courseIdPropertyId, entity.getCourseId(),
                RoomMemberEntityCursor.classIdPropertyId, entity.getClassId(),
                RoomMemberEntityCursor.onlinePropertyId, entity.getOnline(),
                RoomMemberEntityCursor.identityPropertyId, entity.getIdentity(),
                RoomMemberEntityCursor.groupIdPropertyId, entity.getGroupId(),
                0, 0, 0, 0);
        // Same layout for the next six values: memberUid, equipments and flags as longs, and role,
        // invisible and plannedGroupId as ints.
        collect313311(this.cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                RoomMemberEntityCursor.memberUidPropertyId, entity.getMemberUid(),
                RoomMemberEntityCursor.equipmentsPropertyId, entity.getEquipments(),
                RoomMemberEntityCursor.flagsPropertyId, entity.getFlags(),
                RoomMemberEntityCursor.rolePropertyId, entity.getRole(),
                RoomMemberEntityCursor.invisiblePropertyId, entity.getInvisible(),
                RoomMemberEntityCursor.plannedGroupIdPropertyId, entity.getPlannedGroupId(),
                0, 0, 0, 0);
        // Four long slots; plannedRole, plannedInvisible, clientType and stageTime are ints
        // widened to long.
        collect004000(this.cursor, 0, 0,
                RoomMemberEntityCursor.plannedRolePropertyId, entity.getPlannedRole(),
                RoomMemberEntityCursor.plannedInvisiblePropertyId, entity.getPlannedInvisible(),
                RoomMemberEntityCursor.clientTypePropertyId, entity.getClientType(),
                RoomMemberEntityCursor.stageTimePropertyId, entity.getStageTime());
        // The completing chunk (flag 2) is keyed by entity.getId(). A key of 0 makes ObjectBox
        // assign a new id, and the stored id is returned. The byte clientOSFlag widens to long,
        // and isHandUp is written as 1 or 0.
        long __assignedId = collect004000(this.cursor, entity.getId(), 2,
                RoomMemberEntityCursor.allowEnterTimePropertyId, entity.getAllowEnterTime(),
                RoomMemberEntityCursor.awardNumPropertyId, entity.getAwardNum(),
                RoomMemberEntityCursor.clientOSFlagPropertyId, entity.getClientOSFlag(),
                RoomMemberEntityCursor.isHandUpPropertyId, entity.isHandUp() ? 1 : 0);
        // Writing the id back means a later put of the same object updates its row instead of
        // inserting a copy.
        entity.setId(__assignedId);
        return __assignedId;
    }


    /**
     * Reached through RoomMemberEntity_.__CURSOR_FACTORY. Each call wraps one native cursor handle
     * in a new RoomMemberEntityCursor.
     */
    public static final class RoomMemberEntityCursorFactory implements CursorFactory<RoomMemberEntity> {
        @Override
        public Cursor<RoomMemberEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RoomMemberEntityCursor(tx, cursor, boxStore);
        }
    }
}
