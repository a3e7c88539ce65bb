/*
 * Writes ClusterConfigSnapshotEntity objects into ObjectBox. The store gets a cursor from the
 * nested factory, and put packs the id and five scalar values into one native collect call that
 * both opens and completes the record. The id getter and every property id are copied from the
 * ClusterConfigSnapshotEntity_ metadata, so the slots used here must match the ids declared there.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CursorClass of "ClusterConfigSnapshotEntity".
 */
public final class ClusterConfigSnapshotEntityCursor extends Cursor<ClusterConfigSnapshotEntity> {
    private static final ClusterConfigSnapshotEntity_.ClusterConfigSnapshotEntityIdGetter idGetter = ClusterConfigSnapshotEntity_.idGetter;

    /**
     * Property ids, not ordinals, are cached once when the class loads. In put each id travels
     * with its value, so a value sent under the wrong id lands in another column.
     */
    private static final int clusterIdProp = ClusterConfigSnapshotEntity_.clusterId.id;
private static final int clusterTypeProp = ClusterConfigSnapshotEntity_.clusterType.id;
private static final int userConfigTimeTagProp = ClusterConfigSnapshotEntity_.userConfigTimeTag.id;
private static final int readCursorMsgIdProp = ClusterConfigSnapshotEntity_.readCursorMsgID.id;
private static final int msgFlagsProp = ClusterConfigSnapshotEntity_.msgFlags.id;

    
    public ClusterConfigSnapshotEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClusterConfigSnapshotEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ClusterConfigSnapshotEntity entity) {
        return idGetter.getId(entity);
    }

    /**
    * @return The entity ID (same as the passed one unless 0, i.e. not yet assigned).
    */
      @Override
    public long put(ClusterConfigSnapshotEntity clusterConfigSnapshotEntity) {
        // Flags 3 makes this both the first and the last call, so it writes the whole object and
        // returns its id. The string and byte-array slots are switched off with id 0. clusterId,
        // userConfigTimeTag and readCursorMsgID fill the long slots, msgFlags and the short
        // clusterType take int slots, and the unused numeric slots carry id 0.
        long __id1 = collect313311(
                cursor, clusterConfigSnapshotEntity.getId(), 3, 0, null,
                0, null, 0, null, 0, null,
                clusterIdProp, clusterConfigSnapshotEntity.getClusterId()
                ,userConfigTimeTagProp,clusterConfigSnapshotEntity.getUserConfigTimeTag()
                ,readCursorMsgIdProp,clusterConfigSnapshotEntity.getReadCursorMsgID()
                ,msgFlagsProp,clusterConfigSnapshotEntity.getMsgFlags()
                ,clusterTypeProp,clusterConfigSnapshotEntity.getClusterType()
                ,0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back means a later put of the same object updates this record instead of
        // inserting a new one.
        clusterConfigSnapshotEntity.setId(__id1);
        return __id1;
    }


    public static final class CursorFactoryImpl implements CursorFactory<ClusterConfigSnapshotEntity> {
        @Override
        public Cursor<ClusterConfigSnapshotEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClusterConfigSnapshotEntityCursor(tx, cursor, boxStore);
        }
    }
}
