/*
 * Draws a centred text label on a rounded rectangle, configured through a Builder whose settings
 * are copied into paints at construction. The Builder's values set the text paint and a fixed
 * intrinsic size, while buildRoundRect supplies the shape colour and radius. A positive border
 * thickness switches the shape paint to a stroke of that width; otherwise the shape is filled.
 * Alpha and the colour filter apply to both paints alike.
 */
package cn.galsalor.liveroom.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * A text label in a rounded rectangle, used as a tag beside a name. With a border the rectangle is
 * only outlined in the shape colour, otherwise it is filled with it; the text is centred.
 */
class TextDrawable private constructor(builder: Builder, private val text: String, color: Int, private val radius: Float) : Drawable() {

    private val width = builder.width
    private val height = builder.height
    private val borderThickness = builder.borderThickness

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = builder.textColor
        typeface = builder.font
        textAlign = Paint.Align.CENTER
        // The default of -1 keeps the Paint's own text size.
        if (builder.fontSize > 0) textSize = builder.fontSize.toFloat()
    }

    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        // A thickness of zero (the default) keeps the FILL style, so the colour fills the
        // rectangle.
        if (borderThickness > 0) {
            style = Paint.Style.STROKE
            strokeWidth = borderThickness.toFloat()
        }
    }

    override fun draw(canvas: Canvas) {
        val r = bounds
        // Inset by half the stroke so the whole border stays inside the bounds.
        val inset = borderThickness / 2f
        canvas.drawRoundRect(RectF(r.left + inset, r.top + inset, r.right - inset, r.bottom - inset), radius, radius, shapePaint)
        // ascent is negative and descent positive, so this moves the baseline below the centre by
        // half their sum. For example, ascent -30 and descent 8 give centerY + 11, which puts the
        // middle of the glyphs on the centre.
        val baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        shapePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
        shapePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * This is -1 unless width was set, which Drawable treats as no intrinsic size.
     */
    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    class Builder internal constructor() {
        internal var textColor = 0xFFFFFFFF.toInt()
        internal var font: Typeface = Typeface.DEFAULT
        internal var fontSize = -1
        internal var width = -1
        internal var height = -1
        internal var borderThickness = 0

        /**
         * beginConfig and endConfig return the builder unchanged; they only mark the start and end
         * of a call chain.
         */
        fun beginConfig(): Builder = this
        fun textColor(color: Int): Builder = apply { textColor = color }
        fun useFont(typeface: Typeface): Builder = apply { font = typeface }
        fun fontSize(size: Int): Builder = apply { fontSize = size }
        fun width(width: Int): Builder = apply { this.width = width }
        fun height(height: Int): Builder = apply { this.height = height }
        fun withBorder(thickness: Int): Builder = apply { borderThickness = thickness }
        fun endConfig(): Builder = this

        fun buildRoundRect(text: String, color: Int, radius: Int): TextDrawable =
            TextDrawable(this, text, color, radius.toFloat())
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
