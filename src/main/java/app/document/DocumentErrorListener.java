/*
 * On a player error, it schedules handler message 3 to fire after 3000 ms, shows the owner's error
 * layout, and logs the error. It returns false, reporting the error to the player as not handled
 * here.
 */
package app.document;

import android.view.View;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.player.IMediaPlayer;

public final class DocumentErrorListener implements IMediaPlayer.OnErrorListener {
    public final DocumentVideoView owner;

    public DocumentErrorListener(DocumentVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(IMediaPlayer player, int framework_err, int impl_err) {
        DocumentVideoView owner = this.owner;
        // 3 秒后重连
        owner.handler.sendEmptyMessageDelayed(3, 3000L);
        // The check skips setting VISIBLE again when the error layout is already shown.
        if (!owner.isErrorShown()) {
            owner.getErrorLayout().setVisibility(View.VISIBLE);
        }
        EOLogger.i(".document", "documentVideoView error");
        return false;
    }
}
