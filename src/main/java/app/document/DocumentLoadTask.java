/*
 * Each run looks up the listener at call time through source.owner.documentView, so it reaches
 * whatever listener is set when it runs, and passes that view's self as the argument.
 */
package app.document;

/**
 * 通知文档视图的监听器文档加载完成
 */
public final class DocumentLoadTask implements Runnable {
        public final DocumentLoadSource source;

        public DocumentLoadTask(DocumentLoadSource documentLoadSource) {
            this.source = documentLoadSource;
        }

        @Override
        public final void run() {
            this.source.owner.documentView.getDocumentViewListener().onDocumentLoadFinish(this.source.owner.documentView.self);
        }
    }
