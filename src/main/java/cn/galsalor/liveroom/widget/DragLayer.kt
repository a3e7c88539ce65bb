/*
 * Lets a picture be dragged across this layer and dropped onto a drawing board. While the layer is
 * visible it takes every touch. The first event (or any ACTION_DOWN) loads a scaled bitmap from
 * `data` into one reused ImageView placed under the finger, and each move shifts that view by its
 * margins. On release the image is drawn onto the small board if that board is showing and the
 * finger is inside its rect, or else onto the main board if the main board is paused.
 * onVisibilityChanged keeps `currentVisibility` up to date and clears `flag`, so the next visible
 * gesture starts fresh.
 */
package cn.galsalor.liveroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.classroom.video.DrawingPageController
import app.classroom.video.SelreVioController
import app.live.view.BitmapLoader

class DragLayer : RelativeLayout {
    /**
     * Holds the visibility last reported to onVisibilityChanged. It starts as GONE, so touches
     * pass through until the layer is first shown.
     */
    var currentVisibility = View.GONE

    /**
     * Reading this before it is assigned throws. Every down and up passes it to BitmapLoader, and
     * a drop also passes it to drawImage.
     */
    lateinit var data: String
    var blackBoardController: DrawingPageController? = null
    var smallBlackBoardController: SelreVioController? = null
    /**
     * Stays false until the first event of a drag is handled, and is reset on ACTION_UP and
     * whenever the layer stops being visible.
     */
    var flag: Boolean = false
    /**
     * The same ImageView is used for every drag, and its current width and height feed the
     * centring and clamping math.
     */
    var drawingLayerDragScaleImageView = ImageView(this.context)

    /**
     * The cast throws unless the layer is attached to a ViewGroup parent.
     */
    private val selfParent: ViewGroup
        get() = parent as ViewGroup


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        if (currentVisibility == View.VISIBLE) {
            // The first event received after becoming visible starts the drag
            if (!flag) {
                // A gesture that began before the layer became visible is treated as a fresh down,
                // so the image view is attached before any MOVE arrives.
                ev?.action = MotionEvent.ACTION_DOWN
                flag = true
            }
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    val bitmap = BitmapLoader.loadScaledBitmap(data)
                    if (bitmap != null) {
                        drawingLayerDragScaleImageView.scaleType = ImageView.ScaleType.FIT_XY
                        drawingLayerDragScaleImageView.setImageBitmap(bitmap)
                        val layoutParams = RelativeLayout.LayoutParams(bitmap.width, bitmap.height)
                        // Centres the view on the finger and subtracts the parent's offset. For
                        // example, y=300, a view height of 100 and a parent top of 50 give
                        // topMargin 200, which is then kept between 0 and the bitmap height minus
                        // the view height.
                        var oy = ev!!.y.toInt()
                        var ox = ev.x.toInt()
                        layoutParams.topMargin =
                            Math.max(0, oy - drawingLayerDragScaleImageView.height / 2 - selfParent.top)
                        if (layoutParams.topMargin > bitmap.height - drawingLayerDragScaleImageView.height) {
                            layoutParams.topMargin = bitmap.height - drawingLayerDragScaleImageView.height
                        }
                        layoutParams.leftMargin =
                            Math.max(0, ox - drawingLayerDragScaleImageView.width / 2 - selfParent.left)
                        if (layoutParams.leftMargin > bitmap.width - drawingLayerDragScaleImageView.width) {
                            layoutParams.leftMargin = bitmap.width - drawingLayerDragScaleImageView.width
                        }
                        // Removes any earlier child so that only one drag image is ever attached.
                        removeAllViews()
                        this.addView(drawingLayerDragScaleImageView, layoutParams)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    var isDrawOnBoard: Boolean = false
                    // The small board takes the drop first, but only while it is showing and the
                    // point lies inside its rect.
                    smallBlackBoardController?.let {
                        if(it.isSelfShowing()) {
                            val rect = it.getBoardRect()
                            val y = ev!!.y.toInt()
                            val x = ev.x.toInt()
                            if (rect != null && rect.contains(x,y)) {
                                val boardRect = it.getBoardRect()!!
                                val bmp = BitmapLoader.loadScaledBitmap(data)
                                bmp?.let { bmp ->
                                    val left = (x - bmp.width / 2) - boardRect.left;
                                    val top = (y - bmp.height / 2) - boardRect.top;
                                    it.getBoard().drawingView.drawingView?.drawImage(data, left, top)
                                    isDrawOnBoard = true
                                }
                            }
                        }
                    }
                    // Falls back to the main board, using the same clamping as MOVE. If the main
                    // board is not paused, nothing is drawn.
                    if(isDrawOnBoard == false) {
                        var oy = ev!!.y.toInt()
                        var ox = ev.x.toInt()
                        var top = Math.max(0, oy - drawingLayerDragScaleImageView.height / 2 - selfParent.top)
                        if (top > height - drawingLayerDragScaleImageView.height) {
                            top = height - drawingLayerDragScaleImageView.height
                        }
                        var left = Math.max(0, ox - drawingLayerDragScaleImageView.width / 2 - selfParent.left)
                        if (left > width - drawingLayerDragScaleImageView.width) {
                            left = width - drawingLayerDragScaleImageView.width
                        }
                        blackBoardController?.let {
                            if (it.isPaused)
                                it.drawingView.drawingView?.drawImage(data, left, top)
                        }
                    }

                    // The drag view is removed and `flag` is cleared whether or not the drop was
                    // drawn, so the next event starts a new drag.
                    removeAllViews()
                    flag = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // If the view has no RelativeLayout params, for example because the bitmap
                    // failed to load on down, the move is consumed and ignored.
                    val layoutParams = drawingLayerDragScaleImageView.getLayoutParams() as? RelativeLayout.LayoutParams ?: return true
                    var oy = ev!!.y.toInt()
                    var ox = ev.x.toInt()
                    layoutParams.topMargin = Math.max(0, oy - drawingLayerDragScaleImageView.height / 2 - selfParent.top)
                    // Clamps against this layer's height here, not the bitmap's height as
                    // ACTION_DOWN does.
                    if (layoutParams.topMargin > height - drawingLayerDragScaleImageView.height) {
                        layoutParams.topMargin = height - drawingLayerDragScaleImageView.height
                    }
                    layoutParams.leftMargin = Math.max(0, ox - drawingLayerDragScaleImageView.width / 2 - selfParent.left)
                    if (layoutParams.leftMargin > width - drawingLayerDragScaleImageView.width) {
                        layoutParams.leftMargin = width - drawingLayerDragScaleImageView.width
                    }
                    drawingLayerDragScaleImageView.layoutParams = layoutParams
                }
            }
            // Consuming every event while visible keeps child views and views underneath from
            // seeing any touches.
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        currentVisibility = visibility
        if(currentVisibility != View.VISIBLE) {
            // Clearing `flag` when the layer is hidden forces the first event after it is shown
            // again to begin as ACTION_DOWN.
            flag = false
        }
    }
}
