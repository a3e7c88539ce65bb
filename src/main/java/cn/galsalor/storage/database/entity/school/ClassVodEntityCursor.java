/*
 * Writes ClassVodEntity objects through a native ObjectBox cursor. put spreads the fields over two
 * native collect calls, since each call has a fixed number of slots per value type, then stores
 * the returned id on the entity. Property ids are read from ClassVodEntity_ once at class load,
 * and the nested factory builds a cursor per transaction.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ClassVodEntityCursor extends Cursor<ClassVodEntity> {
    private static final ClassVodEntity_.ClassVodIdGetter idGetter = ClassVodEntity_.idGetter;
    private static final int sidPropertyId = ClassVodEntity_.sid.id;
    private static final int courseIdPropertyId = ClassVodEntity_.courseId.id;
    private static final int cidPropertyId = ClassVodEntity_.cid.id;
    private static final int timeTagPropertyId = ClassVodEntity_.timeTag.id;
    private static final int activityPropertyId = ClassVodEntity_.activity.id;
    private static final int uploadPropertyId = ClassVodEntity_.upload.id;
    private static final int downloadPropertyId = ClassVodEntity_.download.id;
    public ClassVodEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClassVodEntity_.__INSTANCE, boxStore);
    }
    @Override
    public long getId(ClassVodEntity entity) {
        return idGetter.getId(entity);
    }
    @Override
    public long put(ClassVodEntity entity) {
        // Flag 1 opens the put; flag 2 completes it and yields the stored id
        String upload = entity.getUpload();
        // A field id of 0 makes the native call skip the slot, so a null upload or download is
        // left out rather than written.
        int uploadFieldId = upload != null ? uploadPropertyId : 0;
        String download = entity.getDownload();
        int downloadFieldId = download != null ? downloadPropertyId : 0;
        // The slots here are three strings, one byte array, three longs, three ints, a float and a
        // double; sid, courseId and cid fill the longs, so timeTag goes to the next call.
        collect313311(cursor, 0, 1, uploadFieldId, upload, downloadFieldId, download, 0, null, 0, null, sidPropertyId, entity.getSid(), courseIdPropertyId, entity.getCourseId(), cidPropertyId, entity.getCid(), activityPropertyId, entity.getActivity(), 0, 0, 0, 0, 0, 0, 0, 0);
        long id = collect004000(cursor, entity.getId(), 2, timeTagPropertyId, entity.getTimeTag(), 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }
    public final static class ClassVodCursorFactory implements CursorFactory<ClassVodEntity> {
        @Override
        public Cursor<ClassVodEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClassVodEntityCursor(tx, cursor, boxStore);
        }
    }
}
