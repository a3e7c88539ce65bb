// Stand-in for the vendor's modified AndroidPdfViewer PDFView (com.eeoa.eopdf, not served by any
// registry). It renders with Android's own android.graphics.pdf.PdfRenderer: the pages stand one under
// the other, fitted to the view, `spacing` pixels apart, and the view scrolls through them vertically.
// Offsets (jumpTo, moveTo, getPageOffset, the scroll callbacks) are document pixels at the current fit.
// A move reports itself through OnPdfScrollListener with the PdfCallBackType the caller gave (touch
// scrolling reports NATIVE).
package com.eeoa.eopdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.eeoa.eopdf.listener.OnErrorListener;
import com.eeoa.eopdf.listener.OnLoadCompleteListener;
import com.eeoa.eopdf.listener.OnNativePageScrollListener;
import com.eeoa.eopdf.listener.OnPageChangeListener;
import com.eeoa.eopdf.listener.OnPageErrorListener;
import com.eeoa.eopdf.listener.OnPdfScrollListener;
import com.eeoa.eopdf.listener.OnPdfSizeChangeListener;
import com.eeoa.eopdf.listener.OnRenderListener;
import com.eeoa.eopdf.listener.PdfCallBackType;
import com.eeoa.eopdf.util.FitPolicy;

import java.io.File;

public class PDFView extends View {
    private Configurator config;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int[][] pageSizes = new int[0][];   // original page sizes (points)
    private int[] pageTops = new int[0];         // page tops at the current fit
    private int[] pageHeights = new int[0];
    private int[] pageWidths = new int[0];
    private int totalHeight;
    private float yOffset;
    private int currentPage = -1;
    private boolean rendered;
    private boolean sizeChanging;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final LruCache<Integer, Bitmap> bitmaps = new LruCache<Integer, Bitmap>(6) {
        @Override
        protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
            oldValue.recycle();
        }
    };
    private final GestureDetector gestures;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only vertical finger scrolling is handled in this stub, while AndroidPdfViewer's PDFView
        // also flings and zooms by pinch and double tap.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveTo(0, -(yOffset + distanceY), false, PdfCallBackType.NATIVE);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(Configurator configurator) {
        recycle();
        config = configurator;
        try {
            descriptor = ParcelFileDescriptor.open(configurator.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int count = renderer.getPageCount();
            pageSizes = new int[count][];
            for (int i = 0; i < count; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                pageSizes[i] = new int[]{page.getWidth(), page.getHeight()};
                page.close();
            }
        } catch (Throwable t) {
            recycle();
            if (configurator.errorListener != null) configurator.errorListener.onError(t);
            return;
        }
        layoutPages(getWidth(), getHeight());
        if (config.loadListener != null) config.loadListener.loadComplete(pageSizes.length);
        jumpTo(config.defaultPage, false, PdfCallBackType.EMPTY);
        invalidate();
    }

    /** Fits every page to a view of the given size and returns the document height. */
    private int layoutPages(int width, int height) {
        int count = pageSizes.length;
        pageTops = new int[count];
        pageHeights = new int[count];
        pageWidths = new int[count];
        int top = 0;
        int spacing = config == null ? 0 : config.spacing;
        FitPolicy policy = config == null ? FitPolicy.WIDTH : config.fitPolicy;
        for (int i = 0; i < count; i++) {
            float pw = pageSizes[i][0], ph = pageSizes[i][1];
            float scale = width / pw;
            if (policy == FitPolicy.HEIGHT || (policy == FitPolicy.BOTH && height > 0 && ph * scale > height)) {
                scale = height / ph;
            }
            pageWidths[i] = Math.max(1, Math.round(pw * scale));
            pageHeights[i] = Math.max(1, Math.round(ph * scale));
            pageTops[i] = top;
            top += pageHeights[i] + (i < count - 1 ? spacing : 0);
        }
        totalHeight = top;
        bitmaps.evictAll();
        return totalHeight;
    }

    /**
     * withAnimation is ignored here and the jump is instant, while AndroidPdfViewer animates the
     * jump when it is true.
     */
    public void jumpTo(int page, boolean withAnimation, PdfCallBackType type) {
        jumpTo(page, getPageOffset(determineValidPageNumberFrom(page)), withAnimation, type);
    }

    /** Moves to document offset top, kept inside the given page or below it. */
    public void jumpTo(int page, int top, boolean withAnimation, PdfCallBackType type) {
        page = determineValidPageNumberFrom(page);
        moveTo(0, -Math.max(top, getPageOffset(page)), withAnimation, type);
    }

    /** Moves so that document offset -y stands at the top of the view. */
    public void moveTo(float x, float y, boolean withAnimation, PdfCallBackType type) {
        float max = Math.max(0, totalHeight - getHeight());
        yOffset = Math.max(0, Math.min(-y, max));
        int page = pageAt(yOffset);
        if (config != null && config.pdfScrollListener != null && pageSizes.length > 0) {
            config.pdfScrollListener.onPdfScroll(page, yOffset, (int) yOffset, type);
        }
        if (page != currentPage && pageSizes.length > 0) {
            currentPage = page;
            if (config != null && config.pageChangeListener != null) {
                config.pageChangeListener.onPageChanged(page, pageSizes.length);
            }
        }
        invalidate();
    }

    /** Renders the pages at the current offset. */
    public void loadPageByOffset() {
        invalidate();
    }

    /** Reports the current position to the native page scroll listener (pages counted from 1). */
    public void onPageScroll() {
        if (config != null && config.nativePageScrollListener != null && pageSizes.length > 0) {
            config.nativePageScrollListener.onPageScrolled(pageAt(yOffset) + 1, yOffset);
        }
    }

    public void resetPdfViewSize(int width, int height) {
        if (pageSizes.length == 0) return;
        int page = pageAt(yOffset);
        float inPage = pageHeights[page] == 0 ? 0 : (yOffset - pageTops[page]) / pageHeights[page];
        int dh = layoutPages(width, height);
        yOffset = pageTops[page] + inPage * pageHeights[page];
        if (config != null && config.pdfSizeChangeListener != null) config.pdfSizeChangeListener.onPdfSizeChange(dh);
        invalidate();
    }

    public void setSizeChanging(boolean sizeChanging) {
        this.sizeChanging = sizeChanging;
    }

    /** Nothing flings here: the scroll follows the finger only. */
    public void stopFlingCallMessage() {
    }

    public int determineValidPageNumberFrom(int page) {
        if (page <= 0) return 0;
        return Math.min(page, Math.max(0, pageSizes.length - 1));
    }

    public float getDocLen() {
        return totalHeight;
    }

    public int getPdfTotalHeight() {
        return totalHeight;
    }

    public int getPageOffset(int page) {
        return pageTops.length == 0 ? 0 : pageTops[determineValidPageNumberFrom(page)];
    }

    /** The top of the page in the document. */
    public int getPageOriginalHeight(int page) {
        return getPageOffset(page);
    }

    /** The page holding document offset top and that page's top offset: {page, pageTop}. */
    public float[] getRecentlyTopAndPage(float top) {
        int page = pageAt(top);
        return new float[]{page, getPageOffset(page)};
    }

    public float getCurrentYOffset() {
        return -yOffset;
    }

    public int getPageCount() {
        return pageSizes.length;
    }

    private int pageAt(float offset) {
        int page = 0;
        for (int i = 0; i < pageTops.length; i++) {
            if (pageTops[i] <= offset) page = i;
        }
        return page;
    }

    public void recycle() {
        bitmaps.evictAll();
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
        }
        renderer = null;
        descriptor = null;
        pageSizes = new int[0][];
        pageTops = pageHeights = pageWidths = new int[0];
        totalHeight = 0;
        yOffset = 0;
        currentPage = -1;
        rendered = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageSizes.length > 0 && !sizeChanging) resetPdfViewSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (isEnabled() && pageSizes.length > 0 && gestures.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null) return;
        int width = getWidth();
        for (int i = 0; i < pageTops.length; i++) {
            int top = Math.round(pageTops[i] - yOffset);
            if (top > getHeight() || top + pageHeights[i] < 0) continue;
            Bitmap bitmap = pageBitmap(i);
            if (bitmap == null) continue;
            int left = (width - pageWidths[i]) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + pageWidths[i], top + pageHeights[i]), paint);
        }
        if (!rendered) {
            rendered = true;
            if (config != null && config.renderListener != null) config.renderListener.onInitiallyRendered(pageSizes.length);
        }
    }

    /**
     * This stub renders each page whole on the drawing thread and caches at most six, while
     * AndroidPdfViewer renders page parts on a background thread.
     */
    private Bitmap pageBitmap(int index) {
        Bitmap bitmap = bitmaps.get(index);
        if (bitmap != null) return bitmap;
        try {
            bitmap = Bitmap.createBitmap(pageWidths[index], pageHeights[index], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            PdfRenderer.Page page = renderer.openPage(index);
            page.render(bitmap, null, null, config != null && config.annotationRendering
                    ? PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY : PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            page.close();
            bitmaps.put(index, bitmap);
            return bitmap;
        } catch (Throwable t) {
            if (config != null && config.pageErrorListener != null) config.pageErrorListener.onPageError(index, t);
            return null;
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private boolean annotationRendering;
        private boolean doubletap = true;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadListener;
        private OnNativePageScrollListener nativePageScrollListener;
        private OnPdfScrollListener pdfScrollListener;
        private OnPdfSizeChangeListener pdfSizeChangeListener;
        private OnErrorListener errorListener;
        private OnRenderListener renderListener;
        private OnPageErrorListener pageErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        public Configurator spacing(int spacing) { this.spacing = spacing; return this; }

        public Configurator enableAnnotationRendering(boolean enable) { annotationRendering = enable; return this; }

        /**
         * This flag is stored but never read in this stub, while in AndroidPdfViewer it turns
         * double-tap zoom on or off.
         */
        public Configurator enableDoubletap(boolean enable) { doubletap = enable; return this; }

        public Configurator pageFitPolicy(FitPolicy policy) { fitPolicy = policy; return this; }

        public Configurator onPageChange(OnPageChangeListener l) { pageChangeListener = l; return this; }

        public Configurator onLoad(OnLoadCompleteListener l) { loadListener = l; return this; }

        public Configurator onNativePageScroll(OnNativePageScrollListener l) { nativePageScrollListener = l; return this; }

        public Configurator onPdfScroll(OnPdfScrollListener l) { pdfScrollListener = l; return this; }

        public Configurator onPdfSizeChange(OnPdfSizeChangeListener l) { pdfSizeChangeListener = l; return this; }

        public Configurator onError(OnErrorListener l) { errorListener = l; return this; }

        public Configurator onRender(OnRenderListener l) { renderListener = l; return this; }

        public Configurator onPageError(OnPageErrorListener l) { pageErrorListener = l; return this; }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
