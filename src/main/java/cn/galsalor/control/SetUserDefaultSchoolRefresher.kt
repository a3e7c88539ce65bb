/*
 * Reloads joined schools through the given ContactsController and holds no state of its own.
 */
package cn.galsalor.control

object SetUserDefaultSchoolRefresher : (ContactsController) -> Unit {

    override fun invoke(controller: ContactsController) {
        controller.requestJoinedSchools()
    }
}
