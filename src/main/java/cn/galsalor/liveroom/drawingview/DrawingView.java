/*
 * Keeps at most one of the user's elements open at a time, in currentStep. A new touch-down,
 * setBrush and enterMode(PHOTO_MODE) first close it through finishCurrentStep, which drops an
 * empty text and otherwise ends and reports the element. Each element gets its own layer view, and
 * its step is appended to that view again as its state goes from TouchDown through TouchMoving to
 * TouchUp. Room elements stay in handlingLayers only between beginDraw and removeLayer. Rebuilding
 * a board from its history takes resetCanvas followed by redrawSteps, while refreshDrawing only
 * redraws the views that already exist.
 */
package cn.galsalor.liveroom.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.drawing.model.DrawingHistory;
import app.drawing.model.DrawingPath;
import app.drawing.model.DrawingPoint;

import board.sdk.core.canvas.brush.text.TextBrush;
import board.sdk.core.canvas.layer.DrawingLayerView;
import selrevio.brush.DefaultShapeBrush;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.liveroom.drawingview.brush.Brush;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingPhotoFinishListener;
import cn.galsalor.liveroom.drawingview.layer.DrawingLayerViewProtocol;
import cn.galsalor.liveroom.drawingview.model.DrawingLayer;
import cn.galsalor.liveroom.drawingview.model.DrawingStep;
import cn.galsalor.loader.ClassInMedialLoader;
import cn.galsalor.loader.IClassInCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static app.evaluate.CommonUtilKt.uuidToBytes;

/**
 * The drawing surface of a board. Every element is a layer view in the layer container; the
 * history of steps (create, delete, clear) is kept in {@link #drawingData}. Strokes drawn here are
 * reported to {@link #stepDelegate} (begin, change, end), elements received from the room are drawn
 * through {@link #beginDraw}, {@link #findLayer} and {@link #removeLayer}.
 */
public class DrawingView extends FrameLayout {
    public static final String TAG = DrawingView.class.getSimpleName();
    /**
     * Values of mode; setBrush always sets it back to DRAW_MODE.
     */
    public static final int DRAW_MODE = 0;
    public static final int PHOTO_MODE = 1;

    /** Told about the steps and layers changed by the user on this board. */
    public interface DrawingStepDelegate {
        /**
         * Called on touch-down, after the new step and its layer view exist, with one point and
         * the TouchDown state.
         */
        void onDrawingStepBegin(DrawingView drawingView, DrawingStep drawingStep);

        /**
         * Called for each move point the path accepts, for an accepted final point on release, and
         * when applyString sets a text.
         */
        void onDrawingStepChange(DrawingView drawingView, DrawingStep drawingStep);

        /**
         * Called by cancelTouchDrawing after the step has left the history and its view is gone.
         */
        void onDrawingStepCancel(DrawingView drawingView, DrawingStep drawingStep);

        /**
         * Called only when the end is to be reported, after the step is committed with the TouchUp
         * state.
         */
        void onDrawingStepEnd(DrawingView drawingView, DrawingStep drawingStep);

        void onDrawingLayerPhotoScale(DrawingView drawingView, View changedView, DrawingLayerViewProtocol drawingLayerView,
                                      float startLeft, float startTop, float startScale, float startRotate);

        /**
         * size is the number of views in moveView; moveLayer always passes 1.
         */
        void onDrawingLayerMove(DrawingView drawingView, int size, List<DrawingLayerViewProtocol> moveView);

        /**
         * The bounds are left, top, right, bottom, built by addPhotoLayer as x, y, x + width, y +
         * height.
         */
        void onDrawingLayerBitmap(DrawingView drawingView, Bitmap bitmap, UUID layer,
                                  double left, double top, double right, double bottom);

        /**
         * Holds the uuidToBytes form of each layer that was found and removed; unknown ids are not
         * included.
         */
        void onDrawingLayerRemove(DrawingView drawingView, List<byte[]> shapeIds);
    }

    /** Told when an element has been drawn to its end. */
    public interface DrawFinishListener {
        /**
         * Called by endStep for the user's own elements that have a layer view; removeLayer never
         * calls it for room elements.
         */
        void onDrawFinish(DrawingLayerViewProtocol layer);
    }

    /** Told whether undo and redo are possible after the history changed. */
    public interface UndoRedoStateDelegate {
        /**
         * Called through notifyUndoRedo after endStep, addPhotoLayer and removeLayers;
         * cancelTouchDrawing and removeLayer do not call it.
         */
        void onUndoRedoStateChange(DrawingView drawingView, boolean canUndo, boolean canRedo);
    }

    public DrawingStepDelegate stepDelegate;
    public IDrawingPhotoFinishListener photoDelegate;
    public DrawFinishListener sceneListener;
    /**
     * Every create, delete and clear step goes here; redrawSteps reads its steps up to
     * currentIndex.
     */
    public DrawingHistory drawingData = new DrawingHistory();
    /** True while single-finger gestures scroll the board instead of drawing. */
    public boolean drawEnabled;
    /** Layers picked with the selection rectangle, waiting to be deleted. */
    public boolean pendingFlush;
    /**
     * Each uuid here has its view marked as handling; cancelPendingLayers unmarks the views and
     * empties the list.
     */
    public List<UUID> pendingFlushItems = new ArrayList<>();
    /** Pixels of the photos decoded onto this board. */
    public long photoPixelCount;

    private final LayerContainer layerContainer;
    /**
     * The container's children in insertion order; every add and remove goes through addLayerView
     * and removeLayerView so the two stay in step.
     */
    private final List<DrawingLayerViewProtocol> layerViews = new ArrayList<>();
    /** Layers drawn by other members, still receiving points. */
    private final Map<UUID, DrawingLayerViewProtocol> handlingLayers = new HashMap<>();
    private Brush brush;
    /**
     * While this is null, beginDraw ignores room elements, so findLayer later returns null for
     * them.
     */
    private Brush serverBrush;
    /**
     * Set on touch-down and cleared before endStep or a cancel, so callbacks made from there see
     * no open element.
     */
    private DrawingStep currentStep;
    /**
     * Holds at most two points: the anchor from touch-down and the latest finger position.
     */
    private DrawingPath selection;
    /** Nobody listens unless one is set; undo and redo redraw the board themselves. */
    private UndoRedoStateDelegate undoRedoStateDelegate = (view, canUndo, canRedo) -> { };
    private int classRoomDrawHeight;
    private int classRoomDrawSumHeight;
    /**
     * Zero or less means drawImage decodes the picture at full size.
     */
    private long photoSize;
    private int mode = DRAW_MODE;
    private double pagerIndex;
    private int drawScaleMode;
    /**
     * Gates dispatchNativeTouch; false makes it do nothing.
     */
    private boolean nativeTouch;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default; this turns that off for this board.
        setWillNotDraw(false);
        layerContainer = new LayerContainer(context);
        // The container fills this view and holds every layer view.
        addView(layerContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The history starts with a base step, which undo never removes (as after clearDrawing).
        DrawingStep base = drawingData.createStep(UUID.randomUUID(), DrawingLayer.LayerType.BaseDrawing);
        // Marked as a committed Clear step, so redrawSteps treats it as a clear and makes no view
        // for it.
        base.stepType = DrawingStep.StepType.Clear;
        base.committed = true;
    }

    /**
     * The layer views' parent. Its flags choose what a touch does: {@code touch} picks layers with a
     * rectangle, {@code singleTouch} leaves single fingers to the scrolling board, and
     * {@code banTextEdit} keeps the text brush from starting texts.
     */
    public class LayerContainer extends RelativeLayout {
        /**
         * Starts true, so the text brush draws nothing until setBanTextEdit(false).
         */
        private boolean banTextEdit = true;
        private boolean singleTouch;
        private boolean touch;

        public LayerContainer(Context context) {
            super(context);
            setClipChildren(false);
        }

        public void setBanTextEdit(boolean banTextEdit) {
            this.banTextEdit = banTextEdit;
        }

        public void setSingleTouch(boolean singleTouch) {
            this.singleTouch = singleTouch;
        }

        public void setTouch(boolean touch) {
            this.touch = touch;
            // Switching picking off hides the rectangle, but the layers already picked stay in
            // pendingFlushItems.
            if (!touch) {
                stopLayerHandling();
            }
        }

        /** Drops the element being drawn. */
        public void cancelDrawing() {
            cancelTouchDrawing();
        }
    }

    public LayerContainer getLayerContainer() {
        return layerContainer;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DrawingLayerViewProtocol> getLayerViews() {
        return layerViews;
    }

    public DrawingHistory getDrawingData() {
        return drawingData;
    }

    @SuppressWarnings("unchecked")
    public <T extends Brush> T getBrush() {
        // The cast is unchecked; a wrong T fails at the caller's assignment, not here.
        return (T) brush;
    }

    public void setBrush(Brush brush) {
        // Closes the open element first, so it is committed and reported, or dropped if it is an
        // empty text, before the brush changes.
        finishCurrentStep();
        this.brush = brush;
        this.mode = DRAW_MODE;
    }

    /** The brush of the elements received from the room. */
    public void setServerBrush(Brush brush) {
        // beginDraw gives each room element its own copy of this brush.
        this.serverBrush = brush;
    }

    /** The element the user is drawing, or null. */
    public DrawingStep getCurrentDrawingStep() {
        return currentStep;
    }

    public void setDrawFinishListener(DrawFinishListener listener) {
        this.sceneListener = listener;
    }

    public void setIDrawingPhotoFinishListener(IDrawingPhotoFinishListener listener) {
        this.photoDelegate = listener;
    }

    public UndoRedoStateDelegate getUndoRedoStateDelegate() {
        return undoRedoStateDelegate;
    }

    /** Largest picture, in pixels, that {@link #drawImage} puts on the board. */
    public void setPhotoSize(long photoSize) {
        this.photoSize = photoSize;
    }

    public void setClassRoomDrawHeight(int height) {
        this.classRoomDrawHeight = height;
    }

    public void setClassRoomDrawSumHeight(int sumHeight) {
        this.classRoomDrawSumHeight = sumHeight;
    }

    /** Height of all pages; the measured height until it is set. */
    public int getClassRoomDrawSumHeight() {
        // Until a positive sum is set (e.g. still 0), the measured height is used instead.
        return classRoomDrawSumHeight > 0 ? classRoomDrawSumHeight : getMeasuredHeight();
    }

    /** Page position of the board's scroll, e.g. 1.5 half way through the second page. */
    public void setPagerIndex(double pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public void setDrawScaleMode(int drawScaleMode) {
        this.drawScaleMode = drawScaleMode;
    }

    /** PHOTO_MODE ends the element being drawn, so the picture goes on top of it. */
    public void enterMode(int mode) {
        if (mode == PHOTO_MODE) {
            // Closing the open element first keeps an unfinished stroke from staying open under
            // the new picture.
            finishCurrentStep();
        }
        this.mode = mode;
    }

    public void setNativeTouch(boolean nativeTouch) {
        this.nativeTouch = nativeTouch;
    }

    /**
     * After the board was scrolled with two fingers, tells the layers the gesture is over so none
     * keeps a half-handled touch.
     */
    public void dispatchNativeTouch() {
        if (!nativeTouch) return;
        long now = SystemClock.uptimeMillis();
        // A cancel at (0, 0) with no meta state, timed now.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        // The event goes only to the container and its layers, not to this view's onTouchEvent, so
        // the user's open element is not dropped.
        layerContainer.dispatchTouchEvent(cancel);
        // The event came from MotionEvent's pool through obtain, so it is handed back.
        cancel.recycle();
    }

    // ----- layers -----------------------------------------------------------------------------

    private DrawingLayerView addLayerView(DrawingStep step) {
        DrawingLayerView view = new DrawingLayerView(getContext(), step.drawingLayer);
        // z is the number of layers present when the view is added, so newer layers draw above
        // older ones; e.g. the third layer added to an empty board gets z 2.
        view.setZ(layerViews.size());
        // The view starts 1 by 1 pixels.
        layerContainer.addView(view, new RelativeLayout.LayoutParams(1, 1));
        layerViews.add(view);
        // endStep, applyString and cancelTouchDrawing reach the view through this link.
        step.layerView = view;
        return view;
    }

    private void removeLayerView(DrawingLayerViewProtocol view) {
        layerViews.remove(view);
        layerContainer.removeView((View) view);
    }

    /** A layer drawn by another member that is still receiving points. */
    public DrawingLayerViewProtocol findLayer(UUID uuid) {
        // Returns null for the user's own layers, for pictures, and for room layers after
        // removeLayer or removeLayers.
        return handlingLayers.get(uuid);
    }

    /** Any layer on the board. */
    public DrawingLayerViewProtocol getLayerView(UUID uuid) {
        // A linear scan by layer id that returns the first match, or null.
        for (DrawingLayerViewProtocol view : layerViews) {
            if (view.getLayerHierarchy().equals(uuid)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Starts an element received from the room at (x, y), drawn with the server brush.
     */
    public void beginDraw(float x, float y, UUID uuid, int status, double rotate, double scale) {
        if (serverBrush == null) return;
        // The kind of layer follows the brush: a TextBrush makes a text layer, any other brush a
        // drawing layer.
        DrawingLayer.LayerType type = serverBrush instanceof TextBrush
                ? DrawingLayer.LayerType.LayerText : DrawingLayer.LayerType.LayerDrawing;
        // The step and its layer take the room's uuid, so later points and removal can find it.
        DrawingStep step = drawingData.createStep(uuid, type);
        step.brush = serverBrush.copy();
        step.drawingLayer.lockStatus = status;
        step.drawingLayer.rotation = rotate;
        step.drawingLayer.scale = scale;
        step.getPath().addPoint(new DrawingPoint(x, y));
        step.pointerStates = new Brush.PointerStates(new Brush.DrawingPointerState[]{Brush.DrawingPointerState.TouchDown});
        DrawingLayerView view = addLayerView(step);
        // Registered so findLayer can return it for the points that follow; unlike the user's
        // drawing, it does not set currentStep or tell the step delegate.
        handlingLayers.put(uuid, view);
        view.appendWithDrawingStep(step);
    }

    /**
     * Ends a received element: it takes no more points and its step is finished.
     */
    public void removeLayer(UUID uuid) {
        // Taken out of the map first, so later points for this uuid are not found; an unknown uuid
        // or a view with no steps changes nothing.
        DrawingLayerViewProtocol view = handlingLayers.remove(uuid);
        if (view == null || view.getDrawnSteps().isEmpty()) return;
        DrawingStep step = view.getDrawnSteps().get(view.getDrawnSteps().size() - 1);
        // The last drawn step is marked TouchUp and committed, then appended once more so the view
        // draws its end.
        step.pointerStates = new Brush.PointerStates(new Brush.DrawingPointerState[]{Brush.DrawingPointerState.TouchUp});
        step.committed = true;
        view.appendWithDrawingStep(step);
    }

    public void updateLayerBounds(DrawingLayerViewProtocol layerView, float left, float top, float width, float height) {
        // Views of other types are left unchanged.
        if (!(layerView instanceof DrawingLayerView)) return;
        DrawingLayerView view = (DrawingLayerView) layerView;
        // Width and height become right and bottom: left 10 with width 50 gives right 60.
        view.layer.setBounds(new RectF(left, top, left + width, top + height));
        view.applyBounds();
    }

    /**
     * Moves a layer to the given bounds; strokes move their points with it. Unless silent, the move
     * is reported to the step delegate.
     */
    public void moveLayer(UUID uuid, int left, int top, int right, int bottom, boolean silent) {
        DrawingLayerViewProtocol layerView = getLayerView(uuid);
        if (!(layerView instanceof DrawingLayerView)) return;
        DrawingLayerView view = (DrawingLayerView) layerView;
        DrawingLayer layer = view.layer;
        // Strokes and texts that already have bounds shift their points by the change in left and
        // top; pictures and first placements (bounds still null) only get new bounds.
        if (layer.getBounds() != null && layer.getLayerType() != DrawingLayer.LayerType.LayerImage) {
            // E.g. layer.left 100 and a new left of 130 give dx 30, added to every point of every
            // step in the view.
            float dx = left - layer.left;
            float dy = top - layer.top;
            for (DrawingStep step : view.getDrawnSteps()) {
                for (DrawingPoint p : step.getPath().getPoints()) {
                    p.pointX += dx;
                    p.pointY += dy;
                }
            }
        }
        // The points are moved, not scaled, so a change of width or height only changes the
        // bounds.
        layer.setBounds(new RectF(left, top, right, bottom));
        view.applyBounds();
        view.invalidate();
        // Silent moves are not reported.
        if (!silent && stepDelegate != null) {
            List<DrawingLayerViewProtocol> moved = new ArrayList<>();
            moved.add(view);
            stepDelegate.onDrawingLayerMove(this, 1, moved);
        }
    }

    /**
     * Puts a picture on the board at the given bounds. With notify the picture is reported to the
     * step delegate, to be sent to the room.
     */
    public void addPhotoLayer(UUID uuid, Bitmap bitmap, double width, double height, double x, double y,
                              boolean notify, int status, double rotate, double scale) {
        DrawingStep step = drawingData.createStep(uuid, DrawingLayer.LayerType.LayerImage);
        // Pictures are saved in .edb files as the items of DefaultShapeBrush steps.
        step.brush = new DefaultShapeBrush();
        DrawingLayer layer = step.drawingLayer;
        layer.bitmap = bitmap;
        layer.lockStatus = status;
        layer.rotation = rotate;
        layer.scale = scale;
        layer.setBounds(new RectF((float) x, (float) y, (float) (x + width), (float) (y + height)));
        step.committed = true;
        DrawingLayerView view = addLayerView(step);
        view.appendWithDrawingStep(step);
        if (notify && stepDelegate != null) {
            stepDelegate.onDrawingLayerBitmap(this, bitmap, uuid, x, y, x + width, y + height);
        }
        // photoDelegate is told whether or not notify is set.
        if (photoDelegate != null) {
            photoDelegate.onDrawingPhotoFinish(uuid);
        }
        notifyUndoRedo();
    }

    /**
     * Puts the picture file at (left, top), decoded no larger than the photo size, and sends it.
     */
    public void drawImage(String imagePath, int left, int top) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the picture's size, without decoding its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        // Files that cannot be read as an image are logged and skipped.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            EOLogger.i(TAG, "drawImage: not an image " + imagePath);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 keeps two bytes per pixel and no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        // Doubles the sample size until the sampled width times height fits: 4000×3000 with a
        // photoSize of 2,000,000 gives 3,000,000 at 2 and 750,000 at 4, so 4 is used.
        while (photoSize > 0 && (long) (bounds.outWidth / options.inSampleSize) * (bounds.outHeight / options.inSampleSize) > photoSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // A decode that still fails is dropped without a log.
        if (bitmap == null) return;
        enterMode(PHOTO_MODE);
        photoPixelCount += (long) bitmap.getWidth() * bitmap.getHeight();
        // The picture is placed at its decoded size, e.g. 1000×750 after sampling, with a new
        // uuid, no lock, rotation 0 and scale 1.
        addPhotoLayer(UUID.randomUUID(), bitmap, bitmap.getWidth(), bitmap.getHeight(), left, top,
                true, DrawingLayerLockedState.NO_LOCK.getValue(), 0.0, 1.0);
    }

    /**
     * Loads the picture at the url (a cloud image) and puts it at the board's top left, as
     * drawImage does with a file, and sends it.
     */
    public void showPicture(String url) {
        // Unlike drawImage, this path applies no photoSize limit.
        ClassInMedialLoader.Companion.getInstance().downloadImage(getContext(), url, -1, -1, new IClassInCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                // A drawable that is not a BitmapDrawable is ignored.
                if (!(drawable instanceof BitmapDrawable)) return;
                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // post runs the board changes on the UI thread, whatever thread the callback comes
                // on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        enterMode(PHOTO_MODE);
                        photoPixelCount += (long) bitmap.getWidth() * bitmap.getHeight();
                        addPhotoLayer(UUID.randomUUID(), bitmap, bitmap.getWidth(), bitmap.getHeight(), 0, 0,
                                true, DrawingLayerLockedState.NO_LOCK.getValue(), 0.0, 1.0);
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable) {
                // A failed download is only logged; nothing changes on the board.
                EOLogger.i(TAG, "showPicture: " + url + " " + throwable);
            }
        });
    }

    /**
     * Deletes the layers and records a DeleteLayer step for each. With notify the deletion is
     * reported to the step delegate, to be sent to the room.
     */
    public void removeLayers(boolean notify, List<UUID> uuids) {
        List<byte[]> removed = new ArrayList<>();
        for (UUID uuid : new ArrayList<>(uuids)) {
            DrawingLayerViewProtocol view = getLayerView(uuid);
            // Unknown ids are skipped and record no step.
            if (view == null) continue;
            // Removing the uuid from handlingLayers also stops room points from reaching a layer
            // that is still being drawn.
            handlingLayers.remove(uuid);
            removeLayerView(view);
            // The cast assumes every layer view is a DrawingLayerView.
            DrawingStep step = drawingData.createStep(uuid, ((DrawingLayerView) view).layer.getLayerType());
            // Because the DeleteLayer step is in the history, redrawSteps removes this layer again
            // when it reaches that step.
            step.stepType = DrawingStep.StepType.DeleteLayer;
            step.committed = true;
            removed.add(uuidToBytes(uuid));
        }
        // Only reported when something was actually removed.
        if (notify && !removed.isEmpty() && stepDelegate != null) {
            stepDelegate.onDrawingLayerRemove(this, removed);
        }
        // Undo and redo listeners are told even when nothing was removed.
        notifyUndoRedo();
    }

    /**
     * Finishes the element being drawn (told to the delegate when notify is set) and, with redraw,
     * draws every layer again from its steps.
     */
    public void flush(boolean notify, boolean redraw) {
        DrawingStep step = currentStep;
        if (step != null) {
            // The field is cleared before endStep, so callbacks made from there see no open
            // element.
            currentStep = null;
            endStep(step, notify);
        }
        if (redraw) {
            // Redraws only the existing views from their steps; the history is not read again.
            refreshDrawing();
        }
    }

    /** Forgets the layers picked for deletion. */
    public void cancelPendingLayers() {
        for (UUID uuid : pendingFlushItems) {
            DrawingLayerViewProtocol view = getLayerView(uuid);
            // Layers already removed from the board are skipped.
            if (view != null) view.setHandling(false);
        }
        pendingFlushItems.clear();
        pendingFlush = false;
    }

    /** Picks the layer for deletion, as if the selection rectangle had touched it. */
    public void selectElement(UUID uuid) {
        DrawingLayerViewProtocol view = getLayerView(uuid);
        // An unknown uuid leaves the previous picks in place.
        if (view == null) return;
        // A single pick replaces any earlier ones.
        cancelPendingLayers();
        view.setHandling(true);
        pendingFlushItems.add(uuid);
        pendingFlush = true;
    }

    /** Hides the selection rectangle. */
    public void stopLayerHandling() {
        // The picks stay; only the rectangle goes.
        selection = null;
        invalidate();
    }

    /** Takes every layer off the board; the history stays. */
    public void clearLayers() {
        // The open element is committed and reported before its view is thrown away.
        finishCurrentStep();
        cancelPendingLayers();
        // Room elements still being drawn lose their layers, so their later points find nothing.
        handlingLayers.clear();
        layerViews.clear();
        layerContainer.removeAllViews();
    }

    /** Empties the drawing surface before the history is drawn again. */
    public void resetCanvas() {
        // The open element is dropped without ending or cancelling it; its step stays in the
        // history.
        currentStep = null;
        selection = null;
        handlingLayers.clear();
        layerViews.clear();
        layerContainer.removeAllViews();
        invalidate();
    }

    /** Draws the history up to its current step: creates, deletes and clears in order. */
    public void redrawSteps() {
        // Views built during this pass, keyed by layer uuid; the views already on the board are
        // not looked at, so this expects resetCanvas to have run first.
        Map<UUID, DrawingLayerView> views = new HashMap<>();
        List<DrawingStep> steps = drawingData.getSteps();
        // Steps 0 to currentIndex inclusive, within the list: with currentIndex 3 and six steps,
        // steps 0..3 are drawn.
        for (int i = 0; i <= drawingData.currentIndex && i < steps.size(); i++) {
            DrawingStep step = steps.get(i);
            UUID uuid = step.drawingLayer.uuid;
            // A clear removes every view built so far, so only the elements after the last clear
            // remain.
            if (step.stepType == DrawingStep.StepType.Clear) {
                for (DrawingLayerView view : views.values()) removeLayerView(view);
                views.clear();
            } else if (step.stepType == DrawingStep.StepType.DeleteLayer) {
                DrawingLayerView view = views.remove(uuid);
                if (view != null) removeLayerView(view);
            } else if (step.drawingLayer.getLayerType() != DrawingLayer.LayerType.BaseDrawing) {
                DrawingLayerView view = views.get(uuid);
                if (view == null) {
                    view = addLayerView(step);
                    views.put(uuid, view);
                }
                view.appendWithDrawingStep(step);
            }
        }
    }

    /** Draws every layer again. */
    public void refreshDrawing() {
        for (DrawingLayerViewProtocol view : layerViews) {
            view.refreshWithDrawnSteps();
        }
        invalidate();
    }

    // ----- the user's own drawing -------------------------------------------------------------

    /** Drops the element being drawn, as if it was never started. */
    public void cancelTouchDrawing() {
        DrawingStep step = currentStep;
        if (step == null) return;
        currentStep = null;
        // The view goes first, so the element disappears even though its step was already drawn.
        if (step.layerView != null) removeLayerView(step.layerView);
        // Only when the step is the history's current one is it undone; any other step is taken
        // out of the list directly.
        if (drawingData.currentStep() == step) {
            drawingData.undo();
        } else {
            drawingData.getSteps().remove(step);
        }
        // Undo and redo listeners are not told here.
        if (stepDelegate != null) stepDelegate.onDrawingStepCancel(this, step);
    }

    /** Sets the text of the text being written and finishes it. */
    public void applyString(String value) {
        DrawingStep step = currentStep;
        // Does nothing unless the open element is a text.
        if (step == null || !(step.brush instanceof TextBrush)) return;
        step.drawingLayer.text = value;
        step.layerView.appendWithDrawingStep(step);
        if (stepDelegate != null) stepDelegate.onDrawingStepChange(this, step);
        currentStep = null;
        // Reported as a change with the text, then as the end.
        endStep(step, true);
    }

    private void finishCurrentStep() {
        DrawingStep step = currentStep;
        if (step == null) return;
        // A text box left without text is dropped rather than sent empty.
        if (step.brush instanceof TextBrush && (step.drawingLayer.text == null || step.drawingLayer.text.isEmpty())) {
            // cancelTouchDrawing removes both the view and the step, and tells the delegate the
            // step was cancelled.
            cancelTouchDrawing();
        } else {
            // Ends and reports the element without redrawing the other layers.
            flush(true, false);
        }
    }

    private void endStep(DrawingStep step, boolean notify) {
        step.pointerStates = new Brush.PointerStates(new Brush.DrawingPointerState[]{Brush.DrawingPointerState.TouchUp});
        step.committed = true;
        // The final append lets the view draw the element's end state.
        if (step.layerView != null) step.layerView.appendWithDrawingStep(step);
        if (notify && stepDelegate != null) stepDelegate.onDrawingStepEnd(this, step);
        // The draw-finish listener is told even when notify is off.
        if (sceneListener != null && step.layerView != null) sceneListener.onDrawFinish(step.layerView);
        notifyUndoRedo();
    }

    private void notifyUndoRedo() {
        if (undoRedoStateDelegate != null) {
            undoRedoStateDelegate.onUndoRedoStateChange(this, drawingData.hasUndo(), drawingData.hasRedo());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to the parent; a second finger stops the stroke taking
        // points until only one finger is down, and the release then ends it.
        if (drawEnabled || layerContainer.singleTouch || event.getPointerCount() > 1) {
            return false;
        }
        if (layerContainer.touch) {
            return selectLayers(event);
        }
        Brush brush = this.brush;
        // With no brush, or a text brush while texts are banned, the touch-down is not consumed,
        // so the rest of that gesture never reaches this view.
        if (brush == null || (brush instanceof TextBrush && layerContainer.banTextEdit)) {
            return false;
        }
        DrawingPoint point = new DrawingPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // E.g. a text still waiting for applyString is sent, or dropped if it has no text,
                // before the new element starts.
                finishCurrentStep();
                DrawingLayer.LayerType type = brush instanceof TextBrush
                        ? DrawingLayer.LayerType.LayerText : DrawingLayer.LayerType.LayerDrawing;
                // The user's elements get a new random uuid.
                DrawingStep step = drawingData.createStep(UUID.randomUUID(), type);
                step.brush = brush.copy();
                step.getPath().addPoint(point);
                step.pointerStates = new Brush.PointerStates(new Brush.DrawingPointerState[]{Brush.DrawingPointerState.TouchDown});
                addLayerView(step).appendWithDrawingStep(step);
                currentStep = step;
                if (stepDelegate != null) stepDelegate.onDrawingStepBegin(this, step);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                DrawingStep step = currentStep;
                if (step == null || step.brush instanceof TextBrush) return true;
                // The view is updated and the delegate told only when the path accepts the point.
                if (step.getPath().addPoint(point)) {
                    step.pointerStates = new Brush.PointerStates(new Brush.DrawingPointerState[]{Brush.DrawingPointerState.TouchMoving});
                    step.layerView.appendWithDrawingStep(step);
                    if (stepDelegate != null) stepDelegate.onDrawingStepChange(this, step);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                DrawingStep step = currentStep;
                // A text waits for applyString.
                if (step == null || step.brush instanceof TextBrush) return true;
                // Without a delegate, the accepted point stays in the path and endStep's append
                // draws it.
                if (step.getPath().addPoint(point) && stepDelegate != null) {
                    step.layerView.appendWithDrawingStep(step);
                    stepDelegate.onDrawingStepChange(this, step);
                }
                currentStep = null;
                endStep(step, true);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the element and its step.
                cancelTouchDrawing();
                return true;
            default:
                return true;
        }
    }

    /**
     * Draws the selection rectangle with the board's brush; on release the layers it touches are
     * picked for deletion.
     */
    private boolean selectLayers(MotionEvent event) {
        DrawingPoint point = new DrawingPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drag forgets the earlier picks and starts the rectangle at its anchor.
                cancelPendingLayers();
                selection = new DrawingPath();
                selection.addPoint(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selection != null) {
                    // The path keeps the anchor and the latest point: after moves to B and then C
                    // it holds the anchor and C.
                    if (selection.getPoints().size() > 1) selection.getPoints().remove(selection.getPoints().size() - 1);
                    selection.addPoint(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selection != null && !selection.getPoints().isEmpty()) {
                    DrawingPoint a = selection.getPoints().get(0);
                    // min and max order the corners, so the rectangle is right whatever the drag
                    // direction; it is built from the release point, not from the last move.
                    RectF rect = new RectF(Math.min(a.pointX, point.pointX), Math.min(a.pointY, point.pointY),
                            Math.max(a.pointX, point.pointX), Math.max(a.pointY, point.pointY));
                    for (DrawingLayerViewProtocol layerView : layerViews) {
                        View view = (View) layerView;
                        // The layer's frame in the container's coordinates.
                        RectF bounds = new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        // A tap with no drag gives a zero-size rectangle, which still picks a
                        // layer whose frame strictly contains that point.
                        if (RectF.intersects(rect, bounds)) {
                            layerView.setHandling(true);
                            pendingFlushItems.add(layerView.getLayerHierarchy());
                        }
                    }
                    // True only when at least one layer was picked.
                    pendingFlush = !pendingFlushItems.isEmpty();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The rectangle is dropped and nothing is picked.
                selection = null;
                break;
            default:
        }
        invalidate();
        // Picking consumes the whole gesture, so moves and the release keep coming here.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the rectangle lies above every layer; it needs two points
        // and the user's brush, and without a brush nothing is shown even though picking still
        // works.
        if (selection != null && brush != null && selection.getPoints().size() > 1) {
            brush.drawPath(canvas, selection, new Brush.DrawingOptions());
        }
    }
}
