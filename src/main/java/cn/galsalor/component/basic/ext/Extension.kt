package cn.galsalor.component.basic.ext

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem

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
