/*
 * Reads a user's nickname through a UserController, leaving an empty string when no user info is
 * found.
 */
package cn.galsalor.control

class NickNameLookup(
    private val userId: Long
) : ((UserController) -> Unit) {
    var nickName = ""

    override fun invoke(controller: UserController) {
        val userInfo = controller.getUserInfo(userId)
        nickName = userInfo?.nickName ?: ""
    }
}
