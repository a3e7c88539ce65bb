package app.cluster;

import androidx.recyclerview.widget.DiffUtil;

import cn.galsalor.storage.database.entity.room.RoomMemberEntity;

/**
 * Tells the roster list which rows show the same member.
 */
public final class RoomMemberDiffCallback extends DiffUtil.ItemCallback<RoomMemberEntity> {
    // A row stands for one member.
    @Override
    public boolean areItemsTheSame(RoomMemberEntity oldItem, RoomMemberEntity newItem) {
        return oldItem.getMemberUid() == newItem.getMemberUid();
    }

    // Members are updated in place, so an old and a new row cannot be told apart: rebind each.
    @Override
    public boolean areContentsTheSame(RoomMemberEntity oldItem, RoomMemberEntity newItem) {
        return false;
    }
}
