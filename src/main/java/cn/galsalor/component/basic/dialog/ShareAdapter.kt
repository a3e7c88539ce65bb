/*
 * Binds ShareItem entries to fixed-size grid cells: each row uses the md_griditem layout, with its
 * icon set from iconResId and its title from titleResId. Only item type 1 is registered, which
 * matches ShareItem's default itemType. Clicks are handled by the listener the caller sets.
 */
package cn.galsalor.component.basic.dialog

import android.text.TextUtils
import android.view.ViewGroup

import cn.galsalor.component.basic.R
import cn.galsalor.commonview.popup.Utils

import com.afollestad.materialdialogs.internal.rtl.RtlTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShareAdapter(list: MutableList<ShareItem>) : BaseMultiItemQuickAdapter<ShareItem, BaseViewHolder>(list) {

    init {
        addItemType(1, R.layout.md_griditem)
        addChildClickViewIds(R.id.md_grid_icon, R.id.md_grid_title)
    }

    override fun convert(holder: BaseViewHolder, item: ShareItem) {
        //设置宽高
        val view = holder.itemView
        // Every cell is set to 70 by 100 dp, which overrides the layout's own size.
        val params = view.layoutParams as ViewGroup.LayoutParams
        params.width = Utils.dip2px(context, 70)
        params.height = Utils.dip2px(context, 100)
        view.layoutParams = params
        //赋值
        holder.setImageResource(R.id.md_grid_icon, item.iconResId)
        //设置标题单行显示，超出部分省略
        holder.getView<RtlTextView>(R.id.md_grid_title).apply {

            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            text = this@ShareAdapter.context.getString(item.titleResId)
        }
    }
}
