/*
 * Recomputes a HomeworkPhotoDocument's scales relative to a 1280-unit-wide layout and pushes them
 * into its drawing view. photoScale is the container width over 1280, and drawScale is the photo
 * view's width over 1280 times photoScale; for example a 640 container and a 1280-wide photo view
 * give 0.5 for both.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.EoDrawingView;

import selrevio.brush.SmoothPenBrush;

public final class ScaleUpdateTask implements Runnable {
    public final HomeworkPhotoDocument owner;

    public ScaleUpdateTask(HomeworkPhotoDocument owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HomeworkPhotoDocument homeworkPhotoDocument = this.owner;
        // Scales are relative to a layout 1280 units wide
        homeworkPhotoDocument.photoScale = homeworkPhotoDocument.getContainerWidth() / 1280.0F;
        homeworkPhotoDocument.drawScale = homeworkPhotoDocument.photoView.getLayoutParams().width / 1280.0F * homeworkPhotoDocument.photoScale;
        EoDrawingView drawView = homeworkPhotoDocument.drawView;
        if (drawView != null && drawView.isPenMode()) {
            SmoothPenBrush brush = (SmoothPenBrush) homeworkPhotoDocument.drawView.getBrush();
            // In pen mode the stroke width is the brush spacing times drawScale, e.g. spacing 4 at
            // drawScale 0.5 gives 2.
            brush.strokeWidth = brush.spacing * homeworkPhotoDocument.drawScale;
            brush.applyPaint();
        }
        if (homeworkPhotoDocument.drawView != null) {
            // Recomputed with the same formula as drawScale; text scale is then fixed at 2.7.
            float scale = homeworkPhotoDocument.photoView.getLayoutParams().width / 1280.0F * homeworkPhotoDocument.photoScale;
            homeworkPhotoDocument.drawView.setTextScale(scale);
            homeworkPhotoDocument.drawView.setClassRoomWidthScale(scale);
            homeworkPhotoDocument.drawView.setDrawingViewTextScale(2.7F);
        }
    }
}
