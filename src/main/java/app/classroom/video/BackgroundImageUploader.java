/*
 * Shows a loaded background image on the skin controller's outer background layout and packs it as
 * a PNG payload for the controller's send listener. The view work is posted to that layout so it
 * runs on the main thread, while the encoding and packing run on the calling thread.
 */
package app.classroom.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.galsalor.common.util.StringUtil;
import cn.galsalor.liveroom.controllers.SkinController;
import cn.galsalor.loader.IClassInCallback;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BackgroundImageUploader implements IClassInCallback {
    public final SkinController skinController;
    public final String skinName;

    public BackgroundImageUploader(SkinController controller, String skinName) {
        this.skinController = controller;
        this.skinName = skinName;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        // Posted before the background setter, so the tag task runs first on the layout's queue.
        skinController.outBackgroundLayout.post(new TagShowTask(this, skinName));

        BitmapDrawable backgroundDrawable = (BitmapDrawable) drawable;
        if (backgroundDrawable != null) {
            skinController.outBackgroundLayout.post(new BackgroundSetter(this, backgroundDrawable));

            // Pack the image as an .edt payload and hand it to the send listener
            String name = System.currentTimeMillis() / 1000 + ".edt";
            int nameLength = StringUtil.getStringToByteLength(name);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect.
            backgroundDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 0, baos);
            byte[] bytes = baos.toByteArray();
            int fileLength = bytes.length;
            // The payload is big-endian: type byte 2, a 4-byte name length, the name bytes, a
            // 4-byte PNG length, then the PNG bytes. The 5 covers the type byte and the first int.
            // So a 14-byte name and a 1000-byte PNG give 14 + 5 + 4 + 1000 = 1023 bytes.
            int totalLength = StringUtil.getStringToByteLength(name) + 5 + 4 + bytes.length;
            ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
            byteBuffer.put((byte) 2);
            byteBuffer.putInt(nameLength);
            byteBuffer.put(StringUtil.getStringToBytes(name));
            byteBuffer.putInt(fileLength);
            byteBuffer.put(bytes);
            byte[] eduData = byteBuffer.array();
            SkinController.SendEduListener listener = skinController.listener;
            // With no listener the payload is dropped, but the background colours are still
            // updated.
            if (listener != null) {
                listener.onSendEdu(eduData);
            }
            skinController.updateBackgroundColors(true);
        }
    }

    @Override
    public void onFail(Throwable e) {
    }
}
