/*
 * Writes ClassMemberEntity objects into an ObjectBox store. put sends the three strings and five
 * numbers in one collect313311 call with flag 1. It then completes the put with a collect004000
 * call that carries memberUid, timeTag, flag 2 and the entity's id, and writes the returned id
 * back. The factory wraps each native cursor handle in a new cursor.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ClassMemberEntityCursor extends Cursor<ClassMemberEntity> {
    private final static ClassMemberEntity_.ClassMemberIdGetter idGetter = ClassMemberEntity_.idGetter;
    private final static int schoolIdPropertyId = ClassMemberEntity_.schoolId.id;
    private final static int courseIdPropertyId = ClassMemberEntity_.courseId.id;
    private final static int classIdPropertyId = ClassMemberEntity_.classId.id;
    private final static int memberUidPropertyId = ClassMemberEntity_.memberUid.id;
    private final static int timeTagPropertyId = ClassMemberEntity_.timeTag.id;
    private final static int identityPropertyId = ClassMemberEntity_.identity.id;
    private final static int releasedPropertyId = ClassMemberEntity_.released.id;
    private final static int namePropertyId = ClassMemberEntity_.name.id;
    private final static int nickNamePropertyId = ClassMemberEntity_.nickName.id;
    private final static int avatarPropertyId = ClassMemberEntity_.avatar.id;

    public ClassMemberEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClassMemberEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ClassMemberEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ClassMemberEntity entity) {
        // A null string is passed with property id 0, so its slot is skipped and the column is
        // left absent.
        String name = entity.getName();
        int namePropertyId = name != null ? ClassMemberEntityCursor.namePropertyId : 0;
        String nickName = entity.getNickName();
        int nickNamePropertyId = nickName != null ? ClassMemberEntityCursor.nickNamePropertyId : 0;
        String avatar = entity.getAvatar();
        int avatarPropertyId = avatar != null ? ClassMemberEntityCursor.avatarPropertyId : 0;
        // Slots: name, nickName and avatar as strings, the byte-array slot unused, schoolId,
        // courseId and classId as longs, and identity and released as ints. The third int slot and
        // the float and double slots are unused.
        collect313311(this.cursor, 0, 1,
                namePropertyId, name,
                nickNamePropertyId, nickName,
                avatarPropertyId, avatar,
                0, null,
                ClassMemberEntityCursor.schoolIdPropertyId, entity.getSchoolId(),
                ClassMemberEntityCursor.courseIdPropertyId, entity.getCourseId(),
                ClassMemberEntityCursor.classIdPropertyId, entity.getClassId(),
                ClassMemberEntityCursor.identityPropertyId, entity.getIdentity(),
                ClassMemberEntityCursor.releasedPropertyId, entity.getReleased(),
                0, 0,
                0, 0, 0, 0);
        // The completing chunk (flag 2) is keyed by entity.getId(). A key of 0 gets a newly
        // assigned id, which is returned. Two long slots are still free here.
        long __assignedId = collect004000(this.cursor, entity.getId(), 2,
                ClassMemberEntityCursor.memberUidPropertyId, entity.getMemberUid(),
                ClassMemberEntityCursor.timeTagPropertyId, entity.getTimeTag(),
                0, 0,
                0, 0);
        // Lets a later put of the same object update its row instead of inserting a copy.
        entity.setId(__assignedId);
        return __assignedId;
    }


    /**
     * Creates a ClassMemberEntityCursor for each transaction and native cursor handle.
     */
    public static final class ClassMemberEntityCursorFactory implements CursorFactory<ClassMemberEntity> {
        @Override
        public Cursor<ClassMemberEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClassMemberEntityCursor(tx, cursor, boxStore);
        }
    }
}
