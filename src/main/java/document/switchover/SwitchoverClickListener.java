/*
 * Click handler for one switchover row: when tapped, it looks up the row's current adapter
 * position and hands the matching item and index to the adapter's listener.
 */
package document.switchover;

import android.view.View;

public class SwitchoverClickListener implements View.OnClickListener {
    public final SwitchoverAdapter adapter;
    public final SwitchoverAdapter.SwitchoverViewHolder holder;
    public SwitchoverClickListener(SwitchoverAdapter adapter,SwitchoverAdapter.SwitchoverViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A missing listener is replaced with a no-op one stored on the adapter, so later clicks
        // skip this step.
        if (adapter.listener == null) {
            adapter.listener = new EmptyClickerListener();
        }
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 while the row is being removed or a layout is pending;
        // such taps are dropped.
        if (position < 0) {
            return;
        }
        adapter.listener.onClick(adapter.items.get(position), position);
    }
}
