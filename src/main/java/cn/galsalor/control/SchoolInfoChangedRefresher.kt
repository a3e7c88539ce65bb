/*
 * Stateless action that makes the ContactsController re-request the joined schools list.
 */
package cn.galsalor.control

object SchoolInfoChangedRefresher : (ContactsController) -> Unit {

    override fun invoke(controller: ContactsController) {
        controller.requestJoinedSchools()
    }
}
