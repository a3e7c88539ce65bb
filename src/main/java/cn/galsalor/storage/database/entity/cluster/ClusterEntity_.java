/*
 * Describes the ClusterEntity type to ObjectBox: its names, entity id 10, its nineteen properties
 * with their types and ids, how to read an object's id, and how to make a cursor for it.
 * ClusterEntityCursor also reads its property ids from these Property constants, so the two
 * classes must agree on every id. All members are static finals set during class loading, and the
 * accessor methods just return them or matching literals.
 */
package cn.galsalor.storage.database.entity.cluster;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClusterEntity_ implements EntityInfo<ClusterEntity> {
  /**
   * The database name and the entity name are the same string, and getDbName and getEntityName
   * return that same literal.
   */
  public static final String __DB_NAME = "ClusterEntity";

  /**
   * Must equal the value getEntityId returns.
   */
  public static final int __ENTITY_ID = 10;

  public static final String __ENTITY_NAME = "ClusterEntity";

  public static final Class<ClusterEntity> __ENTITY_CLASS = ClusterEntity.class;

  public static final CursorFactory<ClusterEntity> __CURSOR_FACTORY = new ClusterEntityCursor.ClusterEntityCursorFactory();

  public static final ClusterEntityIdGetter __ID_GETTER = new ClusterEntityIdGetter();

  /**
   * Declared before the Property fields because each of them passes __INSTANCE to its constructor.
   * Static fields initialize in text order, so moving this below them would hand them null.
   */
  public static final ClusterEntity_ __INSTANCE = new ClusterEntity_();

  /**
   * The arguments are the owning entity info, the ordinal (position in __ALL_PROPERTIES), the
   * property id, the Java type, the field name, the id flag and the database name. The true flag
   * marks this as the id property.
   */
  public static final io.objectbox.Property<ClusterEntity> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

  public static final io.objectbox.Property<ClusterEntity> clusterId = new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.TYPE, "clusterId");

  /**
   * clusterType is declared Short.TYPE, and status, authType and memberCardPermission are
   * Byte.TYPE, though the cursor sends them in int and long slots.
   */
  public static final io.objectbox.Property<ClusterEntity> clusterType = new io.objectbox.Property<>(__INSTANCE, 2, 3, Short.TYPE, "clusterType");

  /**
   * Ordinal and id differ here: unionId sits at position 3 but has id 17, and the cursor tags its
   * value with 17.
   */
  public static final io.objectbox.Property<ClusterEntity> unionId = new io.objectbox.Property<>(__INSTANCE, 3, 17, String.class, "unionId");

  public static final io.objectbox.Property<ClusterEntity> timeTag = new io.objectbox.Property<>(__INSTANCE, 4, 4, Long.TYPE, "timeTag");

  public static final io.objectbox.Property<ClusterEntity> sid = new io.objectbox.Property<>(__INSTANCE, 5, 5, Long.TYPE, "sid");

  public static final io.objectbox.Property<ClusterEntity> status = new io.objectbox.Property<>(__INSTANCE, 6, 6, Byte.TYPE, "status");

  public static final io.objectbox.Property<ClusterEntity> ownerUid = new io.objectbox.Property<>(__INSTANCE, 7, 7, Long.TYPE, "ownerUid");

  public static final io.objectbox.Property<ClusterEntity> name = new io.objectbox.Property<>(__INSTANCE, 8, 8, String.class, "name");

  public static final io.objectbox.Property<ClusterEntity> pinyin = new io.objectbox.Property<>(__INSTANCE, 9, 20, String.class, "pinyin");

  public static final io.objectbox.Property<ClusterEntity> attribute = new io.objectbox.Property<>(__INSTANCE, 10, 18, Long.TYPE, "attribute");

  public static final io.objectbox.Property<ClusterEntity> authType = new io.objectbox.Property<>(__INSTANCE, 11, 11, Byte.TYPE, "authType");

  public static final io.objectbox.Property<ClusterEntity> memberCardPermission = new io.objectbox.Property<>(__INSTANCE, 12, 12, Byte.TYPE, "memberCardPermission");

  public static final io.objectbox.Property<ClusterEntity> globalMemberSettings = new io.objectbox.Property<>(__INSTANCE, 13, 13, Integer.TYPE, "globalMemberSettings");

  public static final io.objectbox.Property<ClusterEntity> notice = new io.objectbox.Property<>(__INSTANCE, 14, 14, String.class, "notice");

  public static final io.objectbox.Property<ClusterEntity> brief = new io.objectbox.Property<>(__INSTANCE, 15, 15, String.class, "brief");

  public static final io.objectbox.Property<ClusterEntity> large = new io.objectbox.Property<>(__INSTANCE, 16, 21, String.class, "large");

  public static final io.objectbox.Property<ClusterEntity> middle = new io.objectbox.Property<>(__INSTANCE, 17, 22, String.class, "middle");

  public static final io.objectbox.Property<ClusterEntity> small = new io.objectbox.Property<>(__INSTANCE, 18, 23, String.class, "small");

  /**
   * Listed in ordinal order, from id at 0 to small at 18, so each entry's index matches the second
   * constructor argument of its property.
   */
  public static final io.objectbox.Property<ClusterEntity>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
    id,
    clusterId,
    clusterType,
    unionId,
    timeTag,
    sid,
    status,
    ownerUid,
    name,
    pinyin,
    attribute,
    authType,
    memberCardPermission,
    globalMemberSettings,
    notice,
    brief,
    large,
    middle,
    small
  };

  /**
   * Declared after id so that it copies an initialized field rather than null.
   */
  public static final io.objectbox.Property<ClusterEntity> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "ClusterEntity";
  }

  @Override
  public int getEntityId() {
    return 10;
  }

  @Override
  public Class<ClusterEntity> getEntityClass() {
    return ClusterEntity.class;
  }

  @Override
  public String getDbName() {
    return "ClusterEntity";
  }

  @Override
  public Property<ClusterEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ClusterEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<ClusterEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<ClusterEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Reads the id through the entity's getter. ClusterEntityCursor.getId delegates here.
   */
  public static final class ClusterEntityIdGetter implements IdGetter<ClusterEntity> {
    @Override
    public long getId(ClusterEntity object) {
      return object.getId();
    }
  }
}
