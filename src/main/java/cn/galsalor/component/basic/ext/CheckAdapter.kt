/*
 * Binds each CheckItem to a row of check_item_layout with its title, its colour and a checked or
 * unchecked icon. The icon depends on whether the item is in a checked list that the adapter
 * shares with whoever created it. Code that changes that list and then notifies the adapter gets
 * the icons redrawn.
 */
package cn.galsalor.component.basic.ext

import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes

import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.component.basic.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CheckAdapter(
    items: MutableList<CheckItem>,
    initialCheckedItems: ArrayList<CheckItem>,
    @DrawableRes private val checkedIconRes: Int,
    @DrawableRes private val uncheckedIconRes: Int
) :
    BaseQuickAdapter<CheckItem, BaseViewHolder>(R.layout.check_item_layout, items) {

    /**
     * This is the very ArrayList passed in, only typed read-only here, so additions and removals
     * made through the caller's reference show up on the next bind.
     */
    val checkedItems: List<CheckItem> = initialCheckedItems

    override fun convert(holder: BaseViewHolder, item: CheckItem) {
        holder.apply {
            setText(R.id.tv, item.itemTitle)
            setTextColor(R.id.tv, context.getColor(item.textColorId))
            // `contains` uses data-class equality, so any item equal in typeId, itemTitle and
            // textColorId is drawn checked, even if it is a different instance.
            setImageResource(R.id.iv, if (checkedItems.contains(item)) checkedIconRes else uncheckedIconRes)
            val lp = getView<View>(R.id.divider).layoutParams as RelativeLayout.LayoutParams
            // The last row's divider runs the full width. Every other row's divider is inset by 16
            // dp on the left.
            if (adapterPosition == itemCount - 1) {
                lp.leftMargin = 0
            } else {
                lp.leftMargin = ScreenUtil.dip2Px(16)
            }

        }
    }
}
