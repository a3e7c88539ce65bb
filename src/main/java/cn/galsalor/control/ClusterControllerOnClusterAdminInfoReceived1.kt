/*
 * Stateless singleton action that asks a ChatController to resync its conversation profiles.
 */
package cn.galsalor.control

internal object ClusterControllerOnClusterAdminInfoReceived1 : (ChatController) -> Unit {
    override fun invoke(receiver: ChatController) {
        receiver.syncConversationProfiles()
    }
}
