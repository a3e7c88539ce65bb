/*
 * Closes the activity's cloud window, if one exists.
 */
package cn.galsalor.liveroom

/**
 * 隐藏云盘窗口
 */
class HideCloudWindowTask(private val listener: CloudWindowListener):Runnable {
    override fun run() {
        listener.activity.cloudWindow?.closeWindow();
    }
}
