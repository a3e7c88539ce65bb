/*
 * Subclasses override empty hooks here (handleMessage2, initViews, onContentMaximized, release)
 * instead of DocumentLayout's own methods, which forward to them. The builder overrides only
 * narrow the return type, so a chain started with documentBuilder keeps BaseDocumentView's
 * methods. Load completion goes to the host listener with self.
 */
package app.document;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the classroom's document windows (PDF, PPT, audio, video, edu, homework photo, screen
 * share hint). It keeps DocumentLayout's window handling and gives the builder calls the
 * subclasses chain in onContentReady typed as BaseDocumentView: {@code self} is this window once
 * the drag layer is added (subclasses also set it in onChildClick, before this constructor's field
 * assignments run), handler messages go to handleMessage2, and onMaximized also calls
 * onContentMaximized.
 */
public abstract class BaseDocumentView extends DocumentLayout {
    public BaseDocumentView self;
    public TimeFormatter documentUtils;

    public BaseDocumentView(Context context) {
        this(context, null);
    }

    public BaseDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super returns and overwrites whatever a subclass hook put in self during the
        // super constructor; from this point self is this window.
        self = this;
    }

    public void handleMessage2(Message msg) {
    }

    @Override
    public void onHandleMessage(Message message) {
        handleMessage2(message);
    }

    /** Adds the drag layer over the window; the first call of the builder chain. */
    @Override
    public BaseDocumentView addDragLayer() {
        super.addDragLayer();
        self = this;
        return this;
    }

    public BaseDocumentView documentBuilder() {
        return addDragLayer();
    }

    @Override
    public BaseDocumentView bindMaximumView(View maximumShowView, boolean isFixed) {
        super.bindMaximumView(maximumShowView, isFixed);
        return this;
    }

    public BaseDocumentView bindBelowLayout(View belowLayout, boolean isFixed) {
        // Another name for bindMaximumView; the view is bound in exactly the same way.
        return bindMaximumView(belowLayout, isFixed);
    }

    @Override
    public BaseDocumentView registerClickViews(int... ids) {
        super.registerClickViews(ids);
        return this;
    }

    @Override
    public BaseDocumentView setOnClickTarget(View v) {
        super.setOnClickTarget(v);
        return this;
    }

    /** A click on the view (the window's switch button) asks the host to switch documents. */
    public BaseDocumentView registerClickView(View v) {
        return setOnClickTarget(v);
    }

    /**
     * Same as registerClickView: both only set the click target.
     */
    public BaseDocumentView bindCutView(View v) {
        return setOnClickTarget(v);
    }

    @Override
    public BaseDocumentView setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    /** The window the content belongs to. */
    public BaseDocumentView getDocumentContainer() {
        return this;
    }

    public TimeFormatter getDocumentUtils() {
        // Created on first use and then kept, so every caller on one window shares the same
        // TimeFormatter.
        if (documentUtils == null) {
            documentUtils = new TimeFormatter();
        }
        return documentUtils;
    }

    /** Tells the host that the document has loaded, on the UI thread. */
    public void documentLoadFinishCallBack() {
        if (getDocumentViewListener() != null) {
            // Passes self, which the constructor and addDragLayer both set to this window.
            getDocumentViewListener().onDocumentLoadFinish(self);
        }
    }

    /** Called by onMaximized once the window fills the container. */
    public void onContentMaximized() {
    }

    @Override
    public void onMaximized() {
        super.onMaximized();
        onContentMaximized();
    }

    /** Binds the content views; video views do it here. */
    public void initViews(View view) {
    }

    @Override
    public void onChildClick(View view) {
        // Whatever the base passes to onChildClick goes straight to initViews, and the click is
        // not used for anything else here.
        initViews(view);
    }

    public void release() {
    }
}
