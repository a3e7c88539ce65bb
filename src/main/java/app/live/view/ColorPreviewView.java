/*
 * Draws a color swatch as a fixed SIZE square: a rectangle inset by FILL_INSET and filled with
 * currentShowColor, optionally framed by a grey outline inset by STROKE_INSET. The setters store
 * the new state and call postInvalidate, so they may be called off the UI thread, and the next
 * onDraw uses the new values.
 */
package app.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import cn.galsalor.common.util.ScreenUtil;

/**
 * 颜色预览VIew
 */
public class ColorPreviewView extends View {

    public static final int STROKE_INSET = ScreenUtil.dip2Px(5);

    public static final int FILL_INSET = ScreenUtil.dip2Px(9);

    public static final int SIZE = ScreenUtil.dip2Px(30);

    public Paint paint;

    public int currentShowColor;

    public boolean showRect;

    public ColorPreviewView(Context context,AttributeSet attributeSet,int defStyleAttr) {
        super(context, null, defStyleAttr);
        paint =new Paint();
        paint.setAntiAlias(true);
        // AbsListView params keep the square size when the view sits as a list or grid item.
        setLayoutParams(new AbsListView.LayoutParams(SIZE, SIZE));

        currentShowColor = Color.parseColor("#FB2800");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // STROKE_INSET is smaller than FILL_INSET, so the outline sits outside the fill with a gap
        // between them.
        if(showRect) {
            paint.setColor(Color.parseColor("#A2A3A6"));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(STROKE_INSET, STROKE_INSET, getMeasuredWidth() - STROKE_INSET,
                    getMeasuredHeight() - STROKE_INSET, paint);
        }
        paint.setColor(currentShowColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(FILL_INSET,FILL_INSET,getMeasuredWidth() - FILL_INSET,
                getMeasuredHeight() - FILL_INSET,paint);
    }

    public void setCurrentShowColor(int color) {
        currentShowColor = color;
        postInvalidate();
    }

    public void setShowRect(boolean show){
        // Returning early avoids a redraw when the outline state is unchanged.
        if(show == showRect){
            return;
        }

        showRect = show;
        postInvalidate();
    }
}
