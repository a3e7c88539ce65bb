/*
 * Binds OptionHomeWorkItem rows into the same option_item_layout as OptionAdapter. The label is
 * parsed as HTML, so markup in it shows as styled text.
 */
package cn.galsalor.component.basic.ext

import android.os.Build
import android.text.Html

import cn.galsalor.component.basic.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OptionHomeWorkAdapter(items:MutableList<OptionHomeWorkItem>):BaseQuickAdapter<OptionHomeWorkItem,BaseViewHolder>(R.layout.option_item_layout,items) {
    override fun convert(holder: BaseViewHolder, item: OptionHomeWorkItem) {
        holder.setText(R.id.title,when{
            // API 24 and up use the overload with flags in legacy mode. Older versions fall back
            // to the single-argument form.
            Build.VERSION.SDK_INT>=Build.VERSION_CODES.N -> Html.fromHtml(item.label, Html.FROM_HTML_MODE_LEGACY)
            else ->Html.fromHtml(item.label)
        })
    }
}
