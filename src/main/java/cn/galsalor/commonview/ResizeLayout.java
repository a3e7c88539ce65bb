/*
 * LinearLayout that lets one listener watch its measure, layout and size passes. The pre-measure
 * and pre-layout hooks run before the superclass work, so a listener can change child views in
 * time for that same pass. The resize hook runs after the new size is set.
 */
package cn.galsalor.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its measure, layout and size changes to an {@link OnResizeListener}
 * (CommonTitleView keeps its title centred with it).
 */
public class ResizeLayout extends LinearLayout {
    /**
     * Holds only one listener; a later setOnResizeListener replaces it, and null turns reporting
     * off.
     */
    private OnResizeListener mListener;

    public interface OnResizeListener {
        void OnPreMeasure(int widthMeasureSpec, int heightMeasureSpec);

        void OnPreLayout(boolean changed, int l, int t, int r, int b);

        void OnResize(int width, int height, int oldwidth, int oldheight);
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mListener != null) {
            // Receives the raw MeasureSpecs before any child is measured.
            mListener.OnPreMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mListener != null) {
            mListener.OnPreLayout(changed, l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
