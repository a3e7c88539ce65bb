/*
 * Builds a note-update log line from three ids and noteInfo; noteInfo is appended as given, or as
 * "null" if unset.
 */
package cn.galsalor.http.repository

class UpdateNoteLog3 protected constructor(): () -> String {
    var sid: Long = 0
    var noteId: Long = 0
    var memberUid: Long = 0
    var noteInfo: String? = null

    override fun invoke(): String {
        return "修改笔记 sid:" + sid + " noteId:" + noteId + " memberUid:" + memberUid + " noteInfo:" + noteInfo
    }
}
