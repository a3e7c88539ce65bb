/*
 * Lists chat targets to choose from, each row showing a name, a green type tag for course and
 * group items, and a three-state checkbox image. Clicking a row goes to a ClusterSelectListener
 * built from this adapter, the item and the checkbox view. updateSelected lets one choice be
 * mirrored onto every row that shares a uid.
 */
package cn.galsalor.liveroom.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cluster.ClusterSelectListener
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.entity.ClusterSelectItem
import cn.galsalor.liveroom.entity.ClusterSelectItemType
import cn.galsalor.liveroom.utils.TextDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** 选择聊天对象 **/
class SelectClusterAdapter(list: MutableList<ClusterSelectItem>)
    : BaseQuickAdapter<ClusterSelectItem, BaseViewHolder>(R.layout.window_cluster_item_layout, list) {
    var listener: SelectClusterListener? = null

    /** 联系人和员工按uid同步所有条目的选中状态 **/
    fun updateSelected(item: ClusterSelectItem, selected: Boolean) {
        // Only contact and staff items are synced; other item types are left unchanged. Each row
        // with a matching uid is updated and redrawn, so a person listed twice stays consistent.
        if (item.itemType == ClusterSelectItemType.CONTACT || item.itemType == ClusterSelectItemType.STAFF) {
            for (i in 0 until itemCount) {
                if (getItem(i).uid == item.uid) {
                    getItem(i).isSelected = selected
                    notifyItemChanged(i)
                }
            }
        }
    }

    private fun drawTypeTag(view: TextView, text: String) {
        val cPaint = TextDrawable.builder()
                .beginConfig()
                .textColor(Color.parseColor("#11C879"))
                .useFont(Typeface.DEFAULT)
                .fontSize(ScreenUtil.dip2Px(10))
        val textPaint = TextPaint().apply {
            textSize = ScreenUtil.dip2Px(10).toFloat()
        }
        // Tag width is the text width at 10dp plus 12dp, leaving room between the border and the
        // label; the height is fixed at 18dp.
        val width = textPaint.measureText(text).toInt()
        val cIcon = cPaint.width(width + ScreenUtil.dip2Px(12))
                .height(ScreenUtil.dip2Px(18))
                .withBorder(2)
                .endConfig()
                .buildRoundRect(text, Color.parseColor("#11C879"), ScreenUtil.dip2Px(10))
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        cIcon.setBounds(0, 0, cIcon.minimumWidth, cIcon.minimumHeight)
        view.compoundDrawablePadding = ScreenUtil.dip2Px(3)
        view.setCompoundDrawables(null, null, cIcon, null)
    }

    override fun convert(holder: BaseViewHolder, item: ClusterSelectItem) {
        item.run {
            holder.setText(R.id.name_view, name)
            if (itemType == ClusterSelectItemType.COURSE) {
                drawTypeTag(holder.getView(R.id.name_view), context.getString(R.string.class_in_session_type_class))
            } else if (itemType == ClusterSelectItemType.GROUP) {
                drawTypeTag(holder.getView(R.id.name_view), context.getString(R.string.class_in_session_type_group))
            } else {
                (holder.getView<View>(R.id.name_view) as TextView).setCompoundDrawables(null, null, null, null)
            }


            with(holder.getView<ImageView>(R.id.checkbox)) {
                // bg_checkbox_unedit 变灰
                // bg_checkbox_enable 选中
                // bg_checkbox_disable 未选中
                setImageResource(if (item.isCanSelect) if (item.isSelected) R.drawable.bg_checkbox_enable else R.drawable.bg_checkbox_disable else R.drawable.bg_checkbox_unedit)
                holder.itemView.setOnClickListener(ClusterSelectListener(this@SelectClusterAdapter, item, this))
            }

        }
    }

    interface SelectClusterListener{
        fun onSelected(selected:List<ClusterSelectItem>?)
    }
}
