/*
 * Passes the school id array to the multi-school sync as it is, without removing duplicates.
 */
package cn.galsalor.control

class SyncSchoolIdsArrayAction(
    private val schoolIds: LongArray
) : Function1<SchoolController, Unit> {

    override fun invoke(controller: SchoolController) {
        controller.syncMultipleSchoolInfo(schoolIds)
    }
}
