/*
 * Resets the owner's screenVersion to -1 and disposes the polling subscription if it is still
 * active, then clears that field.
 */
package app.document;

import io.reactivex.disposables.Disposable;

public final class ScreenShareResetTask implements Runnable {
    public final ScreenShareView2 owner;

    public ScreenShareResetTask(ScreenShareView2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ScreenShareView2 owner = this.owner;
        owner.screenVersion = -1;
        Disposable disposable = owner.pollDisposable;
        // A subscription that is already disposed is left in the field rather than nulled.
        if (disposable != null && !disposable.isDisposed()) {
            owner.pollDisposable.dispose();
            owner.pollDisposable = null;
        }
    }
}
