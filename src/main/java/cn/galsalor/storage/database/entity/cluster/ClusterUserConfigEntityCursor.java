/*
 * Writes ClusterUserConfigEntity objects into an ObjectBox store. All its fields fit in one
 * collect313311 call, so put passes PUT_FLAG_FIRST and PUT_FLAG_COMPLETE together, gets the stored
 * id straight back, and sets it on the entity. Property ids and the id getter come from
 * ClusterUserConfigEntity_, and the nested factory creates this cursor per transaction.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ClusterUserConfigEntityCursor
  extends Cursor<ClusterUserConfigEntity> {
  private static final ClusterUserConfigEntity_.EntityIdGetter idGetter = ClusterUserConfigEntity_.idGetter;

  private static final int clusterIdProp = ClusterUserConfigEntity_.clusterId.id;

  private static final int clusterTypeProp = ClusterUserConfigEntity_.clusterType.id;

  private static final int unionIdProp = ClusterUserConfigEntity_.unionId.id;

  private static final int userConfigTimeTagProp = ClusterUserConfigEntity_.userConfigTimeTag.id;

  private static final int aliasProp = ClusterUserConfigEntity_.alias.id;

  private static final int msgSettingProp = ClusterUserConfigEntity_.msgSetting.id;

  private static final int msgFlagsProp = ClusterUserConfigEntity_.msgFlags.id;

  private static final int extInfoProp = ClusterUserConfigEntity_.extInfo.id;

  private static final int readCursorMsgIDProp = ClusterUserConfigEntity_.readCursorMsgID.id;

  public ClusterUserConfigEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ClusterUserConfigEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ClusterUserConfigEntity entity) {
    return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(ClusterUserConfigEntity entity) {
    String unionId = entity.getUnionId();
    // Id 0 for a null string leaves its slot unused, so the property is not written. alias and
    // extInfo follow the same rule.
    int __id3 = unionId != null ? unionIdProp : 0;
    String alias = entity.getAlias();
    int __id5 = alias != null ? aliasProp : 0;
    String extInfo = entity.getExtInfo();
    int __id8 = extInfo != null ? extInfoProp : 0;
    // The slots, in order, are three strings, one unused byte array, three longs (clusterId,
    // userConfigTimeTag, readCursorMsgID), three ints (msgSetting, msgFlags, clusterType), and
    // then unused float and double slots. A key of 0 from getId asks the store to assign a new id.
    long __assignedId = collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id3, unionId, __id5, alias, __id8, extInfo, 0, null, clusterIdProp, entity.getClusterId(), userConfigTimeTagProp, entity.getUserConfigTimeTag(), readCursorMsgIDProp, entity.getReadCursorMsgID(), msgSettingProp, entity.getMsgSetting(), msgFlagsProp, entity.getMsgFlags(), clusterTypeProp, entity.getClusterType(), 0, 0, 0, 0);
    // Lets a later put of the same object update its record rather than insert another.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * Hands out a new cursor around the native handle for each transaction.
   */
  public static final class ClusterUserConfigEntityCursorFactory implements CursorFactory<ClusterUserConfigEntity> {
    @Override
    public Cursor<ClusterUserConfigEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new ClusterUserConfigEntityCursor(tx, cursor, boxStoreForEntities);
    }
  }
}
