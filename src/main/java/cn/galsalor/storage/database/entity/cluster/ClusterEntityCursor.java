/*
 * Writes ClusterEntity objects into an ObjectBox store. put reads each field through its getter
 * and hands the values to the native cursor in four collect calls, each value tagged with a
 * property id cached from ClusterEntity_. The first call carries PUT_FLAG_FIRST and the last
 * carries PUT_FLAG_COMPLETE; the id returned by that last call is written back into the entity.
 * The nested factory lets ClusterEntity_ create cursors of this type for a transaction.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ClusterEntityCursor
  extends Cursor<ClusterEntity> {
  private static final ClusterEntity_.ClusterEntityIdGetter idGetter = ClusterEntity_.__ID_GETTER;

  /**
   * Each cached value is the property's model id, the third constructor argument in
   * ClusterEntity_, not its position. For example, clusterId is 2 and unionId is 17.
   */
  private static final int clusterIdProp = ClusterEntity_.clusterId.id;

  private static final int clusterTypeProp = ClusterEntity_.clusterType.id;

  private static final int unionIdProp = ClusterEntity_.unionId.id;

  private static final int timeTagProp = ClusterEntity_.timeTag.id;

  private static final int sidProp = ClusterEntity_.sid.id;

  private static final int statusProp = ClusterEntity_.status.id;

  private static final int ownerUidProp = ClusterEntity_.ownerUid.id;

  private static final int nameProp = ClusterEntity_.name.id;

  private static final int pinyinProp = ClusterEntity_.pinyin.id;

  private static final int attributeProp = ClusterEntity_.attribute.id;

  private static final int authTypeProp = ClusterEntity_.authType.id;

  private static final int memberCardPermissionProp = ClusterEntity_.memberCardPermission.id;

  private static final int globalMemberSettingsProp = ClusterEntity_.globalMemberSettings.id;

  private static final int noticeProp = ClusterEntity_.notice.id;

  private static final int briefProp = ClusterEntity_.brief.id;

  private static final int largeProp = ClusterEntity_.large.id;

  private static final int middleProp = ClusterEntity_.middle.id;

  private static final int smallProp = ClusterEntity_.small.id;

  public ClusterEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ClusterEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ClusterEntity entity) {
    return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(ClusterEntity entity) {
    String unionId = entity.getUnionId();
    // A null string is sent with id 0, which marks the slot unused so nothing is written for that
    // property. Every string field below follows the same pattern.
    int __id3 = unionId != null ? unionIdProp : 0;
    String name = entity.getName();
    int __id5 = name != null ? nameProp : 0;
    String pinyin = entity.getPinyin();
    int __id6 = pinyin != null ? pinyinProp : 0;
    String notice = entity.getNotice();
    int __id14 = notice != null ? noticeProp : 0;
    // Carries the first four strings and opens the multi-call put. The later calls add to the same
    // pending object, so this call must come first.
    collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id3, unionId, __id5, name, __id6, pinyin, __id14, notice);
    String brief = entity.getBrief();
    int __id15 = brief != null ? briefProp : 0;
    String large = entity.getLarge();
    int __id21 = large != null ? largeProp : 0;
    String middle = entity.getMiddle();
    int __id22 = middle != null ? middleProp : 0;
    String small = entity.getSmall();
    int __id23 = small != null ? smallProp : 0;
    // Carries the remaining four strings. Flag 0 means this call is neither first nor last.
    collect400000(this.cursor, 0, 0, __id15, brief, __id21, large, __id22, middle, __id23, small);
    // Leaves the string and byte-array slots empty. It fills the three long slots with clusterId,
    // timeTag and sid, and the three int slots with globalMemberSettings, clusterType and status,
    // the last two widened from short and byte. The float and double slots stay unused.
    collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, clusterIdProp, entity.getClusterId(), timeTagProp, entity.getTimeTag(), sidProp, entity.getSid(), globalMemberSettingsProp, entity.getGlobalMemberSettings(), clusterTypeProp, entity.getClusterType(), statusProp, entity.getStatus(), 0, 0, 0, 0);
    // Fills four long slots, with the byte fields authType and memberCardPermission widened to
    // long. Passing entity.getId() as the key with PUT_FLAG_COMPLETE finishes the object; an id of
    // 0 lets the store assign a new one.
    long __assignedId = collect004000(this.cursor, entity.getId(), PUT_FLAG_COMPLETE, ownerUidProp, entity.getOwnerUid(), attributeProp, entity.getAttribute(), authTypeProp, entity.getAuthType(), memberCardPermissionProp, entity.getMemberCardPermission());
    // Setting the returned id lets a later put of the same object update it rather than insert a
    // copy.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * Referenced by ClusterEntity_.__CURSOR_FACTORY. It only wraps the native cursor handle it is
   * given.
   */
  public static final class ClusterEntityCursorFactory implements CursorFactory<ClusterEntity> {
    @Override
    public Cursor<ClusterEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new ClusterEntityCursor(tx, cursor, boxStoreForEntities);
    }
  }
}
