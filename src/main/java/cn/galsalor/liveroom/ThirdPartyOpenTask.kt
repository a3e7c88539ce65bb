/*
 * Opens a third-party web app document in the drawing controller, or calls exitMinimized when the
 * fileId already has a document. The new DocumentWebApp gets the login id as text, the nickname,
 * the controller as listener, the app URL from path, the file URL from fileSrc and documentType 6.
 * It is registered in the document map and sized from resolution. Then it is set up, added, and
 * its position is sent.
 */
package cn.galsalor.liveroom

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.liveroom.document.DocumentWebApp

class ThirdPartyOpenTask(val listener: CloudWindowListener, val fileId: String?,
                         val fileName: String?, val path: String?, val fileSrc: String?,
                         val resolution: String?) : Runnable {

    override fun run() {
        listener.activity.cloudWindow?.closeWindow()
        val drawingController = listener.activity.drawingViewController
                ?: return

        EOLogger.d(drawingController.tag, "add WEB APP........$resolution")
        if (drawingController.getDocumentMap().get(fileId) == null) {
            //初始化编辑窗口
            val documentWebApp = DocumentWebApp(drawingController.context)
            documentWebApp.loginId = drawingController.loginId.toString()
            documentWebApp.nickName = drawingController.nickName
            documentWebApp.webAppListener = drawingController
            documentWebApp.webAppUrl = path
            documentWebApp.setFileUrl(fileSrc)
            documentWebApp.initiativeSide = true
            documentWebApp.resolution = resolution
            documentWebApp.documentType = 6
            //初始化文档的位置相关尺寸
            drawingController.getDocumentMap().put(fileId, documentWebApp)
            val left: Int = drawingController.calcNextDocumentX()
            val top: Int = drawingController.getNextDocumentTop()
            var width: Int
            var height: Int
            try {
                if (resolution != null && resolution != "") {
                    // resolution has the same form as EDV sizes: comma-separated WxH entries split
                    // on x, × or *. The first sets the scaled size and the unscaled server size;
                    // the second sets the minimum, whose height also gets 25 dp. At scale 1,
                    // "800x600,400x300" gives an 800x600 view with minimum 400 by 300 plus 25 dp.
                    val allviews = resolution.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    width = 0
                    height = 0
                    for (i in allviews.indices) {
                        // dropLastWhile removes trailing empty parts, so "600x" becomes just
                        // ["600"] and reading sizes[1] throws into the catch.
                        val sizes = allviews[i].split("x|×|\\*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (i == 0) {
                            width = (sizes[0].toInt() * drawingController.scaleX).toInt()
                            height = (sizes[1].toInt() * drawingController.scaleY).toInt()
                            documentWebApp.serverOWidth = sizes[0].toInt()
                            documentWebApp.serverOHeight = sizes[1].toInt()
                        } else if (i == 1) {
                            documentWebApp.documentViewMinimumWidth = (sizes[0].toInt() * drawingController.scaleX).toInt()
                            documentWebApp.documentViewMinimumHeight = ((sizes[1].toInt() * drawingController.scaleY).toInt() + ScreenUtil.dip2Px(25))
                        }
                    }
                } else {
                    width = (drawingController.scaleX * 600.0f).toInt()
                    height = (drawingController.scaleY * 400.0f).toInt()
                    documentWebApp.serverOWidth = 600
                    documentWebApp.serverOHeight = 400
                }
            } catch (e: Exception) {
                width = (drawingController.scaleX * 600.0f).toInt()
                height = (drawingController.scaleY * 400.0f).toInt()
                documentWebApp.serverOWidth = 600
                documentWebApp.serverOHeight = 400
            }
            drawingController.setupNativeDocument(documentWebApp, fileId, fileName, left, top, width, height)

            drawingController.container.addView(documentWebApp)
            drawingController.sendDocumentPositionOf(documentWebApp)
        } else {
            drawingController.exitMinimized()
        }
    }
}
