/*
 * Shows one homework photo page with a drawing layer over it and lets the user page, zoom, rotate
 * and fit it. Geometry is held as ratios of the usable area viewWidth by viewHeight: centre ratios
 * place the photo's centre and scale ratios give its size. applyScaleAndCenter turns them into
 * pixels, and updateLayout gives the photo and drawing views identical margins and size, moving
 * negative offsets into scrolling. Local edits end with onDocumentSendMessage, whose payload
 * getEoHomeworkPhotoEdit builds, while setPhotoState applies incoming state. A page turn clears
 * the drawing, requests that page's footprints by its whiteboard mole and downloads its image.
 */
package app.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.JsonHelper;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.DocumentFloatingLayerView;
import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingElementFinishListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;
import cn.galsalor.liveroom.entity.HomeWorkPhotoEditImageInfo;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer;
import cn.galsalor.liveroom.interfaces.IDrawingData;
import cn.galsalor.liveroom.widget.HVScrollView;
import cn.galsalor.loader.ClassInMedialLoader;
import cn.galsalor.protocol.liveroom.FootPrint;

import java.util.ArrayList;
import java.util.List;

public class HomeworkPhotoDocument extends BaseDocumentView implements IDrawingData {

    public static final int DEFAULT_ZERO = 0;

    public ImageView photoView;

    public EoDrawingView drawView;

    public HVScrollView scrollView;

    public DocumentFloatingLayerView floatingLayer;

    /**
     * Pages parsed from photoJson. currentPhotoIndex indexes into this list and stays -1 until a
     * page is chosen.
     */
    public List<HomeWorkPhotoEditImageInfo> photos = new ArrayList<>();

    public int currentPhotoIndex = -1;

    /**
     * 当前图片旋转角度
     */
    public int rotation = 0;

    /**
     * 中心点比例
     */
    public double centerRatioX = 0;
    /**
     * A centre ratio of 0.5, 0.5 puts the photo's centre in the middle of the usable area. A scale
     * ratio of 1 makes that side as long as the area's side.
     */
    public double centerRatioY = 0;

    /**
     * 图片大小比例
     */
    public double scaleX = 0;
    public double scaleY = 0;

    /**
     * 画笔缩放因子
     */
    public float drawScale = 1f;

    /**
     * 文档显示区域尺寸
     */
    public int viewWidth;
    /**
     * Both sizes exclude the title bar or maximum-view header, so every ratio is relative to the
     * area the photo can actually use.
     */
    public int viewHeight;

    public float photoScale;

    /**
     * 当前图片尺寸
     */
    public float bitmapWidth = DEFAULT_ZERO;
    /**
     * These are the dimensions of the bitmap as currently shown. rotatePhoto updates them, so a 90
     * degree turn swaps them, and zoom steps and fitToScreen read them.
     */
    public float bitmapHeight = 0;

    public int drawState;


    /**
     * Pen colour, pen size and text size are stored even outside the matching mode, so the next
     * penOperation or textOperation picks them up.
     */
    public int penColor;
    public int penSize;

    public int textSize;

    @Override
    public void setCurrentDrawState(int state) {
        drawState = state;
    }

    @Override
    public void setDrawTextSize(int fontSize) {
        if (getDrawView() == null) {
            return;
        }
        textSize = fontSize;
        if (!getDrawView().isTextMode()) {
            return;
        }
        textOperation();
    }

    @Override
    public void setDrawPenSize(int lineWidth) {
        if (getDrawView() == null) {
            return;
        }
        penSize = lineWidth;
        if (!getDrawView().isPenMode()) {
            return;
        }
        penOperation();
    }

    /**
     * This is the unrotated source image. rotatePhoto always derives the shown bitmap from it, so
     * successive turns never compound.
     */
    public Bitmap currentBitmap;
    public String photoJson = "";

    public HomeworkPhotoDocument(Context context) {
        super(context);
    }


    public void setLoginId(long loginId) {
        if (drawView != null) {
            drawView.setLoginId(loginId);
        }
    }


    /**
     * Packages what peers need to reproduce this view. The scale ratios go out as width and
     * height, alongside the centre ratios, page index, rotation and the raw photo JSON.
     */
    public WidgetStudentAnswer.EoHomeworkPhotoEdit getEoHomeworkPhotoEdit() {
        WidgetStudentAnswer.EoHomeworkPhotoEdit eoHomeworkPhotoEdit = new WidgetStudentAnswer.EoHomeworkPhotoEdit();
        eoHomeworkPhotoEdit.setPhotoJson(photoJson);
        eoHomeworkPhotoEdit.setCenterX(centerRatioX);
        eoHomeworkPhotoEdit.setCenterY(centerRatioY);
        eoHomeworkPhotoEdit.setWidth(scaleX);
        eoHomeworkPhotoEdit.setHeight(scaleY);
        eoHomeworkPhotoEdit.setPhotoIndex(currentPhotoIndex);
        eoHomeworkPhotoEdit.setPhotoRotating(rotation);
        return eoHomeworkPhotoEdit;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.class_room_document_homework, viewGroup);
    }

    @Override
    public void onMoveOffset(float width, float height) {
        viewWidth = (int) width;
        // The height excludes the title bar, matching how zoomTo measures the area.
        viewHeight = (int) (height - titleLayout.getLayoutParams().height);
        // The scale ratios keep the photo's current pixel size relative to the new area. Both
        // centre ratios come out as 0.5 (for example 400 / 800), so the photo is re-centred before
        // the state is sent.
        scaleX = ((float) photoView.getLayoutParams().width) / viewWidth;
        scaleY = ((float) photoView.getLayoutParams().height) / viewHeight;
        centerRatioX = ((float) viewWidth / 2) / viewWidth;
        centerRatioY = ((float) viewHeight / 2) / viewHeight;
        applyScaleAndCenter();
        getDocumentViewListener().onDocumentSendMessage(self);
    }

    @Override
    public void maximize(int left, int top, int width, int height) {
        super.maximize(left, top, width, height);
        this.viewWidth = width;
        viewHeight = height - getMaximumShowViews().getLayoutParams().height;
        // Before the image has loaded, only the area is recorded. After loading, the photo is
        // re-centred at its current pixel size.
        if (loaded) {
            centerPhoto();
            layoutPhoto();
        }
    }

    @Override
    public void zoomTo(int left, int top, int width, int height) {
        super.zoomTo(left, top, width, height);
        this.viewWidth = width;
        viewHeight = height - titleLayout.getLayoutParams().height;
        if (loaded) {
            centerPhoto();
            layoutPhoto();
        }
    }

    @Override
    public void onChildClick(View documentContent) {
        // Binds the photo and drawing views. Every pager, zoom, rotate and fit button, in both the
        // floating layer and the default bar, routes to onClick.
        photoView = documentContent.findViewById(R.id.class_room_document_photo_edit_iv);
        drawView = documentContent.findViewById(R.id.class_room_document_photo_drawing_dv);
        drawView.setDisableTouchDraw(false);//默认支持触屏操作
        drawView.setDrawScaleMode(1);
        drawView.setDrawingViewTextScale(2.7f);
        documentContent.findViewById(R.id.cm_document_default_top_or_down_rl).setVisibility(View.GONE);
        documentContent.findViewById(R.id.rl_page_info).setVisibility(View.GONE);
        documentContent.findViewById(R.id.cm_document_homework_rl).setVisibility(View.VISIBLE);
        floatingLayer = (DocumentFloatingLayerView) documentContent.findViewById(R.id.class_room_document_homework_supernatant);
        floatingLayer.findViewById(R.id.cm_document_homework_pager_left).setOnClickListener(this);
        floatingLayer.findViewById(R.id.cm_document_homework_pager_right).setOnClickListener(this);
        floatingLayer.findViewById(R.id.cm_document_homework_small).setOnClickListener(this);
        floatingLayer.findViewById(R.id.cm_document_homework_big).setOnClickListener(this);
        floatingLayer.findViewById(R.id.cm_document_homework_rotating).setOnClickListener(this);
        floatingLayer.findViewById(R.id.cm_document_homework_adapt).setOnClickListener(this);
        documentContent.findViewById(R.id.cm_document_homework_default_pager_left).setOnClickListener(this);
        documentContent.findViewById(R.id.cm_document_homework_default_pager_right).setOnClickListener(this);
        documentContent.findViewById(R.id.cm_document_homework_default_small).setOnClickListener(this);
        documentContent.findViewById(R.id.cm_document_homework_default_big).setOnClickListener(this);
        documentContent.findViewById(R.id.cm_document_homework_default_rotating).setOnClickListener(this);
        documentContent.findViewById(R.id.cm_document_homework_default_adapt).setOnClickListener(this);
        scrollView = documentContent.findViewById(R.id.cm_document_scroll);
        // Panning starts off so drags draw instead of scroll. documentOperation turns it on.
        scrollView.setStartTouch(false);
        scrollView.setOnScrollCompleteListener(new ScrollCompleteHandler(this));
    }

    @Override
    public void onMaximized() {
        floatingLayer.setLayerVisible(false, false);
    }

    public void applyMinimumSize(float screenRatioX, float screenRatioY) {
        // The minimum size is a base size scaled by the screen ratios, with the title bar height
        // added to the height.
        setDocumentViewMinimumWidth((int) (603 * screenRatioX));
        setDocumentViewMinimumHeight((int) (361 * screenRatioY) + getTitle_LinearLayout().getLayoutParams().height);
    }

    @Override
    public void onContentReady(View documentContent) {
        BaseDocumentView document = addDragLayer().bindMaximumView(documentContent.findViewById(R.id.class_room_document_below_layout), true);
        documentContent.findViewById(R.id.cm_document_little_delete_iv).setOnClickListener(document);
        BaseDocumentView owner = document.self;
        documentContent.findViewById(R.id.document_minimize).setOnClickListener(owner);
        owner.self.setOnClickTarget(documentContent.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermissions);
        //设置全屏按钮
        setFullScreenScaleView(documentContent.findViewById(R.id.cm_document_scale_iv));
    }

    public final void sendPhotoRequest(String moleId) {
        // The canvas is cleared first so the footprints requested for this mole land on an empty
        // page.
        clearAll();
        RoomBasicCompat.Companion.useController(new FootpathSender(moleId));
    }

    @Override
    public void onLayoutChanged() {
        // The floating control layer reappears after a layout change unless a touch is in progress
        // or the size type is 19.
        if (!touching && getDocumentSizeType() != 19) {
            floatingLayer.setLayerVisible(true, true);
        }
    }

    @Override
    public void checkDrawingViewElementState() {
        getDrawView().syncNativeTouch();
    }

    private String getWhiteBoardMole() {
        // Returns an empty string when the list is empty or the current entry is null.
        return photos.size() > 0 && photos.get(currentPhotoIndex) != null ? photos.get(currentPhotoIndex).getWhiteBoardMole() : "";
    }

    private String getPhotoSrc() {
        return photos.size() > 0 && photos.get(currentPhotoIndex) != null ? photos.get(currentPhotoIndex).getSrc() : "";
    }

    @Override
    public void clearAll() {
        drawView.clearDrawing();
    }

    @Override
    public void deleteOperation() {
        getDrawView().flushDrawing();
    }

    @Override
    public void documentOperation() {
        // In document mode, pending drawing work is cancelled and the scroll view takes touches so
        // the photo can be panned.
        getDrawView().cancelHandling();
        getDrawView().setDisableTouchDraw(false);//画笔画图
        scrollView.setStartTouch(true);//滚动文档
    }

    @Override
    public void editOperation() {
        // Edit mode selects with a rectangle and stops panning so drags reach the drawing view.
        getDrawView().setRectangleMode();
        scrollView.setStartTouch(false);
    }

    @Override
    public void onRefresh() {
        // Re-requests every footprint of the current page, with the canvas cleared first by
        // sendPhotoRequest.
        if (getDrawView() != null) {
            //请求当前图片所有足迹
            String moleId = getWhiteBoardMole();
            sendPhotoRequest(moleId);
        }
    }

    /**
     * Told where the photo lies inside the window once a page image is shown.
     */
    public interface ZoomListener {
        void callBackZoomFramesCoordinate(RectF frame);
    }

    public ZoomListener zoomListener;

    public ZoomListener getZoomListener() {
        return zoomListener;
    }

    /**
     * The photo's frame in the window's content coordinates.
     */
    public RectF getClipFrames() {
        // Built from the photo view's laid-out edges, so margins set by updateLayout show here
        // only after the next layout pass.
        return new RectF(photoView.getLeft(), photoView.getTop(), photoView.getRight(), photoView.getBottom());
    }

    @Override
    public EoDrawingView getDrawView() {
        return drawView;
    }

    public String getPhotoJson() {
        return photoJson;
    }

    @Override
    public void onDestroyContent() {
        // The drawing view is released first. Pending handler posts are then dropped so none run
        // after the views are gone.
        getDrawView().release();
        removeAllViews();
        handler.removeCallbacksAndMessages(null);
        floatingLayer.release();
    }


    /**
     * The step listener forwards footpaths and palettes to the controller. The operation listener
     * ignores its events.
     */
    public IDrawingElementFinishListener elementFinishListener = new DrawingFinishListener(this);

    public IDrawingStepListener stepListener = new DrawingStepListener();

    public IDrawingViewOperationListener operationListener = new DrawingOperationListener();


    @Override
    public void handleFootPrint(List<FootPrint> footPrints) {
        EoDrawingView drawingView = drawView;
        if (drawingView != null) {
            // The text scale is the canvas's measured width over 1280, so a canvas 640 pixels wide
            // gives 0.5.
            drawingView.setTextScale(drawingView.getMeasuredWidth() / 1280.0F);
            drawingView.setClassRoomWidthScale(drawScale);
            drawingView.appendFootPrints(footPrints);
        }
    }


    public void fitToScreen() {
        // The aspect ratio decides which side fills the area. For example, a 1000 x 500 bitmap
        // (ratio 2) in an 800 x 600 area (ratio 1.33) takes the else branch: scaleX is 1 and
        // scaleY is 800 / 2 / 600, about 0.67. centerPhoto then resets both centres to 0.5.
        float ratio = bitmapWidth / bitmapHeight;
        if (ratio < (float) viewWidth / viewHeight) {
            scaleY = 1;
            scaleX = ((float) viewHeight * ratio / viewWidth);
        } else {
            scaleX = 1;
            scaleY = ((float) viewWidth / ratio / viewHeight);
        }
        centerPhoto();
    }

    public void setPhotoState(int page, int rotate, double centerX, double centerY, double scaleX, double scaleY) {//页与页之间的切换
        // Only an actual page change triggers a download. The view's tag is set to the requested
        // source, and loaded turns false until something sets it again.
        if (currentPhotoIndex != page) {
            currentPhotoIndex = page;
            String photoSrc = getPhotoSrc();
            String moleId = getWhiteBoardMole();
            photoView.setTag(photoSrc);
            loaded = false;
            ClassInMedialLoader.Companion.getInstance().downloadImage(context, photoSrc, 0, 0, new PageImageCallback(this, photoSrc, moleId));
        }
        // Any difference in the four geometry values overwrites all four. They are applied now
        // only if the image is loaded; otherwise they are just stored.
        if (this.centerRatioX != centerX || this.centerRatioY != centerY || this.scaleX != scaleX || this.scaleY != scaleY) {
            this.centerRatioX = centerX;
            this.centerRatioY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;

            if (loaded) {
                applyScaleAndCenter();
            }
        }
        // Rotation follows the same rule: it is stored always and applied only once loaded.
        if (this.rotation != rotate) {
            this.rotation = rotate;
            if (loaded) {
                rotatePhoto(rotate);
            }
        }
    }

    public void setHomeworkPhotos(String photoJson) {
        this.photoJson = photoJson;
        // Type 16 holds one photo object, which is appended. Other types replace the whole list
        // with a parsed array, so the document type must be set before this call.
        if (getDocumentType() == 16) {
            HomeWorkPhotoEditImageInfo infoJson = JsonHelper.jsonToObject(photoJson, HomeWorkPhotoEditImageInfo.class);
            if (infoJson != null) {
                photos.add(infoJson);
            }
        } else {
            photos = JsonHelper.jsonToList(photoJson, HomeWorkPhotoEditImageInfo[].class);
        }
    }

    @Override
    public void setDocumentType(int documentType) {
        super.setDocumentType(documentType);
        if (documentType == 16) {
            // A single-photo document hides both pager bars.
            getDocumentContent().findViewById(R.id.cm_document_homework_pager_ll).setVisibility(View.INVISIBLE);
            getDocumentContent().findViewById(R.id.cm_document_homework_default_pager_ll).setVisibility(View.INVISIBLE);
        }
    }

    public void setCid(long userCid) {

    }

    public void setCurrentPhotoIndex(int currentPhotoIndex) {
        this.currentPhotoIndex = currentPhotoIndex;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
        if (photoView != null) {
            photoView.setImageBitmap(currentBitmap);
        }
    }

    //放大缩小
    public final void zoomPhoto(boolean isZoom) {
        // Each zoom step is 5% of the bitmap size. A 1000 x 500 bitmap at 400 x 300 zooms in to
        // 450 x 325.
        float w = bitmapWidth * 0.05f;
        float h = bitmapHeight * 0.05f;
        float width = isZoom ? photoView.getLayoutParams().width + w : photoView.getLayoutParams().width - w;
        float height = isZoom ? photoView.getLayoutParams().height + h : photoView.getLayoutParams().height - h;
        // If either side falls below two steps, both sides snap to two steps (100 x 50 in the
        // example). If either side exceeds four times the bitmap, both sides snap to that cap.
        if (width < w * 2 || height < h * 2) {
            width = w * 2;
            height = h * 2;
        }
        float absoluteLeft;
        float absoluteTop;
        if (width > bitmapWidth * 4 || height > bitmapHeight * 4) {
            width = bitmapWidth * 4;
            height = bitmapHeight * 4;
        }
        scaleX = width / viewWidth;
        scaleY = height / viewHeight;
        // When the photo overflows both sides, both centre ratios are 0.5 and updateLayout scrolls
        // the overflow. Otherwise, an overflowing side keeps its left or top at 0: a width of 1000
        // in an 800 area gives centerRatioX 500 / 800 = 0.625, so left = 500 - 500 = 0.
        if (width > viewWidth && height > viewHeight) {
            absoluteLeft = Math.min(viewWidth, width) / 2;
            absoluteTop = Math.min(viewHeight, height);
        } else {
            absoluteLeft = Math.max(viewWidth, width) / 2;
            absoluteTop = Math.max(viewHeight, height);
        }
        float top = absoluteTop / 2;
        centerRatioX = (absoluteLeft) / viewWidth;
        centerRatioY = top / viewHeight;
    }

    /**
     * 设置照片索引（越界时自动纠正）
     *
     * @param index 要设置的照片索引
     */
    public final void setPhotoIndex(int index) {
        // Clamps into range, so 5 with three photos becomes 2. With an empty list the upper bound
        // is -1, so any index ends as -1.
        if (index < 0) {
            index = 0;
        }
        if (index > photos.size() - 1) {
            index = photos.size() - 1;
        }
        if (currentPhotoIndex == index) {
            return;
        }
        currentPhotoIndex = index;

        // Rotation resets only when the page really changes. The bitmap is not re-rotated here.
        rotation = 0;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int itemId = view.getId();
        if (itemId == R.id.cm_document_homework_default_pager_left || itemId == R.id.cm_document_homework_pager_left) {
            //上一页
            boolean preCanClick = (currentPhotoIndex - 1) >= 0 && (currentPhotoIndex - 1) <= photos.size() - 1;
            if (!preCanClick) {
                return;
            }
            setPhotoIndex(currentPhotoIndex - 1);
            String moleId = getWhiteBoardMole();
            // The new page's footprints are requested before its image download starts. The
            // callback carries the source and mole as they were at request time.
            sendPhotoRequest(moleId);

            String photoSrc = getPhotoSrc();
            String moleID = getWhiteBoardMole();
            ClassInMedialLoader.Companion.getInstance().downloadImage(context, photoSrc, 0, 0, new PhotoLoadCallback(this, photoSrc, moleID));
        } else if (itemId == R.id.cm_document_homework_default_pager_right || itemId == R.id.cm_document_homework_pager_right) {
            //下一页
            boolean nextCanClick = (currentPhotoIndex + 1) >= 0 && (currentPhotoIndex + 1) <= photos.size() - 1;
            if (!nextCanClick) {
                return;
            }
            setPhotoIndex(currentPhotoIndex + 1);
            String moleId = getWhiteBoardMole();
            sendPhotoRequest(moleId);
            String photoSrc = getPhotoSrc();
            String moleID = getWhiteBoardMole();
            ClassInMedialLoader.Companion.getInstance().downloadImage(context, photoSrc, 0, 0, new PhotoLoadCallback(this, photoSrc, moleID));
        } else if (itemId == R.id.cm_document_homework_default_small || itemId == R.id.cm_document_homework_small) {
            // Each zoom recomputes the ratios, lays out the views, then sends the new state.
            zoomPhoto(false);
            applyScaleAndCenter();
            getDocumentViewListener().onDocumentSendMessage(self);
        } else if (itemId == R.id.cm_document_homework_default_big || itemId == R.id.cm_document_homework_big) {
            zoomPhoto(true);
            applyScaleAndCenter();
            getDocumentViewListener().onDocumentSendMessage(self);
        } else if (itemId == R.id.cm_document_homework_default_rotating || itemId == R.id.cm_document_homework_rotating) {
            // Rotating clears and reloads the page's footprints, turns the bitmap 90 degrees
            // further, and refits the swapped dimensions before laying out and sending.
            sendPhotoRequest(getWhiteBoardMole());
            rotatePhoto(rotation + 90);
            fitToScreen();
            applyScaleAndCenter();
            getDocumentViewListener().onDocumentSendMessage(self);
        } else if (itemId == R.id.cm_document_homework_default_adapt || itemId == R.id.cm_document_homework_adapt) {
            //适当位置和缩放矫正
            fitToScreen();
            applyScaleAndCenter();
            getDocumentViewListener().onDocumentSendMessage(self);
        }
    }

    /**
     * 应用缩放和中心位置
     */
    public final void applyScaleAndCenter() {
        double cx = centerRatioX;
        double width = viewWidth;
        double cy = centerRatioY;
        double height = viewHeight;
        float w = (float) (scaleX * width);
        float h = (float) (scaleY * height);
        // For example, in an 800 x 600 area with centres 0.5 and scales 0.5, the photo is 400 x
        // 300 with left 400 - 200 = 200 and top 300 - 150 = 150.
        updateLayout((float) (cx * width) - w / 2, (float) (cy * height) - h / 2, w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped while animating or before the container has a width. The layout is posted so it
        // runs after the current size pass.
        if (!animating && getContainerWidth() != 0) {
            viewWidth = w;
            viewHeight = h - getMaximumShowViews().getLayoutParams().height;
            post(new Runnable() {
                @Override
                public void run() {
                    applyScaleAndCenter();
                }
            });
        }
    }

    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);
        // Window dragging follows hasPermissions as set by the base call, and the floating layer
        // is paused with the incoming flag.
        setTouchMove(hasPermissions);
        floatingLayer.setPaused(permissions);
    }

    /**
     * 更新图片布局及画板布局位置
     *
     * @param left   照片 left
     * @param top    照片 top
     * @param width  照片 width
     * @param height 照片 height
     */
    public final void updateLayout(float left, float top, float width, float height) {
        float sx = 0;
        float sy = 0;
        // A negative offset becomes a scroll instead of a margin. For example, left -100 gives a
        // scroll x of 100 and a margin of 0, so the photo's left part is scrolled out of view.
        if (left < 0) {
            sx = Math.abs(left);
            left = 0;
        }
        if (top < 0) {
            sy = Math.abs(top);
            top = 0;
        }

        scrollView.scrollTo((int) sx, (int) sy);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        photoView.setLayoutParams(layoutParams);

        // The drawing view copies the photo's margins and size exactly, so strokes stay registered
        // to the photo.
        FrameLayout.LayoutParams drawParams = (FrameLayout.LayoutParams) drawView.getLayoutParams();
        drawParams.leftMargin = layoutParams.leftMargin;
        drawParams.topMargin = layoutParams.topMargin;
        drawParams.width = layoutParams.width;
        drawParams.height = layoutParams.height;
        drawView.setLayoutParams(drawParams);
        // ScaleUpdateTask is posted so it runs after the new layout params have been applied.
        post(new ScaleUpdateTask(this));
    }

    /**
     * 采用滚动的方式适当显示
     */
    public final void layoutPhoto() {
        // Keeps the photo's current pixel size and only re-places it around the centre ratios.
        // maximize and zoomTo use this when the area changes.
        float centerX = (float) (centerRatioX * viewWidth);
        float centerY = (float) (centerRatioY * viewHeight);

        float w = photoView.getLayoutParams().width;
        float h = photoView.getLayoutParams().height;

        updateLayout(centerX - w / 2, centerY - h / 2, w, h);
    }

    /**
     * Takes the centre ratios from the scroll position after the photo was dragged, so the state
     * sent next shows the part of the photo now in the middle of the window.
     */
    public void updateScrollState() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        float width = params.width;
        float height = params.height;
        if (viewWidth > 0) {
            // The centre is the margin plus half the size minus the scroll. For example, margin 0,
            // width 1200 and scroll 200 in an 800 area give (600 - 200) / 800 = 0.5.
            centerRatioX = (params.leftMargin + width / 2f - scrollView.getScrollX()) / viewWidth;
        }
        if (viewHeight > 0) {
            centerRatioY = (params.topMargin + height / 2f - scrollView.getScrollY()) / viewHeight;
        }
    }

    /**
     * 将图片居中显示
     */
    public final void centerPhoto() {
        float photoCenterX = (float) viewWidth / 2;
        float photoCenterY = (float) viewHeight / 2;

        float photoScrollX = (float) photoView.getLayoutParams().width / 2 - scrollView.getScrollX();
        float photoScrollY = (float) photoView.getLayoutParams().height / 2 - scrollView.getScrollY();
        // Only the centre ratios change here. The pixel values computed above go to the debug log,
        // and the caller must lay out afterwards.
        centerRatioX = 0.5;
        centerRatioY = 0.5;
        EOLogger.d(".document", "photoCenterX = " + photoCenterX + "  " + photoCenterY + "  " + photoScrollX + "  " + photoScrollY
                + "  " + scrollView.getScrollY() + "  " + scrollView.getScrollX() + "  " + centerRatioX + "  " + centerRatioY);

    }

    @Override
    public void penOperation() {
        getDrawView().cancelHandling();
        // The chosen size and colour are used only when penSize is not -1 and penColor is not -2.
        // Otherwise the default brush is set.
        if (penSize != -1 && penColor != -2)
            getDrawView().setPenModeNoText(drawScale, penSize, penColor);
        else
            getDrawView().setDrawPenMode(drawScale);//默认笔刷
        scrollView.setStartTouch(false);
    }

    @Override
    public void textOperation() {
        // Text mode is refused until the document reports it has loaded.
        if (!getLoad())
            return;
        getDrawView().cancelHandling();
        // The same check applies to the text size. The fallback is pen mode with 24.
        if (textSize != -1 && penColor != -2)
            getDrawView().setTextBrushMode(drawScale, textSize, penColor);
        else
            getDrawView().setPenMode(drawScale, 24);
        scrollView.setStartTouch(false);
    }

    @Override
    public void setDrawPenColor(int color) {
        if (getDrawView() == null) {
            return;
        }
        penColor = color;
        // A colour change applies at once to whichever of pen or text mode is active.
        if (getDrawView().isPenMode()) {
            penOperation();
        }
        if (getDrawView().isTextMode()) {
            textOperation();
        }

    }

    public final void rotatePhoto(int rotate) {
        // Only values of 360 or more wrap, and they wrap to 0. For example, 270 + 90 gives 0,
        // which shows the source bitmap unchanged.
        if (rotate >= 360) {
            rotate = 0;
        }
        // Without a bitmap the call returns before storing the angle, so rotation keeps its old
        // value.
        if (currentBitmap == null) {
            return;
        }
        rotation = rotate;
        if (rotation == 0) {
            bitmapWidth = currentBitmap.getWidth();
            bitmapHeight = currentBitmap.getHeight();
            photoView.setImageBitmap(currentBitmap);
        } else {
            float x = (float) (centerRatioX * viewWidth);
            float y = (float) (centerRatioY * viewHeight);
            Matrix m = new Matrix();
            m.setRotate(rotation, x, y);
            // A fresh rotated copy is made from the source each time. Its bounds come from the
            // rotated size, so a 1000 x 500 source at 90 degrees becomes 500 x 1000.
            Bitmap newBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), m, true);
            bitmapWidth = newBitmap.getWidth();
            bitmapHeight = newBitmap.getHeight();
            photoView.setImageBitmap(newBitmap);
        }
    }


}
