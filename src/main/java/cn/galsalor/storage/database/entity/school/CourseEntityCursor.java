/*
 * Writes CourseEntity objects through a native ObjectBox cursor. put splits the fields over three
 * native collect calls, because each call has fixed slots per value type and the entity has five
 * strings, six longs and four ints in all. The first call opens the put, the middle one continues
 * it, and the last completes it and returns the id, which is set on the entity. Property ids are
 * read once from CourseEntity_.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CourseEntityCursor extends Cursor<CourseEntity> {
    private static final CourseEntity_.CourseIdGetter idGetter = CourseEntity_.idGetter;
    private static final int sidPropertyId = CourseEntity_.sid.id;
    private static final int courseIdPropertyId = CourseEntity_.courseId.id;
    private static final int timeTagPropertyId = CourseEntity_.timeTag.id;
    private static final int masterUidPropertyId = CourseEntity_.masterUid.id;
    private static final int statusPropertyId = CourseEntity_.status.id;
    private static final int typePropertyId = CourseEntity_.type.id;
    private static final int attributePropertyId = CourseEntity_.attribute.id;
    private static final int expiryTimePropertyId = CourseEntity_.expiryTime.id;
    private static final int courseNamePropertyId = CourseEntity_.courseName.id;
    private static final int autoTeacherUidPropertyId = CourseEntity_.autoTeacherUid.id;
    private static final int autoTeacherNamePropertyId = CourseEntity_.autoTeacherName.id;
    private static final int photoUrlPropertyId = CourseEntity_.photoUrl.id;
    private static final int briefPropertyId = CourseEntity_.brief.id;
    private static final int createTimePropertyId = CourseEntity_.createTime.id;
    private static final int coursewarePropertyId = CourseEntity_.courseware.id;
    public CourseEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CourseEntity_.__INSTANCE, boxStore);
    }
    @Override
    public long getId(CourseEntity entity) {
        return idGetter.getId(entity);
    }
    @Override
    public long put(CourseEntity entity) {
        // Flag 1 opens the put; flag 2 completes it and yields the stored id
        String courseName = entity.getCourseName();
        // A field id of 0 makes the native call skip the slot, so a null string is left out of the
        // record.
        int courseNameFieldId = courseName != null ? courseNamePropertyId : 0;
        String autoTeacherName = entity.getAutoTeacherName();
        int autoTeacherNameFieldId = autoTeacherName != null ? autoTeacherNamePropertyId : 0;
        String photoUrl = entity.getPhotoUrl();
        int photoUrlFieldId = photoUrl != null ? photoUrlPropertyId : 0;
        String brief = entity.getBrief();
        int briefFieldId = brief != null ? briefPropertyId : 0;
        // This call takes exactly four strings, so it carries courseName through brief and opens
        // the put with flag 1.
        collect400000(cursor, 0, 1, courseNameFieldId, courseName, autoTeacherNameFieldId, autoTeacherName, photoUrlFieldId, photoUrl, briefFieldId, brief);
        String courseware = entity.getCourseware();
        int coursewareFieldId = courseware != null ? coursewarePropertyId : 0;
        // Flag 0 continues the same put: courseware takes the one free string slot, sid, courseId
        // and timeTag take the three longs, and status, type and attribute take the three ints.
        collect313311(cursor, 0, 0, coursewareFieldId, courseware, 0, null, 0, null, 0, null, sidPropertyId, entity.getSid(), courseIdPropertyId, entity.getCourseId(), timeTagPropertyId, entity.getTimeTag(), statusPropertyId, entity.getStatus(), typePropertyId, entity.getType(), attributePropertyId, entity.getAttribute(), 0, 0, 0, 0);
        // Flag 2 completes it with four long slots: masterUid, autoTeacherUid, createTime, and
        // expiryTime, which is declared int but travels in a long slot since the int slots above
        // are full.
        long id = collect004000(cursor, entity.getId(), 2, masterUidPropertyId, entity.getMasterUid(), autoTeacherUidPropertyId, entity.getAutoTeacherUid(), createTimePropertyId, entity.getCreateTime(), expiryTimePropertyId, entity.getExpiryTime());
        entity.setId(id);
        return id;
    }
    public final static class CourseCursorFactory implements CursorFactory<CourseEntity> {
        @Override
        public Cursor<CourseEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CourseEntityCursor(tx, cursor, boxStore);
        }
    }
}
