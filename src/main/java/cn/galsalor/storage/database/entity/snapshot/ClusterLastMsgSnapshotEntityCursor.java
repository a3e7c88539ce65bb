/*
 * Writes ClusterLastMsgSnapshotEntity objects into ObjectBox through the cursor the nested factory
 * creates. The entity has more values than one native collect call can carry, so put splits them
 * over two calls. The first opens the record with two strings, three longs and two ints; the
 * second adds three more longs, completes the record and returns the id. The MsgType field is
 * stored as text through MsgTypeConvert, and null strings are left out instead of written.
 */
package cn.galsalor.storage.database.entity.snapshot;

import cn.galsalor.protocol.cluster.MsgType;
import cn.galsalor.storage.database.convert.MsgTypeConvert;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CursorClass of "ClusterLastMsgSnapshotEntity".
 */
public final class ClusterLastMsgSnapshotEntityCursor extends Cursor<ClusterLastMsgSnapshotEntity> {
    private static final ClusterLastMsgSnapshotEntity_.IdGetterImpl idGetter = ClusterLastMsgSnapshotEntity_.idGetter;

    private static final int clusterIdProp = ClusterLastMsgSnapshotEntity_.clusterId.id;
    private static final int clusterTypeProp = ClusterLastMsgSnapshotEntity_.clusterType.id;
    private static final int lastMsgIdProp = ClusterLastMsgSnapshotEntity_.lastMsgID.id;
    private static final int displayableMsgNumProp = ClusterLastMsgSnapshotEntity_.displayableMsgNum.id;
    private static final int atMsgIdProp = ClusterLastMsgSnapshotEntity_.atMsgId.id;
    private static final int lastDisplayableMsgIdProp = ClusterLastMsgSnapshotEntity_.lastDisplayableMsgID.id;
    private static final int lastDisplayableMsgSourceUidProp = ClusterLastMsgSnapshotEntity_.lastDisplayableMsgSourceUID.id;
    private static final int lastMsgTypeProp = ClusterLastMsgSnapshotEntity_.lastMsgType.id;
    private static final int lastDisplayableMsgProp = ClusterLastMsgSnapshotEntity_.lastDisplayableMsg.id;
    private static final int lastDisplayableMsgTimestampProp = ClusterLastMsgSnapshotEntity_.lastDisplayableMsgTimestamp.id;

    /**
     * Each cursor holds one converter, used only in put to turn the MsgType into its stored
     * String.
     */
    private final MsgTypeConvert lastMsgTypeConvert = new MsgTypeConvert(); // lastMsgType_ 字段转换
    
    public ClusterLastMsgSnapshotEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClusterLastMsgSnapshotEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ClusterLastMsgSnapshotEntity entity) {
        return idGetter.getId(entity);
    }

    /**
    * @return The entity ID (same as the passed one unless 0, i.e. not yet assigned).
    */
      @Override
    public long put(ClusterLastMsgSnapshotEntity clusterLastMsgSnapshotEntity) {
        

        // Either value may be null. Each is read once so that the null check and the value passed
        // below come from the same read.
        MsgType lastMsgTypeConverted = clusterLastMsgSnapshotEntity.getLastMsgType();

        String lastDisplayableMsgConverted = clusterLastMsgSnapshotEntity.getLastDisplayableMsg();
        
        // Flag 1 opens the record without finishing it, so the key here is 0 and the returned
        // value is ignored. A null string sends property id 0, which skips its slot instead of
        // storing a value. clusterId, lastMsgID and atMsgId go into the long slots, and
        // displayableMsgNum and the short clusterType go into int slots; unused numeric slots
        // carry id 0.
        collect313311(
                cursor, 0, 1,
                lastMsgTypeConverted != null ? lastMsgTypeProp : 0,
                lastMsgTypeConverted != null ? lastMsgTypeConvert.convertToDatabaseValue(lastMsgTypeConverted) : null,
                lastDisplayableMsgConverted != null ? lastDisplayableMsgProp : 0, lastDisplayableMsgConverted, 
                0, null, 0, null, 
                clusterIdProp, clusterLastMsgSnapshotEntity.getClusterId()
                ,lastMsgIdProp,clusterLastMsgSnapshotEntity.getLastMsgID()
                ,atMsgIdProp,clusterLastMsgSnapshotEntity.getAtMsgId()
                ,displayableMsgNumProp,clusterLastMsgSnapshotEntity.getDisplayableMsgNum()
                ,clusterTypeProp,clusterLastMsgSnapshotEntity.getClusterType()
                ,0,0,0,0,  0, 0);
        // Flag 2 completes the record opened above, so this call takes the object's real id and
        // returns the final one. It must come last, after every other value has been collected.
        // The fourth long slot is left unused with id 0.
        long __id2 = collect004000(cursor, clusterLastMsgSnapshotEntity.getId(), 2,
        		lastDisplayableMsgIdProp, clusterLastMsgSnapshotEntity.getLastDisplayableMsgID(),
        		lastDisplayableMsgSourceUidProp, clusterLastMsgSnapshotEntity.getLastDisplayableMsgSourceUID(),
        		lastDisplayableMsgTimestampProp, clusterLastMsgSnapshotEntity.getLastDisplayableMsgTimestamp(),
        		0, 0);
        // The assigned id is set on the object, so an entity put with id 0 carries its store id
        // afterwards.
        clusterLastMsgSnapshotEntity.setId(__id2);
        return __id2;
    }


    public static final class CursorFactoryImpl implements CursorFactory<ClusterLastMsgSnapshotEntity> {
        @Override
        public Cursor<ClusterLastMsgSnapshotEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClusterLastMsgSnapshotEntityCursor(tx, cursor, boxStore);
        }
    }

}
