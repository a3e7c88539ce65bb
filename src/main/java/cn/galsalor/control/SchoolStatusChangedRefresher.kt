/*
 * Singleton action that has the ContactsController request the joined schools again.
 */
package cn.galsalor.control

object SchoolStatusChangedRefresher : (ContactsController) -> Unit {

    override fun invoke(controller: ContactsController) {
        controller.requestJoinedSchools()
    }
}
