/*
 * Writes SchoolEntity objects through a native ObjectBox cursor. put splits the fields over three
 * native collect calls, since each call has fixed slots per value type and the entity has seven
 * strings, three longs and four ints. The first call opens the put, the second continues it, and
 * the third completes it and returns the id, which is set on the entity. Property ids are read
 * once from SchoolEntity_.
 */
package cn.galsalor.storage.database.entity.school;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SchoolEntityCursor extends Cursor<SchoolEntity> {
    private static final SchoolEntity_.SchoolIdGetter idGetter = SchoolEntity_.idGetter;
    private static final int sidPropertyId = SchoolEntity_.sid.id;
    private static final int timeTagPropertyId = SchoolEntity_.timeTag.id;
    private static final int statusPropertyId = SchoolEntity_.status.id;
    private static final int typePropertyId = SchoolEntity_.type.id;
    private static final int authenticationPropertyId = SchoolEntity_.authentication.id;
    private static final int attributePropertyId = SchoolEntity_.attribute.id;
    private static final int ownerTrueNamePropertyId = SchoolEntity_.ownerTrueName.id;
    private static final int ownerIDCardPropertyId = SchoolEntity_.ownerIDCard.id;
    private static final int ownerMobilePropertyId = SchoolEntity_.ownerMobile.id;
    private static final int namePropertyId = SchoolEntity_.name.id;
    private static final int photoUrlPropertyId = SchoolEntity_.photoUrl.id;
    private static final int noticePropertyId = SchoolEntity_.notice.id;
    private static final int briefPropertyId = SchoolEntity_.brief.id;
    private static final int createTimePropertyId = SchoolEntity_.createTime.id;
    public SchoolEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SchoolEntity_.__INSTANCE, boxStore);
    }
    @Override
    public long getId(SchoolEntity entity) {
        return idGetter.getId(entity);
    }
    @Override
    public long put(SchoolEntity entity) {
        // Flag 1 opens the put; flag 2 completes it and yields the stored id
        String ownerTrueName = entity.getOwnerTrueName();
        // With ownerTrueName null, its field id becomes 0 and the native call skips that slot, so
        // no value is written for it.
        int ownerTrueNameFieldId = ownerTrueName != null ? ownerTrueNamePropertyId : 0;
        String ownerIDCard = entity.getOwnerIDCard();
        int ownerIDCardFieldId = ownerIDCard != null ? ownerIDCardPropertyId : 0;
        String ownerMobile = entity.getOwnerMobile();
        int ownerMobileFieldId = ownerMobile != null ? ownerMobilePropertyId : 0;
        String name = entity.getName();
        int nameFieldId = name != null ? namePropertyId : 0;
        // This call takes exactly four strings and opens the put with flag 1.
        collect400000(cursor, 0, 1, ownerTrueNameFieldId, ownerTrueName, ownerIDCardFieldId, ownerIDCard, ownerMobileFieldId, ownerMobile, nameFieldId, name);
        String photoUrl = entity.getPhotoUrl();
        int photoUrlFieldId = photoUrl != null ? photoUrlPropertyId : 0;
        String notice = entity.getNotice();
        int noticeFieldId = notice != null ? noticePropertyId : 0;
        String brief = entity.getBrief();
        int briefFieldId = brief != null ? briefPropertyId : 0;
        // Flag 0 continues the put: photoUrl, notice and brief fill three string slots, sid,
        // timeTag and createTime fill the three longs, and status, type and authentication fill
        // the three ints.
        collect313311(cursor, 0, 0, photoUrlFieldId, photoUrl, noticeFieldId, notice, briefFieldId, brief, 0, null, sidPropertyId, entity.getSid(), timeTagPropertyId, entity.getTimeTag(), createTimePropertyId, entity.getCreateTime(), statusPropertyId, entity.getStatus(), typePropertyId, entity.getType(), authenticationPropertyId, entity.getAuthentication(), 0, 0, 0, 0);
        // Flag 2 completes it; attribute is declared int but goes into a long slot because the int
        // slots above are full, and the entity's id is the key argument.
        long id = collect004000(cursor, entity.getId(), 2, attributePropertyId, entity.getAttribute(), 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }
    public final static class SchoolCursorFactory implements CursorFactory<SchoolEntity> {
        @Override
        public Cursor<SchoolEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SchoolEntityCursor(tx, cursor, boxStore);
        }
    }
}
