/*
 * Stateless action that makes the ContactsController request the joined schools once more.
 */
package cn.galsalor.control

object SetUserDefaultSchoolResumeRefresher : (ContactsController) -> Unit {

    override fun invoke(controller: ContactsController) {
        controller.requestJoinedSchools()
    }
}
