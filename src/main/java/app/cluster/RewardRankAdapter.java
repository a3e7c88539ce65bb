/*
 * Ranks room members for a reward list by grouping them on getAwardNum. The groups go into a
 * LinkedHashMap ordered by each count's first appearance, and a member's rank is the index of its
 * group. Ranks 0 to 2 use the medal layout and the rest use the numbered layout. convert finds the
 * rank again to pick the medal image or the rank number. The groups are not sorted, so award
 * counts 5, 5, 3, 1, 1 give ranks 0, 0, 1, 2, 2, while 1, 5 would give 0, 1.
 */
package app.cluster;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;

import androidx.collection.ArrayMap;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class RewardRankAdapter extends BaseDelegateMultiAdapter<RoomMemberEntity, BaseViewHolder> {

    // Members grouped by award count, in list order
    public Map<Integer, ? extends List<RoomMemberEntity>> rankGroups;

    public RewardRankAdapter(List<RoomMemberEntity> list, float ratio) {
        super(list);
        // Equal award counts share one list, so tied members share a rank.
        LinkedHashMap groups = new LinkedHashMap();
        for (RoomMemberEntity roomMemberEntity : list) {
            Integer awardNum = roomMemberEntity.getAwardNum();
            Object obj = groups.get(awardNum);
            if (obj == null) {
                obj = new ArrayList();
                groups.put(awardNum, obj);
            }
            ((List) obj).add(roomMemberEntity);
        }
        this.rankGroups = groups;
        // Row type comes from rankOf, which must agree with the rank convert computes so that a
        // medal row always gets a rank below 3.
        setMultiTypeDelegate(new BaseMultiTypeDelegate<RoomMemberEntity>() {
            // The first three ranks get the medal row (type 0), the others the numbered row.
            @Override
            public int getItemType(List<? extends RoomMemberEntity> data, int position) {
                return rankOf(data.get(position)) < 3 ? 0 : 1;
            }
        }.addItemType(0, R.layout.cm_tool_reward_item_one).addItemType(1, R.layout.cm_tool_reward_item_two));
    }

    // The index of the member's award group, as convert counts it.
    private int rankOf(RoomMemberEntity item) {
        // Linear scan over every group, comparing member uids. A member that is not found gets
        // rank 0 and so the medal row.
        int groupIndex = 0;
        for (List<RoomMemberEntity> group : this.rankGroups.values()) {
            for (RoomMemberEntity member : group) {
                if (member.getMemberUid() == item.getMemberUid()) {
                    return groupIndex;
                }
            }
            groupIndex++;
        }
        return 0;
    }

    @Override // BaseQuickAdapter
    public void convert(BaseViewHolder holder, RoomMemberEntity item) {
        // Same rank lookup as rankOf. The inner break leaves only the current group's loop, and
        // rank stays 0 when the uid is not found. throwIndexOverflow guards against groupIndex
        // wrapping past Integer.MAX_VALUE.
        int groupIndex = 0;
        int rank = 0;
        for (Map.Entry entry : this.rankGroups.entrySet()) {
            int nextIndex = groupIndex + 1;
            if (groupIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Iterator it = ((List) entry.getValue()).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((RoomMemberEntity) it.next()).getMemberUid() == item.getMemberUid()) {
                    rank = groupIndex;
                    break;
                }
            }
            groupIndex = nextIndex;
        }
        if (holder.getItemViewType() == 0) {
            LinearLayout findView = (LinearLayout) holder.getView(R.id.cm_tool_reward_item_one);
            ViewGroup.LayoutParams layoutParams1 = findView.getLayoutParams();
            // Medal rows are given a height of dip2Px(26) and numbered rows dip2Px(18) on every
            // bind.
            layoutParams1.height = ScreenUtil.dip2Px(26);
            findView.setLayoutParams(layoutParams1);
            // Only ranks 0, 1 and 2 reach this branch, because type 0 is chosen only for ranks
            // below 3.
            if (rank == 0) {
                holder.setImageResource(R.id.item_iv_award, R.drawable.award_one);
            } else if (rank == 1) {
                holder.setImageResource(R.id.item_iv_award, R.drawable.award_two);
            } else if (rank == 2) {
                holder.setImageResource(R.id.item_iv_award, R.drawable.award_three);
            }
        } else {
            LinearLayout findView2 = (LinearLayout) holder.getView(R.id.cm_tool_reward_item_two);
            ViewGroup.LayoutParams lp = findView2.getLayoutParams();
            lp.height = ScreenUtil.dip2Px(18);
            findView2.setLayoutParams(lp);
            // Shown one-based, so group index 3 displays "4".
            holder.setText(R.id.item_tv_ranking, String.valueOf(rank + 1));
        }
        holder.setText(R.id.item_student_name, item.getTitleName());
        holder.setText(R.id.item_tv_number, String.valueOf(item.getAwardNum()));
    }

    @Override // BaseQuickAdapter
    public void setNewInstance(List<RoomMemberEntity> list) {
        Map itemMap;
        // The list is stored first, then the groups are rebuilt from it so ranks follow the new
        // data.
        super.setNewInstance(list);
        if (list != null) {
            LinkedHashMap groups = new LinkedHashMap();
            for (Object element : list) {
                RoomMemberEntity roomMemberEntity = (RoomMemberEntity) element;
                Integer awardNum = roomMemberEntity.getAwardNum();
                Object obj = groups.get(awardNum);
                if (obj == null) {
                    obj = new ArrayList();
                    groups.put(awardNum, obj);
                }
                ((List) obj).add(roomMemberEntity);
            }
            itemMap = groups;
        } else {
            // A null list leaves an empty map, so every lookup falls back to rank 0.
            itemMap = new ArrayMap();
        }
        this.rankGroups = itemMap;
    }
}
