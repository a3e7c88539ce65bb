/*
 * Writes ClusterSnapEntity objects into ObjectBox through a cursor made by the nested factory. put
 * stores the id and four values in one native call and writes the returned id back onto the
 * object.
 */
package cn.galsalor.storage.database.entity.snapshot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CursorClass of "ClusterSnapEntity".
 */
public final class ClusterSnapEntityCursor extends Cursor<ClusterSnapEntity> {
    private static final ClusterSnapEntity_.ClusterSnapEntityIdGetter idGetter = ClusterSnapEntity_.idGetter;

    /**
     * Property ids are read from ClusterSnapEntity_ when the class loads; put pairs each id with
     * its value.
     */
    private static final int clusterIdProp = ClusterSnapEntity_.clusterId.id;
    private static final int clusterTypeProp = ClusterSnapEntity_.clusterType.id;
    private static final int clusterInfoTimeTagProp = ClusterSnapEntity_.clusterInfoTimeTag.id;
    private static final int clusterStatusProp = ClusterSnapEntity_.clusterStatus.id;

    public ClusterSnapEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClusterSnapEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ClusterSnapEntity entity) {
        return idGetter.getId(entity);
    }

    /**
    * @return The entity ID (same as the passed one unless 0, i.e. not yet assigned).
    */
      @Override
    public long put(ClusterSnapEntity clusterSnapEntity) {
        
        // Flags 3 makes this the only call for the record, so it both stores the values and
        // returns the id. All four values go through the four long slots of collect004000.
        // clusterInfoTimeTag is passed second and clusterType third, and that slot order does not
        // matter because each value travels with its property id.
        long id = collect004000(cursor, clusterSnapEntity.getId(), 3
                ,clusterIdProp, clusterSnapEntity.getClusterId()
                ,clusterInfoTimeTagProp, clusterSnapEntity.getClusterInfoTimeTag()
                ,clusterTypeProp, clusterSnapEntity.getClusterType()
                ,clusterStatusProp, clusterSnapEntity.getClusterStatus());
        clusterSnapEntity.setId(id);
        return id;
    }


    public static final class CursorFactoryImpl implements CursorFactory<ClusterSnapEntity> {
        @Override
        public Cursor<ClusterSnapEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClusterSnapEntityCursor(tx, cursor, boxStore);
        }
    }

}
