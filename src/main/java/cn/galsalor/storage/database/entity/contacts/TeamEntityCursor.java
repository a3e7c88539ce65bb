/*
 * Writes TeamEntity objects into an ObjectBox store. It caches property model ids from
 * TeamEntity_, copies every field into one native collect call in put, and stores the returned key
 * on the entity. The nested factory lets the store create this cursor for a transaction.
 */
package cn.galsalor.storage.database.entity.contacts;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 */
public final class TeamEntityCursor extends Cursor<TeamEntity> {

    /**
     * The id getter is taken from TeamEntity_ under its nested class name TeamEntityIdGetter, and
     * getId delegates to it.
     */
    private final static TeamEntity_.TeamEntityIdGetter idGetter = TeamEntity_.idGetter;
    private final static int tidId = TeamEntity_.tid.id;
    private final static int nameId = TeamEntity_.name.id;
    private final static int pinyinId = TeamEntity_.pinyin.id;
    private final static int statusId = TeamEntity_.status.id;
    private final static int identityId = TeamEntity_.identity.id;
    private final static int isDefaultId = TeamEntity_.isDefault.id;

    public TeamEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TeamEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TeamEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(TeamEntity entity) {
        String name = entity.getName();
        // A null name or pinyin gets property id 0, leaving its string slot unwritten.
        int __id2 = name != null ? nameId : 0;
        String pinyin = entity.getPinyin();
        int __id3 = pinyin != null ? pinyinId : 0;

        // One call is enough here, so it is flagged both first and complete. tid, status and
        // identity fill the three long slots, and isDefault is passed in the first int slot. An
        // entity id of 0 lets ObjectBox assign a new key.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, name, __id3, pinyin, 0, null, 0,
                null, tidId, entity.getTid(), statusId, entity.getStatus(), identityId, entity.getIdentity(),
                isDefaultId, entity.isDefault(), 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the key back makes a repeated put of the same object update its row.
        entity.setId(id);
        return id;
    }

    public static final class EntityCursorFactory implements CursorFactory<TeamEntity> {
        @Override
        public Cursor<TeamEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TeamEntityCursor(tx, cursor, boxStore);
        }
    }
}
