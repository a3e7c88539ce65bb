/*
 * Callback fired once a photo layer is on the board, carrying that layer's id.
 */
package cn.galsalor.liveroom.drawingview.interfaces;

import java.util.UUID;

/**
 * Told when a photo has been put on the board, with the id of its layer.
 */
public interface IDrawingPhotoFinishListener {
    void onDrawingPhotoFinish(UUID id);
}
