/*
 * Closes the cloud window, then either restores the audio document already registered under this
 * file id or builds a new AudioDocumentView. For a new view, the size string gives the width,
 * height and ratio. When the string is empty or cannot be parsed, 300 by 200 is used, and the
 * result is scaled by the container. The view goes into documentMap first. It is then configured,
 * laid out with setupNativeDocument and added to the container, and its position is sent last.
 */
package cn.galsalor.liveroom

import app.document.AudioDocumentView

/**
 * 打开音频文件
 */
class AddAudioWidgetTask(private val listener: CloudWindowListener,
                         private val fileId: String,
                         private val fileName: String,
                         private val audioUrl: String,
                         private val extra: String,
                         private val size: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();

        // The documents label lets the inner apply on the view read the container's scaleX and
        // scaleY rather than the view's own scale properties.
        listener.activity.documentContainer?.apply documents@{
            //如果已经存在,那么显示之前已经添加的
            if (null != documentMap[fileId]) {
                // A repeat request for the same fileId creates no second view; it only calls
                // exitMinimized.
                exitMinimized();
            } else {
                //如果不存在，那么创建并添加
                val audioDocument = AudioDocumentView(context);
                audioDocument.setAudioUrl(audioUrl);
                //保存当前文档
                documentMap[fileId] = audioDocument;


                //文档左上角坐标
                val left = calcNextDocumentX()
                //文档左上角坐标
                val top = nextDocumentTop

                var serverData: Triple<Int, Int, Float>? = null;
                //更新文档的尺寸
                try {
                    if (size.isNotEmpty()) {
                        // The separator may be x, the multiplication sign or an asterisk, so
                        // "640x360" gives 640, 360 and a ratio of about 1.78. A missing second
                        // part or non-numeric text throws, the exception is swallowed, and
                        // serverData stays null.
                        val sizeString = size.split(Regex("x|×|\\*"));
                        serverData = Triple(sizeString[0].toInt(), sizeString[1].toInt(),
                            sizeString[0].toFloat() / sizeString[1].toFloat())
                    }
                } catch (e: Exception) {
                    //解析这个尺寸有错误
                }
                //服务器数据
                val serverWidth = serverData?.first ?: 300;
                val serverHeight = serverData?.second ?: 200;
                // Without parsed data, the ratio is 300 divided by the toolbar height plus 200.
                val aspectRatio = serverData?.third
                    ?: (300f / (toolbarHeight + 200));

                // The display size is the server size times the container scale, truncated, e.g.
                // 300 at scaleX 1.5 gives 450.
                val newWidth = (serverWidth * scaleX).toInt();
                val newHeight = (serverHeight * scaleY).toInt();

                // The volume passed to setMediaVoice is get100CurrentVolume divided by 50, so 50
                // gives 1.0.
                audioDocument.apply {
                    //保存原始尺寸
                    serverOWidth = serverWidth;
                    serverOHeight = serverHeight;

                    //设置宽高比
                    this.aspectRatio = aspectRatio;
                    documentType = 3;

                    //设置文档的比例
                    updateSize(this@documents.scaleX, this@documents.scaleY);
                    //设置音量
                    setMediaVoice((audioHelper.get100CurrentVolume() / 50.0f));
                }

                setupNativeDocument(audioDocument,fileId,fileName,left,top,newWidth,newHeight);

                container.addView(audioDocument);

                //发送文档的尺寸,位置等信息到其他端
                sendDocumentPositionOf(audioDocument);
            }
        }
    }
}
