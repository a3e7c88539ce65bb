/*
 * Adds a check-list mode to MaterialDialog. It hides the built-in title and buttons and inflates a
 * layout with its own title, cancel button, finish button and list. Each tap edits
 * initialCheckedItems in place. The adapter reads that same list, so a full-range notify redraws
 * the icons. Finish passes the ids and titles of the checked items to the callback, then dismisses
 * the dialog. customView must run before the findViewById lookups, because the views it finds only
 * exist once that layout is inflated.
 */
package cn.galsalor.component.basic.ext

import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.component.basic.R

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

fun MaterialDialog.check(
    dialogTitle: String,
    items: List<CheckItem>,
    initialCheckedItems: ArrayList<CheckItem> = arrayListOf(),
    maxCheckedNum: Int = 1,
    @DrawableRes checkedId: Int = R.drawable.ic_circle_checked,
    @DrawableRes uncheckedId: Int = R.drawable.ic_circle_unchecked,
    scrollable: Boolean = false,
    noVerticalPadding: Boolean = true,
    horizontalPadding: Boolean = false,
    dialogWrapContent: Boolean = false,
    callback: ((dialog: MaterialDialog, ids: IntArray, text: List<CharSequence>) -> Unit)? = null
): MaterialDialog = apply {
    this.view.titleLayout.visibility = View.GONE
    this.view.buttonsLayout?.visibility = View.GONE
    customView(
        viewRes = R.layout.dialog_check_layout,
        scrollable = scrollable,
        horizontalPadding = horizontalPadding,
        noVerticalPadding = noVerticalPadding,
        dialogWrapContent = dialogWrapContent
    )

    val view = findViewById<RecyclerView>(R.id.rcv)!!
    findViewById<TextView>(R.id.title)!!.text = dialogTitle
    findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
        dismiss()
    }
    // The adapter gets a copy of items but the caller's own initialCheckedItems list, so the
    // caller's list ends up holding the final selection.
    val adapter = CheckAdapter(items.toMutableList(), initialCheckedItems, checkedId, uncheckedId)
    findViewById<TextView>(R.id.finish)!!.setOnClickListener {
        // The ids and titles follow the order in which items were checked, not the row order.
        val checkList = adapter.checkedItems
        if (callback != null) {
            callback.invoke(this, checkList.map { it.typeId }.toIntArray(), checkList.map { it.itemTitle })
        }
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
    adapter.setOnItemClickListener { a,_,pos ->
        val item = a.getItem(pos)
        if (item !is CheckItem){
            return@setOnItemClickListener
        }
        // With maxCheckedNum 1, tapping the checked row does not uncheck it, so the dialog behaves
        // like a radio group.
        if (initialCheckedItems.contains(item)){
            if (maxCheckedNum > 1)
                initialCheckedItems.remove(item)
        }else{
            // Single choice replaces the previous pick. For a maxCheckedNum of 0 or below, taps on
            // unchecked rows change nothing.
            if (maxCheckedNum == 1){
                initialCheckedItems.clear()
                initialCheckedItems.add(item)
            }else if (maxCheckedNum > 1) {
                // For example, with a maximum of 3 and three already checked, a fourth tap only
                // shows the toast with 3 formatted in.
                if (initialCheckedItems.size >= maxCheckedNum) {
                    ToastUtils.show(String.format(context.resources.getString(R.string.class_member_max_selected),maxCheckedNum))
                } else {
                    initialCheckedItems.add(item)
                }
            }
        }
        // Every row is refreshed because a single-choice swap also changes a row whose position is
        // not tracked.
        a.notifyItemRangeChanged(0, a.itemCount)
    }
}
