package cn.galsalor.control

internal class MultiClusterInfoConversationUpdate(private val list: List<ClusterEntityExt>) : (ChatController) -> Unit {
    override fun invoke(controller: ChatController) {
        // The whole list goes in one call, not one call per entity.
        controller.updateConversations(list)
    }
}
