/*
 * When a scroll finishes, refreshes the document's scroll state first and then notifies the
 * listener, so the message carries the new position.
 */
package app.document;

import cn.galsalor.liveroom.widget.HVScrollView;

public final class ScrollCompleteHandler implements HVScrollView.OnScrollCompleteListener {
    public final HomeworkPhotoDocument owner;

    public ScrollCompleteHandler(HomeworkPhotoDocument owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollComplete() {
        HomeworkPhotoDocument homeworkPhotoDocument = this.owner;
        homeworkPhotoDocument.updateScrollState();
        homeworkPhotoDocument.getDocumentViewListener().onDocumentSendMessage(homeworkPhotoDocument.self);
    }
}
