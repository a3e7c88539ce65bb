/*
 * Binds OptionItem rows into option_item_layout. The text comes from the string resource when
 * resId is not -1 and from title otherwise. A colour is applied only when colorId is not -1, so -1
 * means unset for both.
 */
package cn.galsalor.component.basic.ext

import cn.galsalor.component.basic.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OptionAdapter(items:MutableList<OptionItem>):BaseQuickAdapter<OptionItem,BaseViewHolder>(R.layout.option_item_layout,items) {
        override fun convert(holder: BaseViewHolder, item: OptionItem) {
            holder.setText(R.id.title,if (item.resId!=-1) context.getString(item.resId) else item.title)
            if (item.colorId!=-1){
                holder.setTextColor(R.id.title,context.getColor(item.colorId))
            }
        }
    }
