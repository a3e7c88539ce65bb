/*
 * Builds a single-note fetch log line from sid, noteId and memberUid, which must be set first.
 */
package cn.galsalor.http.repository

class GetNoteLog1 protected constructor(): () -> String {
    var sid: Long = 0
    var noteId: Long = 0
    var memberUid: Long = 0

    override fun invoke(): String {
        return "获取笔记 sid:" + sid + " noteId:" + noteId + " memberUid:" + memberUid
    }
}
