/*
 * Operation-notice chat item holding tip text, operation text and the original item, shown with
 * view type 19.
 */
package app.chat

/**
 * class : 操作信息
 */
data class SessionOperateMessage(@JvmField var tipContent:String?,@JvmField var operateContent:String?,@JvmField val originalMsg: ChatItem?):
    ChatItem(-1, -1) {
    override fun getViewType(): Int {
        return 19
    }
}
