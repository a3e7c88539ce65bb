/*
 * Fetches the school snapshot for the held school id from a SnapshotController, returning its
 * possibly null result as is.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity

class SchoolSnapshotLoader(private val sid: Long) : (SnapshotController) -> SchoolSnapshotEntity? {

    override fun invoke(controller: SnapshotController): SchoolSnapshotEntity? {
        return controller.getSchoolSnapshot(sid)
    }
}
