/*
 * A final BaseRepository subclass whose constructor takes the note API.
 */
package cn.galsalor.http.repository;

import cn.galsalor.http.api.NoteApi;

/**
 * 笔记相关数据仓库
 */
public final class NoteRepository extends BaseRepository {
    public NoteRepository(NoteApi noteApi) {}
}
