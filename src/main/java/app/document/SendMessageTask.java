/*
 * When run, it calls onDocumentSendMessage on the owner's document view listener with owner.self,
 * so the call happens on whatever thread runs it.
 */
package app.document;

public final class SendMessageTask implements Runnable {
    public final DocumentVideoView owner;

    public SendMessageTask(DocumentVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DocumentVideoView owner = this.owner;
        owner.getDocumentViewListener().onDocumentSendMessage(owner.self);
    }
}
