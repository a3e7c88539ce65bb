/*
 * Closes the cloud window and opens a video as a DocumentVideoView; if the file id is already
 * registered, it calls exitMinimized instead. The size string is split into width, height and
 * ratio, with 300 by 224 and a ratio of 1 as fallbacks, and then scaled by the container. The view
 * receives the container height, server size, ratio, document type and volume before
 * setupNativeDocument and addView. updateMinimumSize runs only after the view is attached, and the
 * position is sent last.
 */
package cn.galsalor.liveroom

import app.document.DocumentVideoView

/**
 * 打开视频文件
 */
class AddVideoWidgetTask(private val listener: CloudWindowListener,
                         private val fileId: String,
                         private val fileName: String,
                         private val videoUrl: String,
                         private val extra: String,
                         private val size: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        //添加document
        listener.activity.documentContainer?.apply {
            //如果已经存在,那么显示之前已经添加的
            if (null != documentMap[fileId]) {
                exitMinimized();
            } else {
                //如果不存在，那么创建并添加
                val documentVideoView =
                    DocumentVideoView(context);
                //保存当前文档
                documentMap[fileId] = documentVideoView;

                documentVideoView.setVideoUrl(videoUrl);
                //文档左上角坐标
                val left = calcNextDocumentX()
                //文档左上角坐标
                val top = nextDocumentTop

                var serverData: Triple<Int, Int, Float>? = null;
                //更新文档的尺寸
                try {
                    if (size.isNotEmpty()) {
                        // For example, "1920*1080" splits on the asterisk into 1920 and 1080, with
                        // a ratio of about 1.78. Input without a separator fails on index 1 and
                        // leaves serverData null.
                        val sizeString = size.split(Regex("x|×|\\*"));
                        serverData = Triple(sizeString[0].toInt(), sizeString[1].toInt(),
                            sizeString[0].toFloat() / sizeString[1].toFloat())
                    }
                } catch (e: Exception) {
                    //解析这个尺寸有错误
                }
                //服务器数据
                val serverWidth = serverData?.first ?: 300;
                val serverHeight = serverData?.second ?: 224;
                // With no parsed data, the ratio is fixed at 1 rather than derived from the 300 by
                // 224 fallback size.
                val aspectRatio = serverData?.third ?: 1f;

                // Scaled sizes are truncated, e.g. 224 at scaleY 0.5 gives 112.
                val newWidth = (serverWidth * scaleX).toInt();
                val newHeight = (serverHeight * scaleY).toInt();

                // Below, the volume is get100CurrentVolume divided by 50, so 50 maps to 1.0 and
                // 100 to 2.0.
                documentVideoView.containerHeight = containerHeight;
                documentVideoView.serverOWidth = serverWidth;
                documentVideoView.serverOHeight = serverHeight;

                //长宽比
                documentVideoView.aspectRatio = aspectRatio
                //设置文档类型
                documentVideoView.documentType = 2;
                //文档视频声音设置
                documentVideoView.setMediaVoice((audioHelper.get100CurrentVolume() / 50.0f));

                //设置Document到文档列表,包括设置宽度和高度,和y的顶点坐标
                setupNativeDocument(documentVideoView, fileId, fileName, left, top, newWidth, newHeight)
                //添加document到文档容器
                container.addView(documentVideoView);
                //改变自身尺寸
                documentVideoView.updateMinimumSize(scaleX, scaleY);

                //发送文档的尺寸,位置等信息到其他端
                sendDocumentPositionOf(documentVideoView);
            }
        }
    }
}
