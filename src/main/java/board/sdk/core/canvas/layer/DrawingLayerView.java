/*
 * Keeps one board layer's steps and its view position in step with them. Each append refreshes:
 * the newest step sets the layer bounds, which become RelativeLayout margins and size, then the
 * view rotates and redraws. onDraw paints by layer type: the bitmap stretched to the view, the
 * layer text line by line, or every step's brush shifted into view coordinates; a dashed outline
 * follows while handling is set.
 */
package board.sdk.core.canvas.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;

import board.sdk.core.canvas.brush.text.TextBrush;

import cn.galsalor.liveroom.drawingview.brush.Brush;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;
import cn.galsalor.liveroom.drawingview.model.DrawingLayer;
import cn.galsalor.liveroom.drawingview.model.DrawingStep;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One layer of the board: a stroke or shape, a text or a picture. The view sits in the layer
 * container at the layer's bounds (RelativeLayout margins) and draws its steps offset to its own
 * top-left corner.
 */
public class DrawingLayerView extends View implements DrawingLayerViewProtocol {

    public final DrawingLayer layer;
    /**
     * Append order; only the last step sets the bounds, but onDraw paints all of them in order.
     */
    private final List<DrawingStep> drawnSteps = new ArrayList<>();
    private boolean handling;
    private final Paint handlingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Where the layer sat after its first step; 0,0 means not yet recorded.
     */
    private float originalLeft;
    private float originalTop;
    private float recentlyTop;
    private float finalTop;
    private int atPresentPage;

    public DrawingLayerView(Context context, DrawingLayer layer) {
        super(context);
        this.layer = layer;
        handlingPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 8 pixels on, 6 off, 2 pixels wide.
        handlingPaint.setColor(Color.parseColor("#2196F3"));
        handlingPaint.setStrokeWidth(2f);
        handlingPaint.setPathEffect(new DashPathEffect(new float[]{8f, 6f}, 0f));
    }

    @Override
    public UUID getLayerHierarchy() {
        return layer.uuid;
    }

    @Override
    public List<DrawingStep> getDrawnSteps() {
        // The live list itself, so a caller's changes reach the next refresh and draw.
        return drawnSteps;
    }

    @Override
    public void appendWithDrawingStep(DrawingStep step) {
        // A repeated step is kept once, yet the refresh still runs, so appending it again after
        // its path changed recomputes the bounds.
        if (!drawnSteps.contains(step)) {
            drawnSteps.add(step);
            step.layerView = this;
        }
        refreshWithDrawnSteps();
    }

    /**
     * Works out the layer's bounds from its steps (strokes and texts; a picture keeps the bounds
     * it was given), places the view there and redraws it.
     */
    @Override
    public void refreshWithDrawnSteps() {
        if (!drawnSteps.isEmpty()) {
            DrawingStep step = drawnSteps.get(drawnSteps.size() - 1);
            RectF frame = null;
            if (layer.getLayerType() == DrawingLayer.LayerType.LayerText && step.brush instanceof TextBrush) {
                frame = textFrame(step, (TextBrush) step.brush);
            } else if (layer.getLayerType() != DrawingLayer.LayerType.LayerImage && step.brush != null) {
                Brush.DrawingOptions options = new Brush.DrawingOptions();
                // With a null canvas and fetchFrameOnly the brush only measures.
                options.fetchFrameOnly = true;
                Brush.Frame f = step.brush.drawPath(null, step.getPath(), options);
                // A frame with neither width nor height keeps the previous bounds; a vertical line
                // with zero width still counts.
                if (f.width() > 0 || f.height() > 0) frame = f;
            }
            if (frame != null) {
                layer.setBounds(frame);
            }
        }
        // Records the start position once, while at most one step exists; bounds whose left and
        // top are both 0 leave it unrecorded, so a later single-step refresh records again.
        if (layer.getBounds() != null && drawnSteps.size() <= 1 && originalLeft == 0 && originalTop == 0) {
            originalLeft = layer.left;
            originalTop = layer.top;
        }
        applyBounds();
        setRotation((float) layer.rotation);
        invalidate();
    }

    /** Places the view at the layer's bounds inside the RelativeLayout container. */
    public void applyBounds() {
        if (layer.getBounds() == null) return;
        // Keeps RelativeLayout params the view already has, so their other fields survive;
        // otherwise starts from 1 x 1.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(1, 1);
        params.leftMargin = Math.round(layer.left);
        params.topMargin = Math.round(layer.top);
        // Sizes round to whole pixels with a floor of 1, e.g. a width of 0.3 becomes 1 and 10.6
        // becomes 11.
        params.width = Math.max(1, Math.round(layer.getWidth()));
        params.height = Math.max(1, Math.round(layer.getHeight()));
        // Negative right and bottom margins keep the container from squeezing a layer at its edge.
        params.rightMargin = -Integer.MAX_VALUE / 2;
        params.bottomMargin = -Integer.MAX_VALUE / 2;
        setLayoutParams(params);
    }

    private RectF textFrame(DrawingStep step, TextBrush brush) {
        if (step.getPath().getPoints().isEmpty()) return null;
        TextPaint paint = brush.getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        // Limit -1 keeps trailing empty lines, e.g. a text ending in a newline counts one extra
        // line of height.
        String[] lines = (layer.text == null ? "" : layer.text).split("\n", -1);
        // Starts at the text size, so an empty text still gets a box that wide.
        float width = brush.size;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float x = step.getPath().getPoints().get(step.getPath().getPoints().size() - 1).pointX;
        float y = step.getPath().getPoints().get(step.getPath().getPoints().size() - 1).pointY;
        // e.g. two lines of height 20 from point (100, 50) span y 50 to 90.
        return new RectF(x, y, x + width, y + lineHeight * lines.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DrawingLayer.LayerType type = layer.getLayerType();
        if (type == DrawingLayer.LayerType.LayerImage) {
            if (layer.bitmap != null && !layer.bitmap.isRecycled()) {
                // A null source rect takes the whole bitmap and stretches it to the view, whatever
                // its aspect ratio.
                canvas.drawBitmap(layer.bitmap, null, new Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
            }
        } else if (type == DrawingLayer.LayerType.LayerText) {
            for (DrawingStep step : drawnSteps) {
                if (!(step.brush instanceof TextBrush) || layer.text == null) continue;
                TextPaint paint = ((TextBrush) step.brush).getPaint();
                Paint.FontMetrics fm = paint.getFontMetrics();
                // The first baseline sits at minus the font top, so the first line touches the
                // view's top edge; the line step matches textFrame's line height.
                float y = -fm.top;
                for (String line : layer.text.split("\n", -1)) {
                    canvas.drawText(line, 0, y, paint);
                    y += fm.bottom - fm.top;
                }
            }
        } else {
            for (DrawingStep step : drawnSteps) {
                if (step.brush == null) continue;
                Brush.DrawingOptions options = new Brush.DrawingOptions();
                options.offset = true;
                options.pointerState = step.pointerStates != null ? step.pointerStates.state : 0;
                options.end = step.committed;
                // Save and restore keep one step's translation from adding to the next.
                canvas.save();
                // The brush offsets by its own frame; the view sits at the layer's frame.
                Brush.DrawingOptions frameOnly = new Brush.DrawingOptions();
                frameOnly.fetchFrameOnly = true;
                Brush.Frame frame = step.brush.drawPath(null, step.getPath(), frameOnly);
                // e.g. a brush frame at left 120 in a layer at left 100 moves the canvas 20 right.
                canvas.translate(frame.left - layer.left, frame.top - layer.top);
                step.brush.drawPath(canvas, step.getPath(), options);
                canvas.restore();
            }
        }
        if (handling) {
            // Inset by 1 pixel so the 2-pixel stroke stays inside the view.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, handlingPaint);
        }
    }

    @Override
    public void setHandling(boolean handling) {
        this.handling = handling;
        invalidate();
    }

    public boolean isHandling() {
        return handling;
    }

    @Override
    public float getOriginalLeft() {
        return originalLeft;
    }

    @Override
    public float getOriginalTop() {
        return originalTop;
    }

    @Override
    public void setOriginalLeft(float left) {
        this.originalLeft = left;
    }

    @Override
    public void setRecentlyTop(float top) {
        this.recentlyTop = top;
    }

    @Override
    public void setFinalTop(float top) {
        this.finalTop = top;
    }

    @Override
    public int getAtPresentPage() {
        return atPresentPage;
    }

    @Override
    public void setAtPresentPage(int page) {
        this.atPresentPage = page;
    }
}
