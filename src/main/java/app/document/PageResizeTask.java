/*
 * Sizes the drawing view to fit the content layout while keeping the client's aspect ratio. It
 * then derives the pen scale from the given width and the container width. If the view is in pen
 * or text mode, it re-applies the brush settings with that scale.
 */
package app.document;

import android.widget.RelativeLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import selrevio.brush.SmoothPenBrush;

/**
 * 按给定宽度重新计算画板的大小与缩放比例。
 *
 */

public final class PageResizeTask implements Runnable {

    public final PptDocumentView page;
    public final int width;

    public PageResizeTask(PptDocumentView page, int width) {
        this.page = page;
        this.width = width;
    }

    @Override
    public final void run() {
        //布局的大小
        int height;
        // Size type 19 takes 24 dp off the measured layout height before fitting.
        if (page.getDocumentSizeType() == 19) {
            height = page.contentLayout.getMeasuredHeight() - ScreenUtil.dip2Px(24);
        } else {
            height = page.contentLayout.getMeasuredHeight();
        }
        float containerWidth = page.contentLayout.getMeasuredWidth();
        float containerHeight = height;
        float ratio = (float) page.getClientOWidth() / page.getClientOHeight();
        int drawWidth;
        // Example: client 1280x720 gives a ratio of about 1.78. A 2000x900 container is wider than
        // that, so drawWidth is 1600 and height stays 900. Otherwise the given width sets both:
        // 1280 gives height 720.
        if (containerWidth / containerHeight > ratio) {
            drawWidth = (int) (containerHeight * ratio);
        } else {
            height = (int) (width / ratio);
            drawWidth = width;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) page.getDrawView().getLayoutParams();
        layoutParams.width = drawWidth;
        layoutParams.height = height;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        page.getDrawView().setLayoutParams(layoutParams);
        // Scale is width/1280 times container width/1280, and the second factor is also kept in
        // scaleFactor. For example, width 1280 with container 1920 gives 1.0 × 1.5 = 1.5.
        page.classRoomWidthScale = width / 1280.0F;
        float containerScale = page.scaleFactor = page.getContainerWidth() / 1280.0F;
        page.classRoomWidthScale *= containerScale;
        EOLogger.d(".document",
                page.classRoomWidthScale + "ppt \u767d\u677f\u4e0a\u753b\u7b14\u7684\u7f29\u653e\u6bd4" + page.scaleFactor + "    " + drawWidth + "    " + width
                + "   " + page.getNormalWidth() + "  " + page.getServerOWidth());
        EoDrawingView penDrawView = page.drawView;
        // In pen mode, stroke width becomes brush spacing times the combined scale.
        if (penDrawView != null && penDrawView.isPenMode()) {
            SmoothPenBrush brush = (SmoothPenBrush) page.drawView.getBrush();
            brush.strokeWidth = brush.spacing * page.classRoomWidthScale;
            brush.applyPaint();
        }
        EoDrawingView textDrawView = page.drawView;
        if (textDrawView != null && textDrawView.isTextMode()) {
            // Text scale follows the drawn width, not the given width.
            page.drawView.setTextScale(drawWidth / 1280.0F);
            // A textSize of -1 or a penColor of -2 marks an unset value; in that case pen mode
            // with the scale and 24 is applied instead.
            if (page.textSize != -1 && page.penColor != -2) {
                page.getDrawView().setTextBrushMode(page.classRoomWidthScale, page.textSize, page.penColor);
            } else {
                page.getDrawView().setPenMode(page.classRoomWidthScale, 24);
            }
        }
    }
}
