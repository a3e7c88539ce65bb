/*
 * Rating bar listener for one evaluate row. It saves the rating as the row's star count and writes
 * a matching level label into tv_text_level. Ratings 0 to 4 each have their own label, and any
 * other value gets the level 5 label.
 */
package app.cluster;

import cn.galsalor.entity.StudentCommentInfo;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.adapter.EvaluateAdapter;
import cn.galsalor.liveroom.widget.RatingBar;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class RatingChangeListener implements RatingBar.OnRatingChangeListener {

    public final EvaluateAdapter adapter;

    public final BaseViewHolder holder;

    public RatingChangeListener(EvaluateAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onRatingChange(float rating) {
        ((StudentCommentInfo)this.adapter.getData().get(this.holder.getLayoutPosition())).setStarNum((int)rating);
        // The normal colour is applied first so that a row which earlier showed rating 0 loses the
        // lighter colour. Only rating 0 sets the lighter colour again below.
        this.holder.setTextColor(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getColor(R.color.color_666));
        if (rating == 0.0F) {
            this.holder.setText(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getString(R.string.class_evaluate_level_0));
            this.holder.setTextColor(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getColor(R.color.color_999));
        } else if (rating == 1.0F) {
            this.holder.setText(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getString(R.string.class_evaluate_level_1));
        } else if (rating == 2.0F) {
            this.holder.setText(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getString(R.string.class_evaluate_level_2));
        } else if (rating == 3.0F) {
            this.holder.setText(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getString(R.string.class_evaluate_level_3));
        } else if (rating == 4.0F) {
            this.holder.setText(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getString(R.string.class_evaluate_level_4));
        } else {
            this.holder.setText(R.id.tv_text_level, EvaluateAdapter.getAdapterContext(this.adapter).getString(R.string.class_evaluate_level_5));
        }

    }
}
