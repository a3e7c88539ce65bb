/*
 * Receives the result of downloading a cloud image for a homework photo document. On failure it
 * only logs. On success it posts work to the container's queue, which sizes the photo from the
 * bitmap's aspect ratio and records it in the owner's document map under the image's file ID. It
 * then adds the photo to the container and reports its position through the owner.
 */
package app.classroom.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.liveroom.entity.CloudImageInfo;
import cn.galsalor.loader.IClassInCallback;

import app.document.HomeworkPhotoDocument;

/**
 * 用于云图的图片下载结果回调
 */
public class CloudImageLoadCallback implements IClassInCallback {
    /**
     * 文档容器视图
     */
    public final DocumentContainerView owner;
    /**
     * 单个文档数据
     */
    public final HomeworkPhotoDocument element;
    /**
     * 图片数据
     */
    public final CloudImageInfo imageInfo;

    /**
     * 加载图片发生失败的时候回调
     * @param throwable
     */
    @Override
    public void onFail(Throwable throwable) {
        EOLogger.i(owner.TAG , "addLocalImage error = " + throwable.getMessage());
    }

    /**
     * 加载图片发生成功的时候回调
     * @param drawable 图片的容器
     */
    @Override
    public void onSuccess(final Drawable drawable) {
        owner.container.post(new Runnable() {
            public void run() {
                // The loader is expected to deliver a BitmapDrawable; any other Drawable type
                // throws ClassCastException here.
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                float whRatio = (float) w / (float) h;
                // Images wider than 5/3 take full width, others full height. For example, 1000x500
                // gives width 1 and height 1/1.2, while 500x1000 gives width 0.3 and height 1.
                double scaled = whRatio * (double) 0.6f;
                double width;
                double height;
                // Since 5/3 × 0.6 is about 1, this branch point is where scaled crosses 1, which
                // keeps both width and height at most 1.
                if (whRatio > 5f / 3) {
                    width = 1.0;
                    height = 1.0 / scaled;
                } else {
                    width = scaled;
                    height = 1.0;
                }
                // The photo is centred at (0.5, 0.5) with the computed relative size; the first
                // three arguments are passed as zero.
                element.setPhotoState(0, 0, 0.5, 0.5, width, height);
                //把fileId与控件放到map
                owner.getDocumentMap().put(imageInfo.getFileId(), element);
                // The element is in the document map and in the view tree before its position is
                // sent.
                owner.container.addView(element);
                owner.sendDocumentPositionOf(element);
            }
        });


    }

    public CloudImageLoadCallback(DocumentContainerView owner, HomeworkPhotoDocument element, CloudImageInfo imageInfo) {
        this.owner = owner;
        this.element = element;
        this.imageInfo = imageInfo;
    }
}
