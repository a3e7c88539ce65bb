/*
 * Removes duplicate school ids, keeping first occurrences in order, then syncs them in one
 * controller call.
 */
package cn.galsalor.control

class SyncSchoolIdsAction(
    private val schoolIds: List<Long>
) : Function1<SchoolController, Unit> {

    override fun invoke(controller: SchoolController) {
        controller.syncMultipleSchoolInfo(schoolIds.distinct().toLongArray())
    }
}
