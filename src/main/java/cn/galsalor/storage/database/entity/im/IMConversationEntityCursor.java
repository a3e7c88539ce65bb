/*
 * Writes IMConversationEntity objects into the ObjectBox store. The factory at the end builds one
 * cursor per transaction and native cursor handle. put then sends every non-id property to the
 * native store in two batched collect313311 calls and copies the returned id back onto the entity.
 * The property ids are read once from IMConversationEntity_, so that class decides which stored
 * property each value lands in.
 */
package cn.galsalor.storage.database.entity.im;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class IMConversationEntityCursor extends Cursor<IMConversationEntity> {
    private final static IMConversationEntity_.IMConversationEntityIdGetter idGetter = IMConversationEntity_.idGetter;
    /**
     * Each ...PropId holds the model property id, not the ordinal; for avatar that is 6.
     */
    private final static int avatarPropId = IMConversationEntity_.avatar.id;
    private final static int titlePropId = IMConversationEntity_.title.id;
    private final static int conversationTypePropId = IMConversationEntity_.conversationType.id;
    private final static int clusterIdPropId = IMConversationEntity_.clusterId.id;
    private final static int clusterTypePropId = IMConversationEntity_.clusterType.id;
    private final static int unionIdPropId = IMConversationEntity_.unionId.id;
    private final static int sidPropId = IMConversationEntity_.sid.id;
    private final static int clusterStatusPropId = IMConversationEntity_.clusterStatus.id;
    private final static int ownerStatusPropId = IMConversationEntity_.ownerStatus.id;
    private final static int ownerSettingsPropId = IMConversationEntity_.ownerSettings.id;
    private final static int lastMsgIdPropId = IMConversationEntity_.lastMsgId.id;
    private final static int timestampPropId = IMConversationEntity_.timestamp.id;
    private final static int msgFlagsPropId = IMConversationEntity_.msgFlags.id;
    private final static int readCursorMsgIdPropId = IMConversationEntity_.readCursorMsgId.id;
    private final static int isVisiblePropId = IMConversationEntity_.isVisible.id;

    public IMConversationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IMConversationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IMConversationEntity entity) {
        return IMConversationEntityCursor.idGetter.getId(entity);
    }

    /**
     * Fifteen values go out in two calls. The first (flag 1, key 0) carries the three strings,
     * clusterId, sid and lastMsgId as longs, and conversationType, ownerSettings and timestamp as
     * ints. The second (flag 2, with the entity's id) carries the other six and completes the put.
     */
    @Override
    public final long put(IMConversationEntity entity) {
        String avatar = entity.getAvatar();
        // A null string gets key 0, which makes the store skip that slot, so the property is left
        // without a value.
        int __key_avatar = avatar != null ? IMConversationEntityCursor.avatarPropId : 0;
        String title = entity.getTitle();
        int __key_title = title != null ? IMConversationEntityCursor.titlePropId : 0;
        String unionId = entity.getUnionId();
        int __key_union_id = unionId != null ? IMConversationEntityCursor.unionIdPropId : 0;
        // The byte-array, float and double slots are unused and passed with key 0.
        collect313311(this.cursor, 0L, 1, __key_avatar, avatar, __key_title, title, __key_union_id, unionId, 0, null,
                IMConversationEntityCursor.clusterIdPropId,
                entity.getClusterId(),
                IMConversationEntityCursor.sidPropId,
                entity.getSid(),
                IMConversationEntityCursor.lastMsgIdPropId,
                entity.getLastMsgId(),
                IMConversationEntityCursor.conversationTypePropId,
                entity.getConversationType(),
                IMConversationEntityCursor.ownerSettingsPropId,
                entity.getOwnerSettings(),
                IMConversationEntityCursor.timestampPropId,
                entity.getTimestamp(),
                0,
                0.0f, 0, 0.0);
        // An id of 0 asks the store to assign a new one; a nonzero id writes the object under that
        // id. isVisible is sent as int 1 or 0.
        long newId = collect313311(this.cursor, entity.getId(), 2,
                0, null, 0, null, 0, null, 0, null,
                IMConversationEntityCursor.readCursorMsgIdPropId,
                entity.getReadCursorMsgId(),
                IMConversationEntityCursor.msgFlagsPropId,
                entity.getMsgFlags(),
                IMConversationEntityCursor.clusterTypePropId,
                entity.getClusterType(),
                IMConversationEntityCursor.clusterStatusPropId,
                entity.getClusterStatus(),
                IMConversationEntityCursor.ownerStatusPropId,
                entity.getOwnerStatus(),
                IMConversationEntityCursor.isVisiblePropId,
                entity.isVisible() ? 1 : 0,
                0, 0.0f, 0, 0.0);
        // Writing the id back means a later put of the same object updates its row instead of
        // inserting another.
        entity.setId(newId);
        return newId;
    }

    public static final class IMConversationEntityCursorFactory implements CursorFactory<IMConversationEntity> {

        @Override
        public Cursor<IMConversationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new IMConversationEntityCursor(tx, cursor, boxStore);
        }
    }
}
