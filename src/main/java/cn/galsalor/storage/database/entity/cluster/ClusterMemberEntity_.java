/*
 * Supplies ObjectBox with the metadata for ClusterMemberEntity: entity id 7, its names, nineteen
 * typed properties, an id getter and a cursor factory. ClusterMemberEntityCursor tags every value
 * it writes with the id field of these Property constants, so changing an id here changes where
 * that cursor stores the value. Everything is a static final built at class load, and the
 * interface methods return those fields or matching literals.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClusterMemberEntity_ implements EntityInfo<ClusterMemberEntity> {
  public static final String __DB_NAME = "ClusterMemberEntity";

  /**
   * Kept equal to the literal returned by getEntityId.
   */
  public static final int __ENTITY_ID = 7;

  public static final String __ENTITY_NAME = "ClusterMemberEntity";

  public static final Class<ClusterMemberEntity> __ENTITY_CLASS = ClusterMemberEntity.class;

  public static final CursorFactory<ClusterMemberEntity> __CURSOR_FACTORY = new ClusterMemberEntityCursor.ClusterMemberEntityCursorFactory();

  public static final ClusterMemberEntityIdGetter __ID_GETTER = new ClusterMemberEntityIdGetter();

  /**
   * Must stay above the Property fields, because each passes __INSTANCE to its constructor. Static
   * initializers run top to bottom, so a later declaration would give them null.
   */
  public static final ClusterMemberEntity_ __INSTANCE = new ClusterMemberEntity_();

  /**
   * Argument order is entity info, ordinal, property id, Java type and name, then the id flag and
   * the database name. Only this property is flagged as the id.
   */
  public static final io.objectbox.Property<ClusterMemberEntity> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

  public static final io.objectbox.Property<ClusterMemberEntity> clusterId = new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.TYPE, "clusterId");

  /**
   * Has ordinal 2 but property id 14. The ordinal gives the position in __ALL_PROPERTIES, while
   * the id is what the cursor sends.
   */
  public static final io.objectbox.Property<ClusterMemberEntity> clusterType = new io.objectbox.Property<>(__INSTANCE, 2, 14, Short.TYPE, "clusterType");

  public static final io.objectbox.Property<ClusterMemberEntity> unionId = new io.objectbox.Property<>(__INSTANCE, 3, 16, String.class, "unionId");

  public static final io.objectbox.Property<ClusterMemberEntity> memberUid = new io.objectbox.Property<>(__INSTANCE, 4, 3, Long.TYPE, "memberUid");

  public static final io.objectbox.Property<ClusterMemberEntity> avatar = new io.objectbox.Property<>(__INSTANCE, 5, 21, String.class, "avatar");

  public static final io.objectbox.Property<ClusterMemberEntity> timeTag = new io.objectbox.Property<>(__INSTANCE, 6, 4, Long.TYPE, "timeTag");

  public static final io.objectbox.Property<ClusterMemberEntity> status = new io.objectbox.Property<>(__INSTANCE, 7, 5, Byte.TYPE, "status");

  public static final io.objectbox.Property<ClusterMemberEntity> nickName = new io.objectbox.Property<>(__INSTANCE, 8, 6, String.class, "nickName");

  public static final io.objectbox.Property<ClusterMemberEntity> pinyin = new io.objectbox.Property<>(__INSTANCE, 9, 18, String.class, "pinyin");

  public static final io.objectbox.Property<ClusterMemberEntity> remark = new io.objectbox.Property<>(__INSTANCE, 10, 19, String.class, "remark");

  /**
   * identity, classIdentity, gender and status are Byte.TYPE here, while the cursor widens them
   * into long slots when writing.
   */
  public static final io.objectbox.Property<ClusterMemberEntity> identity = new io.objectbox.Property<>(__INSTANCE, 11, 7, Byte.TYPE, "identity");

  public static final io.objectbox.Property<ClusterMemberEntity> classIdentity = new io.objectbox.Property<>(__INSTANCE, 12, 8, Byte.TYPE, "classIdentity");

  /**
   * settings and allowSpeakTime are the only int-typed properties. Together with the short
   * clusterType, they fill the cursor's three int slots.
   */
  public static final io.objectbox.Property<ClusterMemberEntity> settings = new io.objectbox.Property<>(__INSTANCE, 13, 9, Integer.TYPE, "settings");

  public static final io.objectbox.Property<ClusterMemberEntity> gender = new io.objectbox.Property<>(__INSTANCE, 14, 10, Byte.TYPE, "gender");

  public static final io.objectbox.Property<ClusterMemberEntity> tel = new io.objectbox.Property<>(__INSTANCE, 15, 11, String.class, "tel");

  public static final io.objectbox.Property<ClusterMemberEntity> email = new io.objectbox.Property<>(__INSTANCE, 16, 12, String.class, "email");

  public static final io.objectbox.Property<ClusterMemberEntity> comment = new io.objectbox.Property<>(__INSTANCE, 17, 13, String.class, "comment");

  public static final io.objectbox.Property<ClusterMemberEntity> allowSpeakTime = new io.objectbox.Property<>(__INSTANCE, 18, 15, Integer.TYPE, "allowSpeakTime");

  /**
   * Order follows ordinals 0 to 18, so each property's position in this array equals its second
   * constructor argument.
   */
  public static final io.objectbox.Property<ClusterMemberEntity>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
    id,
    clusterId,
    clusterType,
    unionId,
    memberUid,
    avatar,
    timeTag,
    status,
    nickName,
    pinyin,
    remark,
    identity,
    classIdentity,
    settings,
    gender,
    tel,
    email,
    comment,
    allowSpeakTime
  };

  /**
   * Declared after id, which it aliases, so it is never null.
   */
  public static final io.objectbox.Property<ClusterMemberEntity> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "ClusterMemberEntity";
  }

  @Override
  public int getEntityId() {
    return 7;
  }

  @Override
  public Class<ClusterMemberEntity> getEntityClass() {
    return ClusterMemberEntity.class;
  }

  @Override
  public String getDbName() {
    return "ClusterMemberEntity";
  }

  @Override
  public Property<ClusterMemberEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ClusterMemberEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ClusterMemberEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ClusterMemberEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * ClusterMemberEntityCursor.getId calls this, and it returns the entity's id through its getter.
   */
  public static final class ClusterMemberEntityIdGetter implements IdGetter<ClusterMemberEntity> {
    @Override
    public long getId(ClusterMemberEntity object) {
      return object.getId();
    }
  }
}
