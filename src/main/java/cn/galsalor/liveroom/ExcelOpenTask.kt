/*
 * Opens an Excel document view in the drawing controller for a fileId not yet in its document map;
 * otherwise it calls exitMinimized instead of making a second view. A new view is placed at the
 * controller's next document position with documentType 17.
 */
package cn.galsalor.liveroom

import cn.galsalor.liveroom.document.DocumentExcelView

class ExcelOpenTask(
        val listener: CloudWindowListener,
        val fileId: String?,
        val fileName: String?,
        val fileUrl: String?) : Runnable {

    override fun run() {
        listener.activity.cloudWindow?.closeWindow()
        val drawingController = listener.activity.drawingViewController
                ?: return
        if (drawingController.getDocumentMap().get(fileId) == null) {
            //初始化编辑窗口
            val documentEditView = DocumentExcelView(drawingController.context)
            // Put in the map before sizing and adding, so a second open for this fileId takes the
            // exitMinimized branch.
            drawingController.getDocumentMap().put(fileId, documentEditView)
            //初始化文档的位置相关尺寸
            val left: Int = drawingController.calcNextDocumentX()
            val top: Int = drawingController.getNextDocumentTop()
            // With scaleX and scaleY at 1.5 the view starts at 900x540, while the server size
            // stays 600x360 and the aspect ratio 600/360 ≈ 1.67.
            val width = (600 * drawingController.scaleX).toInt()
            val height = (360 * drawingController.scaleY).toInt()
            documentEditView.setServerOWidth(600)
            documentEditView.setServerOHeight(360)
            documentEditView.aspectRatio = 600 / 360.toFloat()
            documentEditView.updateMinimumSize(drawingController.scaleX, drawingController.scaleY)
            documentEditView.documentType = 17
            drawingController.setupNativeDocument(documentEditView, fileId, fileName, left, top, width, height)

            drawingController.container.addView(documentEditView)
            documentEditView.fileUrl = fileUrl.orEmpty()
            drawingController.sendDocumentPositionOf(documentEditView)
        } else {
            drawingController.exitMinimized()
        }
    }
}
