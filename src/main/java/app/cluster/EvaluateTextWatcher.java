/*
 * Copies the finished text of a comment field into the StudentCommentInfo at the row's current
 * layout position, so the adapter's data keeps what was typed; only afterTextChanged does any
 * work.
 */
package app.cluster;

import android.text.Editable;
import android.text.TextWatcher;

import cn.galsalor.entity.StudentCommentInfo;
import cn.galsalor.liveroom.adapter.EvaluateAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Writes the comment typed into a student's row back into that student's StudentCommentInfo.
 */
public final class EvaluateTextWatcher implements TextWatcher {

    public final EvaluateAdapter adapter;

    public final BaseViewHolder holder;

    public EvaluateTextWatcher(EvaluateAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The position is read on every change rather than stored, so the text goes to whichever
        // student the holder shows now.
        int position = holder.getLayoutPosition();
        // A row that is not laid out (being recycled) has no student to write to.
        if (position >= 0 && position < adapter.getData().size()) {
            ((StudentCommentInfo) adapter.getData().get(position)).setComment(s.toString());
        }
    }
}
