/*
 * Closes the cloud window and opens a PPT as a PptDocumentView, or calls exitMinimized when the
 * file id is already in documentMap. The incoming size is normalised to a base width of 640, or
 * 210 for narrower sources, keeping the source ratio. That base becomes the server size and is
 * scaled by the container for display. After setupNativeDocument and addView, the view receives
 * the class, login, page count and the container's drawing settings, then the PPT URL, and its
 * position is sent last.
 */
package cn.galsalor.liveroom

import app.document.PptDocumentView

/**
 * 打开ppt文件
 */
class AddPptWidgetTask(private val listener: CloudWindowListener,
                       private val fileId: String,
                       private val fileName: String,
                       private val width: Int,
                       private val height: Int,
                       private val totalPage: Int,
                       private val pptUrl: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        //添加文档
        listener.activity.documentContainer?.apply {
            //如果已经存在,那么显示之前已经添加的
            if (null != documentMap[fileId]) {
                exitMinimized();
            } else {
                //如果不存在，那么创建并添加
                val pptDocumentView = PptDocumentView(context);
                //保存当前文档
                documentMap[fileId] = pptDocumentView;
                //文档左上角坐标
                val left = calcNextDocumentX();
                //文档左上角坐标
                val top = nextDocumentTop;
                //计算文档尺寸,宽度超过640时按640等比缩放,否则按210
                var oWidth = 210;
                val oHeight: Int;
                // For example, 1280 by 720 becomes 640 by 360, while 400 by 300 becomes 210 by 157
                // through integer division. Multiplying before dividing keeps the precision.
                if (width > 640) {
                    oHeight = height * 640 / width;
                    oWidth = 640;
                } else {
                    oHeight = height * 210 / width;
                }

                //服务器传递过来的结果的原始尺寸
                pptDocumentView.serverOWidth = oWidth;
                pptDocumentView.serverOHeight = oHeight;

                //实际显示的尺寸
                val newWidth = (oWidth * scaleX).toInt();
                // Both display values are truncated to Int. The aspect ratio below comes from
                // these scaled values, so it changes whenever scaleX and scaleY differ.
                val newHeight = (oHeight * scaleY).toInt();

                //文档显示的宽高比
                pptDocumentView.aspectRatio =
                    (newWidth / newHeight.toFloat());
                //设置当前原生文档控件的比例
                pptDocumentView.updateSize(scaleX, scaleY);

                //设置Document到文档列表,包括设置宽度和高度,和y的顶点坐标
                setupNativeDocument(pptDocumentView, fileId, fileName, left, top, newWidth, newHeight)

                //添加Document
                container.addView(pptDocumentView);
                //设置文档的相关属性
                //课堂id
                pptDocumentView.setCid(classId);
                //登陆id
                pptDocumentView.setLoginId(loginId);
                //总页数
                pptDocumentView.setTotalPage(totalPage);
                // These copy the container's current draw state, pen size, pen colour and text
                // size onto the new document.
                pptDocumentView.setCurrentDrawState(currentDrawState);
                pptDocumentView.setDrawPenSize(drawPenSize);
                pptDocumentView.setDrawPenColor(drawPenColor);
                pptDocumentView.setDrawTextSize(drawTextSize);

                pptDocumentView.documentType = 1
                //设置ppt的地址
                pptDocumentView.setPPtUrl(pptUrl);

                //设置之后发送此文档的位置
                sendDocumentPositionOf(pptDocumentView);
            }
        }
    }
}
