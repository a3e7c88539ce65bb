/*
 * Packages an anchor class id and limit with a callback; running it with a SchoolController
 * requests that page of past meetings.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity

class HistoryMeetingsCallback(
    private val anchorCid:Long,private val limit:Long,
    private val callback: (List<ClassEntity>)->Unit
) : (SchoolController) -> Unit {
    override fun invoke(controller: SchoolController) {
        controller.historyMeetings(anchorCid,limit,callback)
    }
}
