/*
 * Service-notification chat item holding a timestamp and text; it reports view type -1.
 */
package app.chat

/**
 * class : 服务通知
 */
data class SessionNotifyMessage(var timestamp: Long, @JvmField var content: String?):
    ChatItem(-1, -1) {
    override fun getViewType(): Int {
        return -1
    }
}
