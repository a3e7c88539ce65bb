/*
 * Opens a cloud image as a homework photo document in the drawing controller. imageData is JSON
 * read into a CloudImageInfo. If the document map has no entry for its fileId, the new view copies
 * the controller's drawing tools and ids and gets its photo description, a 600x360 server size and
 * a minimum size. It then starts the image download and is set up at the next document position.
 * Otherwise exitMinimized is called.
 */
package cn.galsalor.liveroom

import app.classroom.video.CloudImageLoadCallback
import app.document.HomeworkPhotoDocument
import cn.galsalor.common.util.JsonHelper
import cn.galsalor.liveroom.entity.CloudImageInfo
import cn.galsalor.liveroom.entity.HomeWorkPhotoEditImageInfo
import cn.galsalor.loader.ClassInMedialLoader

class ImageOpenTask(
        val listener: CloudWindowListener,
        val imageData: String?
) : Runnable {

    override fun run() {
        listener.activity.cloudWindow?.closeWindow()
        val drawingController = listener.activity.drawingViewController ?: return
        val cloudImageInfo = JsonHelper.jsonToObject(imageData, CloudImageInfo::class.java)
        val fileId = cloudImageInfo.fileId
        if (drawingController.getDocumentMap()[fileId] == null) {
            val homeWorkPhotoEditView = HomeworkPhotoDocument(drawingController.context)

            homeWorkPhotoEditView.documentType = 16

            // The new document starts with the whiteboard's current draw state, pen color, pen
            // size and text size.
            homeWorkPhotoEditView.setCurrentDrawState(drawingController.currentDrawState)
            homeWorkPhotoEditView.setDrawPenColor(drawingController.penColor)
            homeWorkPhotoEditView.setDrawPenSize(drawingController.penSize)
            homeWorkPhotoEditView.setDrawTextSize(drawingController.textSize)
            homeWorkPhotoEditView.setCid(drawingController.classId)
            homeWorkPhotoEditView.setLoginId(drawingController.loginId)
            val imageName = "WhiteBoard-Image-" + cloudImageInfo.fileId
            // The photo description is the JSON of one entry with the fileId, the viewSrc URL and
            // the name WhiteBoard-Image- followed by the fileId.
            homeWorkPhotoEditView.setHomeworkPhotos(JsonHelper.objectToJson(HomeWorkPhotoEditImageInfo(
                    cloudImageInfo.fileId,
                    cloudImageInfo.viewSrc,
                    imageName)))



            //初始化文档的位置相关尺寸
            val left: Int = drawingController.calcNextDocumentX()
            val top: Int = drawingController.getNextDocumentTop()
            val width = (600 * drawingController.scaleX).toInt()
            val height = (360 * drawingController.scaleY).toInt()
            homeWorkPhotoEditView.setServerOWidth(600)
            homeWorkPhotoEditView.setServerOHeight(360)
            homeWorkPhotoEditView.aspectRatio = 600 / 360.toFloat()
            homeWorkPhotoEditView.applyMinimumSize(drawingController.scaleX, drawingController.scaleY)
            // The download is requested with 0 and 0 as the size arguments; the callback gets the
            // controller, the view and the image info to act on the result.
            ClassInMedialLoader.instance.downloadImage(drawingController.context, cloudImageInfo.viewSrc, 0, 0, CloudImageLoadCallback(drawingController, homeWorkPhotoEditView, cloudImageInfo))
            drawingController.setupNativeDocument(homeWorkPhotoEditView, cloudImageInfo.fileId, cloudImageInfo.fileName, left, top, width, height)
        } else {
            drawingController.exitMinimized()
        }
    }
}
