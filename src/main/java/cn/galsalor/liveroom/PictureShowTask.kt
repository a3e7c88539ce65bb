/*
 * Closes the cloud window and shows imageUrl on the blackboard's drawing view; does nothing
 * without a blackboard controller.
 */
package cn.galsalor.liveroom

class PictureShowTask(
        val listener: CloudWindowListener,
        val imageUrl: String?) : Runnable {

    override fun run() {
        listener.activity.cloudWindow?.closeWindow()
        val drawingController = listener.activity.blackBoardController ?: return
        drawingController.drawingView?.drawingView?.showPicture(imageUrl)
    }
}
