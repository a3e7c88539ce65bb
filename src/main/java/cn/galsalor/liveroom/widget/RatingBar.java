/*
 * Builds five star ImageViews in the constructor and keeps a float rating. setStar clamps the
 * rating, sets each child's selected state and notifies the listener. onTouchEvent maps the touch
 * x position to a whole star and routes it through setStar.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galsalor.liveroom.R;

/**
 * Row of five stars of the evaluation screen. Touching or dragging over the row lights the stars up
 * to the touched one; every change of the rating, also through setStar, is passed to the listener.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;

    private float rating;

    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Converts two density-independent pixels to px, e.g. 6 px on a density-3 screen.
        int padding = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.evaluate_star);
            star.setPadding(padding, padding, padding, padding);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    /** Sets the rating (0 to 5; outside values are clamped), lights the whole stars it covers and tells the listener. */
    public void setStar(float star) {
        // Clamps to 0..5, so 7 becomes 5 and -1 becomes 0; the listener is called even when the
        // value did not change.
        rating = Math.max(0f, Math.min(STAR_COUNT, star));
        for (int i = 0; i < getChildCount(); i++) {
            // A star is selected only when the rating covers it whole: 3.5 selects the first
            // three, since the fourth needs 4 <= 3.5.
            getChildAt(i).setSelected(i + 1 <= rating);
        }
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(rating);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would divide by zero below, so an unmeasured or disabled bar falls back to
        // the default handling.
        if (!isEnabled() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a list that holds the bar from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN has no break and falls through, so the first touch already picks a star.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Splits the width into five equal slots and rounds up: with width 500, x 230
                // gives 2.3, so star 3. An x of 0 gives 0 and an x past the right edge gives more
                // than 5; the next line clamps both.
                int star = (int) Math.ceil(event.getX() * STAR_COUNT / getWidth());
                star = Math.max(1, Math.min(STAR_COUNT, star));
                // Only a change calls setStar, so dragging within one star does not repeat the
                // listener call.
                if (star != rating) {
                    setStar(star);
                }
                return true;
            default:
                return true;
        }
    }
}
