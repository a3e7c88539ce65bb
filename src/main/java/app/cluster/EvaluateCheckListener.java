/*
 * Checkbox listener for one evaluate row. It stores the new state on that row's
 * StudentCommentInfo, then scans all items and reports to the adapter's checkedListener whether
 * every one is now checked. The row is found through getLayoutPosition at the moment of the
 * change, so it follows the holder's current position rather than a fixed index.
 */
package app.cluster;

import android.widget.CompoundButton;

import cn.galsalor.entity.StudentCommentInfo;
import cn.galsalor.liveroom.adapter.EvaluateAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Iterator;

public final class EvaluateCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final EvaluateAdapter adapter;

    public final BaseViewHolder holder;

    public EvaluateCheckListener(EvaluateAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ((StudentCommentInfo)this.adapter.getData().get(this.holder.getLayoutPosition())).setChecked(isChecked);
        Iterator<StudentCommentInfo> iterator = this.adapter.getData().iterator();

        // Starts true and becomes false at the first unchecked item. The scan runs on to the end,
        // but the result cannot change back.
        boolean allChecked = true;
        while (iterator.hasNext()) {
            if (!iterator.next().isChecked()) {
                allChecked = false;
            }
        }

        EvaluateAdapter.OnCheckedListener listener = this.adapter.checkedListener;
        if (listener != null) {
            listener.onAllChecked(allChecked);
        }

    }
}
