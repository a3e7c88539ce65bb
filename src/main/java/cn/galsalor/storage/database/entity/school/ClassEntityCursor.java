/*
 * Writes ClassEntity objects into an ObjectBox store. put reads each field through its getter and
 * turns the userSettings list into a String with ClassUserSettingTypeConvert. It then passes
 * everything to the native cursor in four collect calls, labelled with property ids from
 * ClassEntity_. Flag 1 on the first call opens the put, flag 2 on the last completes it under the
 * entity's id, and the returned id is set back on the entity.
 */
package cn.galsalor.storage.database.entity.school;

import cn.galsalor.protocol.school.ClassUserSetting;
import cn.galsalor.storage.database.convert.ClassUserSettingTypeConvert;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class ClassEntityCursor extends Cursor<ClassEntity> {
    private final static ClassEntity_.ClassEntityIdGetter idGetter = ClassEntity_.idGetter;
    private final static int sidPropertyId = ClassEntity_.sid.id;
    private final static int courseIdPropertyId = ClassEntity_.courseId.id;
    private final static int cidPropertyId = ClassEntity_.cid.id;
    private final static int timeTagPropertyId = ClassEntity_.timeTag.id;
    private final static int statusPropertyId = ClassEntity_.status.id;
    private final static int typePropertyId = ClassEntity_.type.id;
    private final static int classIndexPropertyId = ClassEntity_.classIndex.id;
    private final static int classAttrPropertyId = ClassEntity_.classAttr.id;
    private final static int startTimePropertyId = ClassEntity_.startTime.id;
    private final static int studyTypePropertyId = ClassEntity_.studyType.id;
    private final static int prelectTimeLengthPropertyId = ClassEntity_.prelectTimeLength.id;
    private final static int prelectResultPropertyId = ClassEntity_.prelectResult.id;
    private final static int teacherUidPropertyId = ClassEntity_.teacherUid.id;
    private final static int teacherNamePropertyId = ClassEntity_.teacherName.id;
    private final static int classNamePropertyId = ClassEntity_.className.id;
    private final static int photoUrlPropertyId = ClassEntity_.photoUrl.id;
    private final static int noticePropertyId = ClassEntity_.notice.id;
    private final static int briefPropertyId = ClassEntity_.brief.id;
    private final static int userSettingsPropertyId = ClassEntity_.userSettings.id;
    /**
     * An instance field, so each cursor has its own converter. put calls it only for a non-null
     * list.
     */
    private final ClassUserSettingTypeConvert userSettingsConverter = new ClassUserSettingTypeConvert();

    public ClassEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClassEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ClassEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ClassEntity entity) {
        // A null string takes property id 0, which makes collect skip the slot and leaves the
        // column absent. With notice null, for example, the last pair becomes (0, null).
        String teacherName = entity.getTeacherName();
        int teacherNamePropertyId = teacherName != null ? ClassEntityCursor.teacherNamePropertyId : 0;
        String className = entity.getClassName();
        int classNamePropertyId = className != null ? ClassEntityCursor.classNamePropertyId : 0;
        String photoUrl = entity.getPhotoUrl();
        int photoUrlPropertyId = photoUrl != null ? ClassEntityCursor.photoUrlPropertyId : 0;
        String notice = entity.getNotice();
        int noticePropertyId = notice != null ? ClassEntityCursor.noticePropertyId : 0;
        // The opening chunk (flag 1) carries teacherName, className, photoUrl and notice in its
        // four string slots.
        collect400000(this.cursor, 0, 1,
                teacherNamePropertyId, teacherName,
                classNamePropertyId, className,
                photoUrlPropertyId, photoUrl,
                noticePropertyId, notice);
        // brief and userSettings go into the string slots of the next call, because the first
        // call's four string slots are full.
        String brief = entity.getBrief();
        int briefPropertyId = brief != null ? ClassEntityCursor.briefPropertyId : 0;
        List<ClassUserSetting> userSettings = entity.getUserSettings();
        int userSettingsPropertyId = userSettings != null ? ClassEntityCursor.userSettingsPropertyId : 0;
        // A null list skips the converter and is stored as absent, so convertToDatabaseValue only
        // ever receives a non-null list here.
        String userSettingsProperty = userSettingsPropertyId != 0 ? userSettingsConverter.convertToDatabaseValue(userSettings) : null;
        // Slots by type: two strings, two unused string/byte-array slots, three longs (sid,
        // courseId, cid), three ints (status, type, classIndex), and unused float and double
        // slots. Flag 0 marks a middle chunk.
        collect313311(this.cursor, 0, 0,
                briefPropertyId, brief,
                userSettingsPropertyId, userSettingsProperty,
                0, null,
                0, null,
                ClassEntityCursor.sidPropertyId, entity.getSid(),
                ClassEntityCursor.courseIdPropertyId, entity.getCourseId(),
                ClassEntityCursor.cidPropertyId, entity.getCid(),
                ClassEntityCursor.statusPropertyId, entity.getStatus(),
                ClassEntityCursor.typePropertyId, entity.getType(),
                ClassEntityCursor.classIndexPropertyId, entity.getClassIndex(),
                0, 0, 0, 0);
        // Four long slots for timeTag, classAttr, startTime and teacherUid.
        collect004000(this.cursor, 0, 0,
                ClassEntityCursor.timeTagPropertyId, entity.getTimeTag(),
                ClassEntityCursor.classAttrPropertyId, entity.getClassAttr(),
                ClassEntityCursor.startTimePropertyId, entity.getStartTime(),
                ClassEntityCursor.teacherUidPropertyId, entity.getTeacherUid());
        // The completing chunk (flag 2) is keyed by entity.getId(). A key of 0 makes ObjectBox
        // assign a new id, which is returned. The int values widen to long, and the fourth long
        // slot is still free.
        long __assignedId = collect004000(this.cursor, entity.getId(), 2,
                ClassEntityCursor.studyTypePropertyId, entity.getStudyType(),
                ClassEntityCursor.prelectTimeLengthPropertyId, entity.getPrelectTimeLength(),
                ClassEntityCursor.prelectResultPropertyId, entity.getPrelectResult(),
                0, 0);
        // Ties the object to its stored row, so the next put of it updates instead of inserting.
        entity.setId(__assignedId);
        return __assignedId;
    }


    /**
     * Reached through ClassEntity_.__CURSOR_FACTORY. It wraps each native cursor handle in a new
     * ClassEntityCursor.
     */
    public static final class ClassEntityCursorFactory implements CursorFactory<ClassEntity> {
        @Override
        public Cursor<ClassEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClassEntityCursor(tx, cursor, boxStore);
        }
    }
}
