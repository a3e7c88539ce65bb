package app.backpress;

import cn.galsalor.utils.Cancelable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback for handling events related to the back button.
 *
 * 用于处理与返回按钮相关的事件的回调。
 */
public abstract class BackPressedCallback {
    /**
     * The current enabled state.
     *
     * 当前已启用状态。
     */
    public boolean enabled;
    /**
     * CopyOnWriteArrayList lets entries be added or removed while another caller iterates; each
     * iteration sees a snapshot.
     */
    public CopyOnWriteArrayList<Cancelable> callbacks = new CopyOnWriteArrayList<>();

    /**
     * The listener called when the user indicates that they would like to go back.
     */
    public abstract void handleBackPress();

    /**
     * Create a new callback with a given default enabled state.
     *
     * @param enabled The default enabled state for this callback.
     *
     * 使用默认的启用状态创建一个新的回调。
     */
    public BackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

}
