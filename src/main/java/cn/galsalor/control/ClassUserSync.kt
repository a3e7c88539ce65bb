/*
 * Syncs user info for the given ids in one UserController call, spread as varargs.
 */
package cn.galsalor.control

class ClassUserSync(
    private val userIds: List<Long>,
) : (UserController) -> Unit {
    override fun invoke(controller: UserController) {
        controller.syncUserInfo(*userIds.toLongArray())
    }
}
