/*
 * Writes IMMessageEntity objects into the ObjectBox store. put turns the four object-valued
 * properties into strings with the converter fields. It then passes all twelve non-id properties
 * to the native cursor in three calls (first, middle and completing) and stores the returned id
 * back on the entity. Property ids come from IMMessageEntity_, and the factory at the end creates
 * one cursor per transaction.
 */
package cn.galsalor.storage.database.entity.im;

import cn.galsalor.storage.database.convert.ImElemTypeConvert;
import cn.galsalor.storage.database.convert.LongConvert;
import cn.galsalor.storage.database.convert.MessageElemTypeConvert;
import cn.galsalor.storage.database.convert.MessageStateConvert;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class IMMessageEntityCursor extends Cursor<IMMessageEntity> {
    private final static IMMessageEntity_.IMMessageEntityIdGetter idGetter = IMMessageEntity_.idGetter;
    private final static int msgIdPropId = IMMessageEntity_.msgId.id;
    private final static int clusterIdPropId = IMMessageEntity_.clusterId.id;
    private final static int clusterTypePropId = IMMessageEntity_.clusterType.id;
    private final static int senderUidPropId = IMMessageEntity_.senderUid.id;
    private final static int senderNamePropId = IMMessageEntity_.senderName.id;
    private final static int atTargetsPropId = IMMessageEntity_.atTargets.id;
    private final static int elemTypePropId = IMMessageEntity_.elemType.id;
    private final static int elemPropId = IMMessageEntity_.elem.id;
    private final static int timestampPropId = IMMessageEntity_.timestamp.id;
    private final static int statePropId = IMMessageEntity_.state.id;
    private final static int isReadPropId = IMMessageEntity_.isRead.id;
    private final static int isDeletedPropId = IMMessageEntity_.isDeleted.id;
    /**
     * Each cursor has its own converter instances; put calls a converter only for a non-null
     * value, so they never receive null from here.
     */
    private final LongConvert longConvert = new LongConvert();
    private final ImElemTypeConvert imElemTypeConvert = new ImElemTypeConvert();
    private final MessageElemTypeConvert messageElemTypeConvert = new MessageElemTypeConvert();
    private final MessageStateConvert messageStateConvert = new MessageStateConvert();

    public IMMessageEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IMMessageEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IMMessageEntity entity) {
        return IMMessageEntityCursor.idGetter.getId(entity);
    }

    /**
     * Call order matters. collect400000 with PUT_FLAG_FIRST starts the object with senderName,
     * atTargets, elemType and elem. collect313311 with flags 0 adds state, msgId, clusterId,
     * senderUid, clusterType and both booleans as 1 or 0. collect004000 with flag 2 adds
     * timestamp, passes the entity id and finishes.
     */
    @Override
    public final long put(IMMessageEntity entity) {
        String senderName = entity.getSenderName();
        int __key_sender_name =senderName!=null ? IMMessageEntityCursor.senderNamePropId : 0;
        List<Long> atTargets = entity.getAtTargets();
        // A null value gives key 0, and the same test skips the converter, so a null atTargets
        // list is neither converted nor written.
        int __key_at_targets = atTargets!=null ? IMMessageEntityCursor.atTargetsPropId : 0;
        ImElemType elemType = entity.getElemType();
        int __key_elem_type = elemType != null ? IMMessageEntityCursor.elemTypePropId:0;
        MessageElem elem = entity.getElem();
        int __key_elem = elem!=null?IMMessageEntityCursor.elemPropId:0;
        // Key 0 here because the id is only handed over in the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __key_sender_name,
                senderName, __key_at_targets,
                __key_at_targets != 0 ? longConvert.convertToDatabaseValue(atTargets) : null, __key_elem_type,
                __key_elem_type != 0 ? imElemTypeConvert.convertToDatabaseValue(elemType) : null, __key_elem,
                __key_elem != 0 ? messageElemTypeConvert.convertToDatabaseValue(elem) : null);
        MessageState state = entity.getState();
        int __key_state = state!=null?statePropId:0;
        collect313311(this.cursor, 0L, 0, __key_state, __key_state != 0 ? messageStateConvert.convertToDatabaseValue(state):null,0,
                null, 0, null, 0, null, IMMessageEntityCursor.msgIdPropId,
                entity.getMsgId(),
                clusterIdPropId,
                entity.getClusterId(),
                senderUidPropId,
                entity.getSenderUid(),
                clusterTypePropId,
                entity.getClusterType(),
                isReadPropId,
                entity.isRead()? 1:0,
                isDeletedPropId,
                entity.isDeleted()?1:0,
                0,
                0.0f, 0, 0.0);
        // An entity id of 0 makes the store assign a new one; the three unused long slots pass key
        // 0.
        long newId = collect004000(this.cursor, entity.getId(), 2, timestampPropId, entity.getTimestamp(),
                0,0,0,0,0,0);
        // Storing the id back lets a later put of the same object update its row rather than
        // insert a new one.
        entity.setId(newId);
        return newId;
    }

    public static final class IMMessageEntityCursorFactory implements CursorFactory<IMMessageEntity> {

        @Override
        public Cursor<IMMessageEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new IMMessageEntityCursor(tx, cursor, boxStore);
        }
    }
}
