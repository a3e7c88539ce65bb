/*
 * Click handler for one cluster row's checkbox. It toggles the item's selection, caps selections
 * at 9 and swaps the check image. It then tells the adapter and hands its listener a new list of
 * every selected item. Items whose isCanSelect is false ignore clicks.
 */
package app.cluster

import android.view.View
import android.widget.ImageView
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.adapter.SelectClusterAdapter
import cn.galsalor.liveroom.entity.ClusterSelectItem

/**
 * 圈子 选择监听
 */
class ClusterSelectListener(
    val adapter: SelectClusterAdapter,
    val item: ClusterSelectItem, val checkView: ImageView
): View.OnClickListener {


    override fun onClick(v: View?) {

        if (!item.isCanSelect) {
            // 用户不可以选的,不需要做操作
            return
        }
        var select = true
        if (item.isSelected) {
            item.isSelected = false
            select = false
            checkView.setImageResource(R.drawable.bg_checkbox_disable)
        } else {
            // 先检测是否能继续选
            val selectCount = adapter.data?.let {
                // Counts adapter items whose component7() is true; a null data list counts as 0.
                it.filter { item ->
                    item.component7()
                }?.size
            }
            // The limit is checked before this item is added, so a tenth selection is refused with
            // a toast and nothing changes.
            if ((selectCount ?: 0) >= 9) {
                ToastUtils.show(adapter.context.getString(R.string.share_classin_max_count))
                return
            }
            item.isSelected = true
            select = true
            checkView.setImageResource(R.drawable.bg_checkbox_enable)
        }
        // 同步选择
        adapter.updateSelected(item, select)
        // 同步数据
        adapter.listener?.onSelected(ArrayList<ClusterSelectItem>().apply {
            // 拿到所有已选择的圈子
            adapter.data.forEach { item ->
                if (item.isSelected) {
                    add(item)
                }
            }
        })
    }
}
