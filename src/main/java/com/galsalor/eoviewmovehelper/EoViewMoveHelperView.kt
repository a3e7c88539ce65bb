/*
 * Turns touches on this child view into move and resize requests for its parent box inside a
 * grandparent container. On a press, the parent's bounds are copied into working fields and the
 * touch is classified as a corner, a blocked rect, the top strip or the centre; centre and blocked
 * touches are declined. Each move adds the scaled pointer delta to those bounds, clamps them by
 * minimum size, topMargin and optionally the grandparent's edges, and hands them to registered
 * listeners, which do any actual repositioning. A press also lifts the parent above its siblings'
 * z, and a double tap asks listeners to remove the view.
 */
package com.galsalor.eoviewmovehelper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * 帮助移动、缩放的子view
 */

class EoViewMoveHelperView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Optional source of the current zoom factor; each move delta is divided by it, falling back
     * to 1 when it is null.
     */
    var mGestureScale: IGestureScale? = null

    // x、y轴上至边线的触发区域大小
    private var touchScaleSize = 40.0f

    // 顶部判定区域的高度
    private var touchMoveHeight = 40.0f

    // 最小宽度
    var viewMinimumWidth = 361

    // 最小高度
    var viewMinimumHeight = 276

    // 当前触碰点类型
    private var currentTouchPoint: EoViewMoveTouchPoint = EoViewMoveTouchPoint.CENTER

    // 刷新监听器们
    private val listeners = mutableListOf<IEoViewMoveListener>()

    // Drawer的顶部距离上方的margin
    var topMargin: Float = 0.toFloat()

    /**
     * Lets listener lambdas, whose receiver is the listener, still pass this view as an argument.
     */
    private val self: EoViewMoveHelperView = this

    /**
     * Created only when attributes are given, so views built in code without an AttributeSet get
     * no double-tap handling.
     */
    private var gestureDetector: GestureDetector? = null

    // 是否启用四角缩放，默认启用
    private var isAngleScale = true

    // 不可触碰区域矩形们
    private val noTouchRects = mutableListOf<RectF>()

    // 是否支持边界越界
    var supportCrossBorder = true

    // region 上次触摸的绝对坐标
    private var lastTouchRawY: Float = 0f
    /**
     * Raw screen coordinates of the previous event; raw values are used because local coordinates
     * would shift as the parent is moved under the finger.
     */
    private var lastTouchRawX: Float = 0f
    // endregion

    // region 布局信息
    private var oriLeft: Float = 0f
    /**
     * Together with oriLeft, these hold the parent's bounds in its container's coordinates: seeded
     * on each press, changed by every move, and only reported to listeners, never applied here.
     */
    private var oriRight: Float = 0f
    private var oriTop: Float = 0f
    private var oriBottom: Float = 0f
    // endregion

    val selfGrandpa: ViewGroup
        get() = selfParent.parent as ViewGroup


    /**
     * Highest z among the grandparent's children, this view's parent included, truncated to Int;
     * -1 when the grandparent has no children.
     */
    val selfGrandpaMaxZIndex: Int
        get() {
            val numChild = selfGrandpa.childCount
            var maxIndex = -1
            for (i in 0 until numChild) {
                val v = selfGrandpa.getChildAt(i)
                if (v.z.toInt() > maxIndex) maxIndex = v.z.toInt()
            }
            return maxIndex
        }

    val selfParent: ViewGroup
        get() = this.parent as ViewGroup

    init {
        if (attrs != null) {
            // Sizes come back in pixels from getDimension; each attribute falls back to 40 px or
            // true when absent.
            val typedArray = context?.obtainStyledAttributes(
                attrs, R.styleable.EoViewMoveHelperView, defStyleAttr, 0
            )
            // 通过这个TypedArray获取到我们定义的属性
            touchScaleSize = typedArray?.getDimension(R.styleable.EoViewMoveHelperView_scale_angle_size, 40.0f) ?: 40.0f
            touchMoveHeight = typedArray?.getDimension(R.styleable.EoViewMoveHelperView_touch_move_height, 40.0f) ?: 40.0f
            isAngleScale = typedArray?.getBoolean(R.styleable.EoViewMoveHelperView_is_angle_scale, true) ?: true
            typedArray?.recycle()
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    return true
                }

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    return true
                }

                // A double tap asks every listener to remove this view; single taps are consumed
                // without any action.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    notifyListeners {
                        onRemoveTemporaryView(self)
                    }
                    return true
                }

            })
        }
        context?.let {
            notifyListeners {
                oriLeft = 0f
                oriTop = 0f
                oriRight = 0f
                oriBottom = 0f
            }
        }
    }

    /**
     * 刷新监听器们
     *
     * @param function 刷新方法
     */
    private fun notifyListeners(function: IEoViewMoveListener.() -> Unit) = listeners.forEach { function(it) }

    /**
     * 根据触摸点判断触摸区域
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 触摸区域
     */
    private fun getTouchPoint(x: Float, y: Float): EoViewMoveTouchPoint {
        // Corner zones are measured against the parent's size, while x and y are this view's local
        // coordinates.
        val left = selfParent.left
        val right = selfParent.right
        val bottom = selfParent.bottom
        val top = selfParent.top

        // Checks run in order, so corners win over blocked rects and the top strip. Example with a
        // 400x300 parent and both sizes 40: (390, 10) is RIGHT_TOP, (200, 10) is CENTER_TOP, (200,
        // 100) is CENTER.
        return when {
            x < touchScaleSize && y < touchScaleSize -> EoViewMoveTouchPoint.LEFT_TOP
            y < touchScaleSize && x > (right - left) - touchScaleSize -> EoViewMoveTouchPoint.RIGHT_TOP
            x < touchScaleSize && y > (bottom - top) - touchScaleSize -> EoViewMoveTouchPoint.LEFT_BOTTOM
            x > (right - left) - touchScaleSize && y > (bottom - top) - touchScaleSize -> EoViewMoveTouchPoint.RIGHT_BOTTOM
            // 不可触碰矩形区域
            noTouchRects.any {
                it.contains(x, y)
            } -> EoViewMoveTouchPoint.NO_TOUCH_RECT
            x >= 0 && x < this.measuredWidth && y < touchMoveHeight -> {
                EoViewMoveTouchPoint.CENTER_TOP
            }
            else -> EoViewMoveTouchPoint.CENTER
        }
    }

    /**
     * 调整宽度
     *
     * @param deltaX 触摸点x轴的偏移量
     */
    private fun adjustLeft(deltaX: Float) {
        this.oriLeft += deltaX
        // The minimum width is kept by pulling the left edge back. Example: left 0, right 400,
        // minimum 361, deltaX 60 gives left 60; width 340 is too narrow, so left becomes 39.
        if (this.oriRight - this.oriLeft < viewMinimumWidth) this.oriLeft = this.oriRight - viewMinimumWidth
        if (!supportCrossBorder && this.oriLeft < 0) this.oriLeft = 0f
    }

    /**
     * 调整宽度
     *
     * @param deltaX 触摸点x轴的偏移量
     */
    private fun adjustRight(deltaX: Float) {
        this.oriRight += deltaX
        if (this.oriRight - this.oriLeft < viewMinimumWidth) this.oriRight = this.oriLeft + viewMinimumWidth
        // With crossing disabled, the right edge stops at the grandparent's width.
        if (!supportCrossBorder && this.oriRight > selfGrandpa.width) this.oriRight = selfGrandpa.width.toFloat()
    }

    /**
     * 调整高度
     *
     * @param deltaY 触摸点y轴的偏移量
     */
    private fun adjustTop(deltaY: Float) {
        this.oriTop += deltaY
        // topMargin is applied first, then the minimum height may pull the top back up, then the
        // zero border applies.
        if (this.oriTop < this.topMargin) this.oriTop = this.topMargin
        // Example: bottom 500, top 200, deltaY 50 gives 250; height 250 is under 276, so top
        // becomes 224.
        if (this.oriBottom - this.oriTop < viewMinimumHeight) this.oriTop = this.oriBottom - viewMinimumHeight
        if (!supportCrossBorder && this.oriTop < 0) this.oriTop = 0f
    }

    /**
     * 调整高度
     *
     * @param deltaY 触摸点y轴的偏移量
     */
    private fun adjustBottom(deltaY: Float) {
        this.oriBottom += deltaY
        // Mirrors adjustTop without the margin: the bottom is pushed down to keep the minimum
        // height, then capped at the grandparent's height when crossing is disabled.
        if (this.oriBottom - this.oriTop < viewMinimumHeight) this.oriBottom = this.oriTop + viewMinimumHeight
        if (!supportCrossBorder && this.oriBottom > selfGrandpa.height) this.oriBottom = selfGrandpa.height.toFloat()
    }

    /**
     * 添加Drawer尺寸改变监听器
     *
     * @param iDrawerListener 监听器
     */
    fun addEoViewMoveListener(iDrawerListener: IEoViewMoveListener) {
        // Duplicates are not filtered, so a listener added twice is called twice per event.
        listeners.add(iDrawerListener)
    }

    /**
     * 移除Drawer尺寸改变监听器
     *
     * @param iDrawerListener 监听器
     */
    fun removeEoViewMoveListener(iDrawerListener: IEoViewMoveListener) {
        listeners.remove(iDrawerListener)
    }

    /**
     * 从窗口分离时解绑监听器
     * */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Listeners are dropped on detach, so callers must add them again if the view is
        // reattached.
        listeners.clear()
    }

    // 触摸事件处理
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every event reaches the gesture detector before the drag logic, so double taps are
        // detected alongside dragging.
        event?.let { gestureDetector?.onTouchEvent(it) }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Bounds are re-read from the parent on each press, so every drag starts from the
                // current layout.
                oriLeft = selfParent.left.toFloat()
                oriRight = selfParent.right.toFloat()
                oriTop = selfParent.top.toFloat()
                oriBottom = selfParent.bottom.toFloat()
                lastTouchRawY = event.rawY
                lastTouchRawX = event.rawX
                currentTouchPoint = getTouchPoint(event.x, event.y)

                // 点中中心不可拖动
                if (currentTouchPoint == EoViewMoveTouchPoint.CENTER) return false
                // Returning false on the press declines the gesture, so its later events do not
                // come here; centre touches, blocked rects and, with corner scaling off, bottom
                // corners are ignored this way.
                if (currentTouchPoint == EoViewMoveTouchPoint.NO_TOUCH_RECT) return false
                // 如果禁用了四角缩放，则跳过边角
                if (!isAngleScale && (currentTouchPoint == EoViewMoveTouchPoint.LEFT_BOTTOM || currentTouchPoint == EoViewMoveTouchPoint.RIGHT_BOTTOM)) return false
                // 刷新Z轴
                val maxZIndexInGrandpa = selfGrandpaMaxZIndex
                // Example: siblings at z 0, 2 and 1 with the parent at 1 lift the parent to 3; a
                // parent already highest is left alone.
                if (selfParent.z < maxZIndexInGrandpa) {
                    selfParent.z = (maxZIndexInGrandpa + 1).toFloat()
                    selfGrandpa.requestLayout()
                    notifyListeners {
                        onViewZChange(self)
                    }
                }
                // 通知开始拖动
                notifyListeners {
                    onViewMoveStart(self, oriLeft, oriTop, oriRight, oriBottom)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas are incremental since the last event and divided by the gesture scale:
                // 100 px of finger travel at scale 2 moves the bounds by 50.
                val deltaX = (event.rawX - lastTouchRawX) / (mGestureScale?.getGestureScale() ?: 1f)
                val deltaY = (event.rawY - lastTouchRawY) / (mGestureScale?.getGestureScale() ?: 1f)
                // 根据触摸点调整宽高或贴边（顶部时）
                val pointToConsume =
                    if (currentTouchPoint == EoViewMoveTouchPoint.LEFT_TOP || currentTouchPoint == EoViewMoveTouchPoint.RIGHT_TOP) {
                        // With corner scaling off, top corners drag the box instead of resizing
                        // it; bottom corners never get here then, because their press was
                        // declined.
                        if (isAngleScale) currentTouchPoint else EoViewMoveTouchPoint.CENTER_TOP
                    } else currentTouchPoint

                when (pointToConsume) {
                    EoViewMoveTouchPoint.LEFT_TOP -> {
                        adjustLeft(deltaX)
                        adjustTop(deltaY)
                    }
                    EoViewMoveTouchPoint.RIGHT_TOP -> {
                        adjustRight(deltaX)
                        adjustTop(deltaY)
                    }
                    EoViewMoveTouchPoint.LEFT_BOTTOM -> {
                        adjustLeft(deltaX)
                        adjustBottom(deltaY)
                    }
                    EoViewMoveTouchPoint.RIGHT_BOTTOM -> {
                        adjustRight(deltaX)
                        adjustBottom(deltaY)
                    }
                    EoViewMoveTouchPoint.CENTER_TOP -> {
                        // Snaps a box that sits above the margin down to it, shifting bottom
                        // by the same amount before the drag is applied.
                        if (oriTop < topMargin) {
                            oriBottom += topMargin - oriTop
                            oriTop = topMargin
                        }
                        // A top-strip drag shifts all four edges by the same delta, so the size
                        // stays the same.
                        oriLeft += deltaX
                        val oldLeft = oriLeft
                        oriTop += deltaY
                        oriRight += deltaX
                        oriBottom += deltaY
                        // With crossing disabled, an edge pushed past the grandparent is pinned to
                        // it, and the opposite edge is set from this view's own width or height.
                        if (!supportCrossBorder) {
                            if (oldLeft < 0) {
                                oriLeft = 0f
                                oriRight = this.width.toFloat()
                            }
                            if (oriTop < 0) {
                                oriTop = 0f
                                oriBottom = this.height.toFloat()
                            }
                            if (oriBottom > selfGrandpa.height) {
                                oriTop = selfGrandpa.height.toFloat() - this.height
                                oriBottom = selfGrandpa.height.toFloat()
                            }
                            if (oriRight > selfGrandpa.width) {
                                oriLeft = selfGrandpa.width.toFloat() - this.width
                                oriRight = selfGrandpa.width.toFloat()
                            }
                        }
                    }
                    else -> {
                    }
                }

                // 通知Drawer尺寸变化
                notifyListeners {
                    // Listeners get the proposed bounds on every move, even when the clamps leave
                    // them unchanged.
                    onViewMoving(self, oriLeft, oriTop, oriRight, oriBottom)
                }
                // Stored after notifying, so the next move measures only new travel.
                lastTouchRawX = event.rawX
                lastTouchRawY = event.rawY
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Resetting to CENTER means any move arriving after the gesture ends changes
                // nothing.
                currentTouchPoint = EoViewMoveTouchPoint.CENTER
                // 通知停止拖动
                notifyListeners {
                    onViewMoveEnd(self, oriLeft, oriTop, oriRight, oriBottom)
                }
            }
        }
        // Any press that was not declined consumes the rest of its gesture.
        return true
    }

    /**
     * 设置不可触碰区域
     */
    fun setNoTouchRect(left: Float, top: Float, right: Float, bottom: Float) {
        // Rects accumulate and are never removed; they use this view's local coordinates and are
        // checked only after the corner zones.
        noTouchRects.add(RectF(left, top, right, bottom))
    }

    /**
     * 设置顶部判定区域的高度
     */
    fun setTouchMoveHeight(touchMoveHeight: Float) {
        this.touchMoveHeight = touchMoveHeight
    }

    /**
     * 设置边角触发区域大小
     */
    fun setTouchScaleSize(touchScaleSize: Float) {
        // Like setTouchMoveHeight, takes effect at the next press, when the touch is classified.
        this.touchScaleSize = touchScaleSize
    }
}
