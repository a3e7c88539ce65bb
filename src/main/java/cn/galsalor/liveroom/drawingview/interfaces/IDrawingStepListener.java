/*
 * Outgoing side of the board: footpaths are sent in batches while strokes are in progress, and
 * palettes are sent when elements are complete.
 */
package cn.galsalor.liveroom.drawingview.interfaces;

import cn.galsalor.protocol.liveroom.FootPath;
import cn.galsalor.protocol.liveroom.Palette;

import java.util.List;

/**
 * Receives what the board wants sent to the room: delayed footpaths of the strokes being drawn and
 * the palettes of finished elements.
 */
public interface IDrawingStepListener {
    void onSendDrawingDelayMessage(List<FootPath> paths);

    void onSendPalettes(List<Palette> palettes);
}
