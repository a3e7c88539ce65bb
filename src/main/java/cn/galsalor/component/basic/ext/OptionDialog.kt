/*
 * Adds an option-list mode to MaterialDialog. It inflates a custom layout and shows the items in a
 * divided list. Tapping a row passes the dialog, the position and the item to the callback, then
 * dismisses. The cancel button only dismisses.
 */
package cn.galsalor.component.basic.ext

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galsalor.component.basic.R

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

fun MaterialDialog.options(
    items: List<OptionItem>,
    scrollable: Boolean = false,
    noVerticalPadding: Boolean = true,
    horizontalPadding: Boolean = false,
    dialogWrapContent: Boolean = false,
    callback: ((dialog: MaterialDialog, position: Int, item: OptionItem) -> Unit)? = null
): MaterialDialog = apply {
    // Must come first, because the RecyclerView and the cancel button are found inside this
    // inflated layout.
    customView(
        viewRes = R.layout.dialog_option_layout,
        scrollable = scrollable,
        horizontalPadding = horizontalPadding,
        noVerticalPadding = noVerticalPadding,
        dialogWrapContent = dialogWrapContent
    )
    // Makes the content area transparent so the custom layout's own background shows through.
    this.view.contentLayout.setBackgroundColor(Color.TRANSPARENT)

    val view = findViewById<RecyclerView>(R.id.md_custom_recyclerview)!!

    // The copy means later changes to the caller's list do not reach the adapter.
    val adapter = OptionAdapter(items.toMutableList())
    adapter.setOnItemClickListener { _, _, pos ->
        callback?.invoke(this, pos, adapter.getItem(pos))
        dismiss()
    }
    view.layoutManager = LinearLayoutManager(view.context)
    view.addItemDecoration(
        MDItemDecoration(
            view.context,
            MDItemDecoration.VERTICAL_LIST
        )
    )
    view.adapter = adapter
    findViewById<AppCompatButton>(R.id.md_button_custom_cancel)!!.setOnClickListener {
        dismiss()
    }
}
