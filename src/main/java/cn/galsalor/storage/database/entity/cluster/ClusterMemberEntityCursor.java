/*
 * Writes ClusterMemberEntity objects into an ObjectBox store. put gathers the eight string fields
 * into two collect calls, skipping nulls, then sends the numeric fields in two more calls.
 * PUT_FLAG_FIRST opens the sequence and PUT_FLAG_COMPLETE closes it, and the id returned by the
 * closing call is set back on the entity. Property ids come from the Property constants in
 * ClusterMemberEntity_, and the nested factory builds this cursor for a transaction.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ClusterMemberEntityCursor
  extends Cursor<ClusterMemberEntity> {
  private static final ClusterMemberEntity_.ClusterMemberEntityIdGetter idGetter = ClusterMemberEntity_.__ID_GETTER;

  /**
   * Holds the model id, not the ordinal. For example, clusterType sits at position 2 but has id
   * 14, and memberUid sits at position 4 but has id 3.
   */
  private static final int clusterIdProp = ClusterMemberEntity_.clusterId.id;

  private static final int clusterTypeProp = ClusterMemberEntity_.clusterType.id;

  private static final int unionIdProp = ClusterMemberEntity_.unionId.id;

  private static final int memberUidProp = ClusterMemberEntity_.memberUid.id;

  private static final int avatarProp = ClusterMemberEntity_.avatar.id;

  private static final int timeTagProp = ClusterMemberEntity_.timeTag.id;

  private static final int statusProp = ClusterMemberEntity_.status.id;

  private static final int nickNameProp = ClusterMemberEntity_.nickName.id;

  private static final int pinyinProp = ClusterMemberEntity_.pinyin.id;

  private static final int remarkProp = ClusterMemberEntity_.remark.id;

  private static final int identityProp = ClusterMemberEntity_.identity.id;

  private static final int classIdentityProp = ClusterMemberEntity_.classIdentity.id;

  private static final int settingsProp = ClusterMemberEntity_.settings.id;

  private static final int genderProp = ClusterMemberEntity_.gender.id;

  private static final int telProp = ClusterMemberEntity_.tel.id;

  private static final int emailProp = ClusterMemberEntity_.email.id;

  private static final int commentProp = ClusterMemberEntity_.comment.id;

  private static final int allowSpeakTimeProp = ClusterMemberEntity_.allowSpeakTime.id;

  public ClusterMemberEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ClusterMemberEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(ClusterMemberEntity entity) {
    return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(ClusterMemberEntity entity) {
    String unionId = entity.getUnionId();
    // Id 0 for a null string leaves that slot unused, so the property is not written. Every string
    // field below follows this rule.
    int __id4 = unionId != null ? unionIdProp : 0;
    String avatar = entity.getAvatar();
    int __id6 = avatar != null ? avatarProp : 0;
    String nickName = entity.getNickName();
    int __id7 = nickName != null ? nickNameProp : 0;
    String pinyin = entity.getPinyin();
    int __id10 = pinyin != null ? pinyinProp : 0;
    // Opens the put with unionId, avatar, nickName and pinyin. The calls that follow extend the
    // same object, so this order is required.
    collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id4, unionId, __id6, avatar, __id7, nickName, __id10, pinyin);
    String remark = entity.getRemark();
    int __id11 = remark != null ? remarkProp : 0;
    String tel = entity.getTel();
    int __id12 = tel != null ? telProp : 0;
    String email = entity.getEmail();
    int __id13 = email != null ? emailProp : 0;
    String comment = entity.getComment();
    int __id14 = comment != null ? commentProp : 0;
    // Second string batch: remark, tel, email and comment. It passes no flag because it is neither
    // first nor last.
    collect400000(this.cursor, 0, 0, __id11, remark, __id12, tel, __id13, email, __id14, comment);
    // Carries only numbers: clusterId, memberUid and timeTag in the long slots, and settings,
    // allowSpeakTime and clusterType (a short, widened) in the int slots. The string, byte-array,
    // float and double slots stay 0 or null.
    collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, clusterIdProp, entity.getClusterId(), memberUidProp, entity.getMemberUid(), timeTagProp, entity.getTimeTag(), settingsProp, entity.getSettings(), allowSpeakTimeProp, entity.getAllowSpeakTime(), clusterTypeProp, entity.getClusterType(), 0, 0, 0, 0);
    // The four byte fields status, identity, classIdentity and gender go in long slots.
    // PUT_FLAG_COMPLETE ends the put with entity.getId() as the key, and a key of 0 asks for a new
    // id.
    long __assignedId = collect004000(this.cursor, entity.getId(), PUT_FLAG_COMPLETE, statusProp, entity.getStatus(), identityProp, entity.getIdentity(), classIdentityProp, entity.getClassIdentity(), genderProp, entity.getGender());
    // Later puts of this object then replace the stored record instead of adding another.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * Returned by ClusterMemberEntity_.__CURSOR_FACTORY for each cursor ObjectBox opens on this
   * entity.
   */
  public static final class ClusterMemberEntityCursorFactory implements CursorFactory<ClusterMemberEntity> {
    @Override
    public Cursor<ClusterMemberEntity> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new ClusterMemberEntityCursor(tx, cursor, boxStoreForEntities);
    }
  }
}
