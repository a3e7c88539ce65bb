/*
 * Stateless singleton; invoking it calls ChatController's no-argument syncConversationProfiles.
 */
package cn.galsalor.control

internal object MultiUserGeneralConversationSync : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        controller.syncConversationProfiles()
    }
}
