package app.chat

/**
 * class : 操作信息
 */
data class SessionOperateMessage(var tipContent:String?,var operateContent:String?,val originalMsg: ChatItem?):
    ChatItem(-1, -1) {
    /**
     * View type 19 selects the operate-tip row. originalMsg may be null.
     */
    override fun getViewType(): Int {
        return 19
    }
}
