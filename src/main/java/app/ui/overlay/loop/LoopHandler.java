/*
 * Dispatches LoopView work by message code: 1000 redraws, 2000 starts the FLING action, and 3000
 * posts a LoopSelectTask 200 ms later, only when a listener is set. The fling and scroll tasks
 * send these codes, and unknown codes are ignored.
 */
package app.ui.overlay.loop;

import android.os.Handler;
import android.os.Message;

import cn.galsalor.liveroom.widget.loopview.LoopView;

public final class LoopHandler extends Handler {
    public final LoopView loopView;

    public LoopHandler(LoopView loopView) {
        super();
        this.loopView = loopView;
    }

    public final void handleMessage(Message message) {
        int i = message.what;
        switch (i) {
            case 1000:
                loopView.invalidate();
                break;
            case 2000:
                loopView.startAction(LoopView.ACTION.FLING);
                break;
            case 3000:
                if (loopView.listener != null) {
                    loopView.postDelayed(new LoopSelectTask(loopView), 200L);
                }
                break;
        }
    }
}
