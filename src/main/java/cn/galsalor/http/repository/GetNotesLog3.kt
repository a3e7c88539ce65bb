/*
 * Builds a member-notes fetch log line from sid, cid and memberUid, which must be set first.
 */
package cn.galsalor.http.repository

class GetNotesLog3 protected constructor(): () -> String {
    var sid: Long = 0
    var cid: Long = 0
    var memberUid: Long = 0

    override fun invoke(): String {
        return "获取成员笔记 sid:" + sid + " cid:" + cid + " memberUid:" + memberUid
    }
}
