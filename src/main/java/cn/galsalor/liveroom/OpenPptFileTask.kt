/*
 * Closes the cloud window and hands the file id, URL and name to the container's addPdfDocument,
 * the same call used for simple documents.
 */
package cn.galsalor.liveroom

/**
 * 打开ppt文件
 */
class OpenPptFileTask(private val listener: CloudWindowListener,
                      private val fileId: String,
                      private val fileUrl: String,
                      private val fileName: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        //添加文档
        listener.activity.documentContainer?.addPdfDocument(fileId, fileUrl, fileName);
    }
}
