/*
 * ShapeBrush subclass that adds nothing; all of its behaviour comes from ShapeBrush.
 */
package selrevio.brush;

import cn.galsalor.liveroom.drawingview.brush.drawing.ShapeBrush;

public class DefaultShapeBrush extends ShapeBrush {
}
