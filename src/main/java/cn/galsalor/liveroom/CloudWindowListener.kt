/*
 * Turns each cloud window callback into a Runnable task posted to a view of the ClassRoomActivity,
 * so the window or document work runs later on that view's thread, not inside the callback. Every
 * task gets this listener and reaches the activity's controllers, logger and cloud window through
 * it. Most tasks go to the document root; onOpenPicture and onCloseCloudWindow post to the drawing
 * area layout. The companion's sendEdbInfo packs EDB file details into a binary palette and hands
 * it to a UI runnable.
 */
package cn.galsalor.liveroom

import android.text.TextUtils
import cn.galsalor.common.util.StringUtil
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.windows.ClassRoomCloudWindow
import cn.galsalor.protocol.liveroom.Palette
import java.nio.ByteBuffer

class CloudWindowListener(val activity: ClassRoomActivity) : ClassRoomCloudWindow.ClassRoomCloudOperatorListener {
    /**
     * Left empty, so opening a V8 PPT from the cloud window has no effect here.
     */
    override fun onOpenV8PPT(fileId: String?, fileName: String?, width: Int, height: Int, pageNumber: Int, byClick: Boolean) {

    }

    override fun onOpenExcel(fileId: String?, fileName: String?, fileUrl: String?) {
        ClassRoomActivity.getDocumentRoot(activity).post(ExcelOpenTask(this, fileId, fileName, fileUrl))
    }

    override fun onOpenEdb(fileId: String?, fileUrl: String?) {
        activity.logger.info("open edb $fileId")
        // Null fileId or fileUrl become empty strings here, while onOpenExcel, onOpenImage,
        // onOpenThirdPartyFile, onOpenEdv and onOpenText pass nulls on to their tasks unchanged.
        ClassRoomActivity.getDocumentRoot(activity).post(OpenFileTask(this, fileId.orEmpty(), fileUrl.orEmpty()))
    }

    override fun onOpenImage(imageData: String?) {
        activity.logger.info("open image local")
        ClassRoomActivity.getDocumentRoot(activity).post(ImageOpenTask(this, imageData))
    }

    override fun onOpenPicture(fileId: String?, url: String?) {
        activity.logger.info("open pic $fileId $url")
        // Posted to the drawing area layout rather than the document root; the task shows the
        // picture on the blackboard controller's drawing view.
        activity.drawingAreaLayout.post(PictureShowTask(this, url))
    }

    override fun onOpenThirdPartyFile(fileId: String?, fileName: String?, path: String?, fileSrc: String?, resolution: String?) {
        activity.logger.info("open third $fileId $fileName")
        ClassRoomActivity.getDocumentRoot(activity).post(ThirdPartyOpenTask(this, fileId, fileName, path, fileSrc, resolution))
    }

    override fun onOpenAudioFile(fileId: String?, fileName: String?, path: String?, duration: String?, dataInfoResolution: String?) {
        activity.logger.info("open audio $fileId $fileName $path $duration $dataInfoResolution")
        ClassRoomActivity.getDocumentRoot(activity).post(AddAudioWidgetTask(this, fileId.orEmpty(), fileName.orEmpty(), path.orEmpty(), duration.orEmpty(), dataInfoResolution.orEmpty()))
    }

    override fun onOpenEdu(fileId: String?, fileName: String?, fileContent: String?) {
        activity.logger.info("open edu $fileId $fileName")
        ClassRoomActivity.getDocumentRoot(activity).post(AddEduWidgetTask(this, fileId.orEmpty(), fileName.orEmpty(), fileContent.orEmpty()))
    }

    override fun onOpenEdv(fileId: String?, fileName: String?, fileContent: String?) {
        ClassRoomActivity.getDocumentRoot(activity).post(EdvOpenTask(this, fileId, fileName, fileContent))
    }

    override fun onOpenText(fileId: String?, fileName: String?, fileUrl: String?) {
        activity.logger.info("open text $fileId $fileName $fileUrl")
        ClassRoomActivity.getDocumentRoot(activity).post(TextOpenTask(this, fileId, fileName, fileUrl))
    }

    override fun onOpenDoc(fileId: String?, fileName: String?, pdfUrl: String?) {
        activity.logger.info("open pdf $fileId $fileName $pdfUrl")
        // OpenDocumentTask takes the URL before the name, the reverse of this callback's parameter
        // order.
        ClassRoomActivity.getDocumentRoot(activity).post(OpenDocumentTask(this, fileId.orEmpty(), pdfUrl.orEmpty(), fileName.orEmpty()))
    }

    override fun onH5OpenPpt(fileId: String?, fileName: String?, width: Int, height: Int, pageNumber: Int, fileUrl: String?) {
        activity.logger.info("open  h5 ppt $fileId $fileName $width $height $pageNumber $fileUrl")
        ClassRoomActivity.getDocumentRoot(activity).post(AddPptWidgetTask(this, fileId.orEmpty(), fileName.orEmpty(), width, height, pageNumber, fileUrl.orEmpty()))
    }

    override fun onH5OpenPdf(fileId: String?, fileName: String?, pdfUrl: String?) {
        activity.logger.info("open h5pdf $fileId $fileName $pdfUrl")
        ClassRoomActivity.getDocumentRoot(activity).post(OpenPptFileTask(this, fileId.orEmpty(), pdfUrl.orEmpty(), fileName.orEmpty()))
    }

    override fun onH5OpenVideo(fileId: String?, fileName: String?, serverDataPathDataFileInfoPath: String?, duration: String?, dataFileInfoResolution: String?) {
        activity.logger.info("open video $fileId $fileName $serverDataPathDataFileInfoPath $duration $dataFileInfoResolution")
        ClassRoomActivity.getDocumentRoot(activity).post(AddVideoWidgetTask(this, fileId.orEmpty(), fileName.orEmpty(), serverDataPathDataFileInfoPath.orEmpty(), duration.orEmpty(), dataFileInfoResolution.orEmpty()))
    }

    /**
     * Second onOpenEdb overload: it receives all EDB details as one JSON string and leaves the
     * parsing to OpenEdbTask.
     */
    override fun onOpenEdb(edbInfoJson: String?) {
        activity.logger.info("open edb $edbInfoJson")
        ClassRoomActivity.getDocumentRoot(activity).post(OpenEdbTask(this, edbInfoJson))
    }

    override fun onOpenEdt(fileUrl: String?) {
        activity.logger.info("open edt $fileUrl")
        ClassRoomActivity.getDocumentRoot(activity).post(ToggleSkinImageTask(this, fileUrl.orEmpty()))
    }

    override fun onCloseCloudWindow() {
        activity.logger.info("onCloseCloudWindow")
        activity.drawingAreaLayout.post(HideCloudWindowTask(this@CloudWindowListener))
    }

    /**
     * sendEdbInfo builds a big-endian payload of int 1, int 1, then fileId, url and fileContent,
     * each as a 4-byte byte count followed by its UTF-16BE bytes, and sends it as one EdbInfo
     * palette through RoomBasicCompat.runOnUi.
     */
    companion object {
        /**
         * 发送edb文件信息
         */
        fun sendEdbInfo(listener: CloudWindowListener, fileId: String?, fileContent: String?, fileUrl: String?) {
            listener.activity.logger.info("send edb info $fileId $fileContent $fileUrl")
            var url = fileUrl
            // TextUtils.isEmpty is true for both null and "", so the url field always carries the
            // text None (8 bytes in UTF-16BE) instead of an empty value.
            if (TextUtils.isEmpty(url)) {
                url = "None"
            }
            val palettes = mutableListOf<Palette>()
            // 20 bytes cover five 4-byte ints: the two headers and three length prefixes. Example:
            // fileId "ab" (4 bytes), url "None" (8) and fileContent "x" (2) give 20 + 4 + 8 + 2 =
            // 34. These lengths must equal the sizes of the arrays encoded below, or the puts
            // overflow the buffer or leave zero bytes at its end.
            val size = 20 + StringUtil.getStringToByteLength(fileId, "UTF-16BE") + StringUtil.getStringToByteLength(url, "UTF-16BE") + StringUtil.getStringToByteLength(fileContent, "UTF-16BE")
            val buf = ByteBuffer.allocate(size)
            buf.putInt(1)
            buf.putInt(1)
            val bFileId = StringUtil.getStringToBytes(fileId, "UTF-16BE")
            val bFileUrl = StringUtil.getStringToBytes(url, "UTF-16BE")
            val bFileCon = StringUtil.getStringToBytes(fileContent, "UTF-16BE")
            // Each prefix is the byte count of the array written right after it, not its character
            // count.
            buf.putInt(bFileId.size)
            buf.put(bFileId)
            buf.putInt(bFileUrl.size)
            buf.put(bFileUrl)
            buf.putInt(bFileCon.size)
            buf.put(bFileCon)

            // allocate gives a heap buffer whose backing array is exactly size bytes, so array()
            // returns the whole payload.
            val buffer = buf.array()
            palettes.add(Palette("EdbInfo", 0L, 0.toShort(), buffer))
            RoomBasicCompat.runOnUi(SendEdbInfoRunnable(palettes))
        }
    }
}
