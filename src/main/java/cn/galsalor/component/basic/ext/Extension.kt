package cn.galsalor.component.basic.ext

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat

/**
 * 设置toolbar按钮的选中状态
 */
var MenuItem.isSelected: Boolean
    get() = isChecked
    set(value) {
        // Acts only on a real change. It recolors the title green when checked and grey otherwise,
        // then asks the hosting Activity to rebuild its menu.
        if (isChecked!=value) {
            isChecked = value
            SpannableString(title).apply {
                val color = Color.parseColor(if (isChecked) "#009265" else "#7f7f7f")
                setSpan(ForegroundColorSpan(color), 0, length, 0)
                title = this
            }
            (actionView?.context as? Activity)?.invalidateOptionsMenu()
        }
    }

private const val TITLE_CENTER_TAG = "toolbar_title_center"

/**
 * 标题居中: the toolbar lays out a child with CENTER gravity in its middle, so the title is shown
 * in a text view of its own (added once, found again by its tag) and the toolbar's own title is
 * cleared.
 */
fun Toolbar.setTitleCenter(title: CharSequence?) {
    this.title = ""
    val titleView = findViewWithTag<TextView>(TITLE_CENTER_TAG) ?: TextView(context).also {
        it.tag = TITLE_CENTER_TAG
        it.setSingleLine()
        it.ellipsize = TextUtils.TruncateAt.END
        TextViewCompat.setTextAppearance(it, androidx.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title)
        addView(it, Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
    titleView.text = title
}
