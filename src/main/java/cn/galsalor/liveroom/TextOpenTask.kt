/*
 * Opens a text file as a code document view in the drawing controller, or calls exitMinimized when
 * its fileId is already in the document map. The new view starts fetching the file from fileUrl at
 * once and takes the user's login id, identity and nickname. It is then registered, sized, added,
 * and its position is sent.
 */
package cn.galsalor.liveroom

import cn.galsalor.liveroom.document.DocumentCoderView

class TextOpenTask(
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
            val documentEditView = DocumentCoderView(drawingController.context)
            documentEditView.setListener(drawingController)
            documentEditView.fileUrl = fileUrl
            documentEditView.fetchFileContent(fileUrl)
            documentEditView.setOpenModeSelf(true)
            documentEditView.setTitle(fileName)
            documentEditView.titleView.text = fileName
            documentEditView.setFileID(fileId)
            documentEditView.setLoginId(drawingController.loginId)
            documentEditView.setIdentity(drawingController.identity.toInt())
            documentEditView.setNickName(drawingController.nickName)
            documentEditView.documentType = 5
            drawingController.getDocumentMap().put(fileId, documentEditView)
            //初始化文档的位置相关尺寸
            val left: Int = drawingController.calcNextDocumentX()
            val top: Int = drawingController.getNextDocumentTop()
            val width = (600 * drawingController.scaleX).toInt()
            val height = (424 * drawingController.scaleY).toInt()
            documentEditView.setServerOWidth(600)
            documentEditView.setServerOHeight(424)
            // The aspect ratio leaves out the header: with a headerHeight of 24 it is 600 / 400 =
            // 1.5, while the frame is 600x424.
            documentEditView.aspectRatio = 600f / (424 - drawingController.headerHeight)
            documentEditView.updateMinimumSize(drawingController.scaleX, drawingController.scaleY)
            drawingController.setupNativeDocument(documentEditView, fileId, fileName, left, top, width, height)

            drawingController.container.addView(documentEditView)
            // The sent height is 449 scaled by scaleY, not the 424 used for layout; at scale 1 the
            // view is 424 tall but 449 is sent.
            drawingController.sendDocumentPosition(documentEditView, left, top,
                    width, (drawingController.scaleY * 449.0f).toInt())
        } else {
            drawingController.exitMinimized()
        }
    }
}
