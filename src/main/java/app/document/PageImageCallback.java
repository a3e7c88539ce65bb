/*
 * Takes the result of a document image load and, on the photo view's thread, puts the bitmap into
 * the homework photo page. It then wires the drawing layer's listeners, restores the current draw
 * mode and, later, reports clip frames to the zoom listener. A failed load is only logged, so the
 * page is never marked loaded.
 */
package app.document;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.loader.IClassInCallback;

/**
 * 文档图片加载的回调
 *
 */
public class PageImageCallback implements IClassInCallback {
    public final HomeworkPhotoDocument pageView;
    /**
     * Tag the photo view had when the load started; it is compared with the view's current tag so
     * that a result for a page since replaced is ignored.
     */
    public final String pageTag;
    /**
     * Path given to the drawing view for sending its messages once the image is shown.
     */
    public final String sendPath;

    public PageImageCallback(HomeworkPhotoDocument pageView, String pageTag, String sendPath) {
        this.pageView = pageView;
        this.pageTag = pageTag;
        this.sendPath = sendPath;
    }

    @Override
    public void onFail(Throwable error) {
        EOLogger.d(".document", new StringBuilder().append("resetPhotoSrc->error")
                .append(error.toString()).toString());
    }

    @Override
    public void onSuccess(final Drawable result) {
        //更新UI
        pageView.photoView.post(new Runnable() {
            @Override
            public void run() {
                String tag = (String) pageView.photoView.getTag();
                // Only a BitmapDrawable for the still-current tag is applied; any other drawable
                // or a stale tag is dropped without a log.
                if (tag.equals(pageTag) && result instanceof BitmapDrawable) {
                    pageView.setLoad(true);
                    BitmapDrawable resource = (BitmapDrawable) result;
                    pageView.currentBitmap = resource.getBitmap();
                    pageView.photoView.setImageBitmap(pageView.currentBitmap);
                    // Runs after the bitmap is set, so scaling, centering and the stored rotation
                    // act on the new image.
                    pageView.applyScaleAndCenter();
                    pageView.rotatePhoto(pageView.rotation);
                    EoDrawingView.Configurator normalConfigurator = pageView.drawView.getConfigurator();
                    normalConfigurator.elementFinishListener = pageView.elementFinishListener;
                    normalConfigurator.stepListener = pageView.stepListener;
                    normalConfigurator.operationListener = pageView.operationListener;
                    normalConfigurator.apply();
                    pageView.drawView.setSendMessagePath(sendPath);
                    // drawState 1 to 4 selects pen, edit, document or text mode; any other value
                    // leaves the mode as it is.
                    if(pageView.drawState == 1){
                        pageView.penOperation();
                    }else if(pageView.drawState == 2){
                        pageView.editOperation();
                    }else if(pageView.drawState == 3){
                        pageView.documentOperation();
                    } else if (pageView.drawState == 4){
                        pageView.textOperation();
                    }

                    //增加一个延迟，
                    pageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // After 400 ms, the clip frames go to the zoom listener only if one is
                            // set.
                            if (pageView.getZoomListener() != null){
                                pageView.getZoomListener().callBackZoomFramesCoordinate(pageView.getClipFrames());
                            }
                        }
                    },400);
                }
            }
        });
    }
}
