/*
 * Stateless singleton that runs ChatController's no-argument syncConversationProfiles when
 * invoked.
 */
package cn.galsalor.control

internal object UserGeneralInfoProfileSync : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.syncConversationProfiles()
    }
}
