/*
 * Closes the cloud window, then, if a blackboard controller exists, updates its page with this
 * file id and URL.
 */
package cn.galsalor.liveroom

/**
 * 关闭之后打开白板等其他文件
 */
class OpenFileTask(private val listener: CloudWindowListener,
                   private val fileId: String,
                   private val fileUrl: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        listener.activity.blackBoardController?.updatePage(fileId, fileUrl);
    }
}
