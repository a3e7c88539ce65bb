/*
 * Writes ClusterMemberSnapsEntity objects into ObjectBox through a cursor built by the nested
 * factory. put sends the id and all five values in one native collect call and writes the
 * resulting id back onto the object. The property ids come from ClusterMemberSnapsEntity_ when the
 * class loads.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CursorClass of "ClusterMemberSnapsEntity".
 */
public final class ClusterMemberSnapsEntityCursor extends Cursor<ClusterMemberSnapsEntity> {
    private static final ClusterMemberSnapsEntity_.IdGetterImpl idGetter = ClusterMemberSnapsEntity_.idGetter;

    /**
     * Property ids, not ordinals, are cached once; put pairs each id with its value.
     */
    private static final int memberUidProp = ClusterMemberSnapsEntity_.memberUid.id;
    private static final int clusterIdProp = ClusterMemberSnapsEntity_.clusterId.id;
    private static final int clusterTypeProp = ClusterMemberSnapsEntity_.clusterType.id;
    private static final int memberInfoTimeTagProp = ClusterMemberSnapsEntity_.memberInfoTimeTag.id;
    private static final int memberStatusProp = ClusterMemberSnapsEntity_.memberStatus.id;

    
    public ClusterMemberSnapsEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClusterMemberSnapsEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ClusterMemberSnapsEntity entity) {
        return idGetter.getId(entity);
    }

    /**
    * @return The entity ID (same as the passed one unless 0, i.e. not yet assigned).
    */
      @Override
    public long put(ClusterMemberSnapsEntity clusterMemberSnapsEntity) {
        
       
        // Flags 3 makes this both the first and the final call, so it stores the record and
        // returns its id. memberUid, clusterId and memberInfoTimeTag use the long slots, and the
        // short clusterType and byte memberStatus are widened into int slots. Every string,
        // byte-array and unused numeric slot is switched off with id 0.
        long id = collect313311(
                cursor, clusterMemberSnapsEntity.getId(), 3, 0, null, 
                0, null, 0, null, 0, null,
                memberUidProp, clusterMemberSnapsEntity.getMemberUid()
                ,clusterIdProp, clusterMemberSnapsEntity.getClusterId()
                ,memberInfoTimeTagProp, clusterMemberSnapsEntity.getMemberInfoTimeTag()
                ,clusterTypeProp, clusterMemberSnapsEntity.getClusterType()
                ,memberStatusProp,clusterMemberSnapsEntity.getMemberStatus()
                ,0,0,0,0,  0, 0);
        clusterMemberSnapsEntity.setId(id);
        return id;
    }


    public static final class CursorFactoryImpl implements CursorFactory<ClusterMemberSnapsEntity> {
        @Override
        public Cursor<ClusterMemberSnapsEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClusterMemberSnapsEntityCursor(tx, cursor, boxStore);
        }
    }

}
