/*
 * Spreads the uid list into the controller's vararg user sync in one call.
 */
package cn.galsalor.control

class SyncMemberUserInfoAction(
    private val uids: List<Long>
) : Function1<UserController, Unit> {

    override fun invoke(controller: UserController) {
        controller.syncUserInfo(*uids.toLongArray())
    }
}
