/*
 * Binds colour ints into selection items whose child view cm_save_edb_item_ll is registered for
 * child clicks. Each item's ClassRoomColorView receives its colour and a selection flag.
 */
package app.cluster;

import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.widget.ClassRoomColorView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public final class ColorSelectAdapter extends BaseQuickAdapter {
    /**
     * Starts at 0, so the first item shows as selected until this changes and the items are
     * rebound.
     */
    public int selectedPosition;

    public ColorSelectAdapter(List<Integer> list) {
        super(R.layout.cm_save_edb_select_color_item, list);
        addChildClickViewIds(R.id.cm_save_edb_item_ll);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder holder, Object num) {
        int intValue = ((Number) num).intValue();
        ClassRoomColorView findViewById = (ClassRoomColorView) holder.getView(R.id.cm_save_edb_item_color_cv);
        if (holder.getAdapterPosition() == 0) {
            findViewById.isFirstItem = true;
        }
        findViewById.setShowColor(intValue);
        // Both branches set the flag, so a recycled view drops a selection it showed for an
        // earlier position.
        if (this.selectedPosition == holder.getAdapterPosition()) {
            findViewById.showSelection = true;
        } else {
            findViewById.showSelection = false;
        }
    }
}
