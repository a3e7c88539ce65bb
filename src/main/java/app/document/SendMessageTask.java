package app.document;

public final class SendMessageTask implements Runnable {
    public final DocumentVideoPlayer owner;

    public SendMessageTask(DocumentVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DocumentVideoPlayer owner = this.owner;
        // Passes owner.self, not the player object, to the listener.
        owner.getDocumentViewListener().onDocumentSendMessage(owner.self);
    }
}
