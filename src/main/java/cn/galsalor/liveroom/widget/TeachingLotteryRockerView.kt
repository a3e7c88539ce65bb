/*
 * Draws a lottery lever: a shadow rounded rectangle, a grey track whose top edge follows rockerY,
 * and a round bitmap placed relative to rockerY. A click first calls the listener's onClick, then
 * starts a new animator. The animator moves rockerY from baseOffset to three times that and back
 * over animatorDuration, redrawing on each frame. When each animator ends it calls onAnimatorEnd.
 */
package cn.galsalor.liveroom.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.liveroom.R

/**
 * @描述 : 抽奖摇杆教具
 */
class TeachingLotteryRockerView : View, View.OnClickListener {

    /**
     * Offsets are given in dp and converted to pixels. baseOffset is both the rocker's resting y
     * and the track's bottom inset.
     */
    private val baseOffset = ScreenUtil.dip2Px(6).toFloat()
    private val leftOffset = ScreenUtil.dip2Px(6).toFloat()
    private val shadowOffset = ScreenUtil.dip2Px(4)
    private val paint:Paint = Paint()
    private val bounds:RectF = RectF()

    private var rockerY = baseOffset

    private var rockerBitmap: Bitmap? = null

    /**
     * A negative value is replaced with 1000 ms at the next click.
     */
    var animatorDuration: Long = 1000
    private var listener:OnTeachingLotteryRockerListener? = null

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 5f
        setOnClickListener(this)
        // With a null context no bitmap is decoded, and onDraw then skips the circle.
        rockerBitmap = if (context != null) {
            BitmapFactory.decodeResource(context.resources, R.drawable.cm_tool_teaching_lottert_round)
        } else {
            null
        }
    }

    fun setOnTeachingLotteryRockerListener(onTeachingLotteryRockerListener: OnTeachingLotteryRockerListener?) {
        listener = onTeachingLotteryRockerListener
    }

    override fun onClick(v: View?) {
        listener?.onClick()
        // If baseOffset is 18 px, rockerY runs 18 → 54 → 18, easing out.
        val valueAnimator = ValueAnimator.ofFloat(baseOffset,3*baseOffset,baseOffset)
        animatorDuration = if (animatorDuration < 0) 1000 else animatorDuration
        valueAnimator.duration = animatorDuration
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                //框框移动
                rockerY = animation.animatedValue as Float
                invalidate()
            }

        })
        valueAnimator.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimatorEnd()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        valueAnimator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //绘画阴影部分
        canvas?:return
        paint.color = Color.parseColor("#80000000")
        // The shadow is inset by shadowOffset on each side and spans the full height, with 15 px
        // corners.
        canvas.drawRoundRect(shadowOffset.toFloat(),0f,(measuredWidth - shadowOffset).toFloat(), measuredHeight.toFloat(),15f,15f,paint)
        //绘画滚动框背景
        paint.color = Color.parseColor("#EBEBEB")
        // The track's top is rockerY, so the track shortens from the top as the lever moves down.
        canvas.drawRoundRect(leftOffset,
                rockerY,
                (measuredWidth - leftOffset).toFloat(),
                (measuredHeight - baseOffset).toFloat(),
                15f,
                15f,
                paint)
        //绘画滚动圆
        rockerBitmap?.let {
            // The bitmap is scaled into a square with side measuredWidth whose top is rockerY −
            // width/4. With width 200 and rockerY 18, the square spans y −32 to 168.
            bounds.set(0f, rockerY - measuredWidth / 4f, measuredWidth.toFloat(), rockerY - measuredWidth / 4f + measuredWidth.toFloat())
            canvas.drawBitmap(it, null, bounds, null)
        }
    }

    /**
     * onClick fires before the animation starts; onAnimatorEnd fires after it finishes.
     */
    interface OnTeachingLotteryRockerListener{
        fun onAnimatorEnd()
        fun onClick()
    }
}
