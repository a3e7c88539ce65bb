/*
 * Closes the cloud window, then passes the file id, URL and name to the document container's
 * addPdfDocument, skipping either step when its object is null.
 */
package cn.galsalor.liveroom

/**
 * 打开简单文档
 */
class OpenDocumentTask(private val listener: CloudWindowListener, private val fileId: String,
                       private val fileUrl: String,
                       private val fileName: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        //添加文档
        listener.activity.documentContainer?.addPdfDocument(fileId, fileUrl, fileName);
    }
}
