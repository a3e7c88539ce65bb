/*
 * When the player reaches the end, it pauses the owning DocumentVideoView through pausePlayback,
 * and passes as the flag whether the owner's identity equals 3.
 */
package app.document;

import cn.galsalor.ijk.media.player.IMediaPlayer;

public final class DocumentCompletionListener implements IMediaPlayer.OnCompletionListener {
    public final DocumentVideoView owner;

    public DocumentCompletionListener(DocumentVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(IMediaPlayer player) {
        DocumentVideoView owner = this.owner;
        owner.pausePlayback(owner.getIdentity() == 3);
    }
}
