/*
 * A radio button that hides its standard button image and draws a centered filled circle of radius
 * roundRadii, grey when unchecked and white when checked.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;

public class DrawPenSizeRadioButton extends AppCompatRadioButton implements View.OnClickListener {

    public Paint paint;

    public float roundRadii;

    public DrawPenSizeRadioButton(Context context) {
        this(context, null);
    }

    public DrawPenSizeRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPenSizeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawPenSizeRadioButton);
        // roundRadii comes from the styled attribute in pixels, with 3 dp converted through
        // ScreenUtil.dip2Px as the fallback.
        roundRadii = typedArray.getDimension(R.styleable.DrawPenSizeRadioButton_roundRadii, ScreenUtil.dip2Px(3));
        typedArray.recycle();
        initPaint();
        // A bitmap drawable without a bitmap draws nothing, which removes the standard radio
        // circle.
        setButtonDrawable(new BitmapDrawable((Bitmap) null));
        setOnClickListener(this);
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#A2A3A6"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, roundRadii, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // CompoundButton's constructor calls setChecked before initPaint has run, so paint can
        // still be null here.
        if (paint == null)
            return;
        // Changing the paint color and calling postInvalidate makes onDraw repaint the circle for
        // the new state.
        paint.setColor(Color.parseColor(checked ? "#FFFFFF" : "#A2A3A6"));
        postInvalidate();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The value is in pixels, as returned by TypedArray.getDimension.
     */
    public float getRoundRadii() {
        return roundRadii;
    }
}
