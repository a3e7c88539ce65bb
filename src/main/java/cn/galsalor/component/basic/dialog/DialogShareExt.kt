/*
 * Builds a share picker on a MaterialDialog: the main horizontal list of share targets goes into
 * the dialog's content area, and a custom view holds an optional second horizontal row of options
 * plus a cancel button. When the caller passes no items, the default target list is picked from
 * the device's default time zone. A tap on an entry in either row reports that entry through
 * onItemSelected and then dismisses the dialog. The function returns the same dialog so calls can
 * be chained.
 */
package cn.galsalor.component.basic.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galsalor.component.basic.R

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R as MaterialR
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.internal.list.DialogRecyclerView

import java.util.TimeZone

@SuppressLint("CheckResult")
fun MaterialDialog.share(items: List<ShareItem> = mutableListOf(), options: MutableList<ShareItem> = mutableListOf(), onItemSelected: (item: ShareItem) -> Unit): MaterialDialog {
    // Items are copied into a mutable list because ShareAdapter takes a MutableList, while items
    // is a read-only List.
    val printList = mutableListOf<ShareItem>()
    val timeZone = TimeZone.getDefault()
    // Both the long and short names are taken for standard time (daylight false), so the check
    // gives the same result in every season.
    val locationName = timeZone.getDisplayName(false, TimeZone.LONG)
    val gmtTimeZone = timeZone.getDisplayName(false, TimeZone.SHORT)
    val chinaStr = windowContext.getString(R.string.str_china)
    if (items.isEmpty()) {
        // The default list is chosen in this order: a short name containing GMT+08:00 wins first;
        // otherwise the long zone name is searched for the localized str_china text; any other
        // zone gets getOtherItems. Non-empty caller items skip all of this.
        if (gmtTimeZone.contains("GMT+08:00"))
            printList.addAll(getChinaItems(windowContext))
        else {
            if (locationName.contains(chinaStr)) {
                printList.addAll(getChinaItems(windowContext))
            } else
                printList.addAll(getOtherItems(windowContext))
        }
    } else
        printList.addAll(items)

    //创建适配器
    val shareAdapter = ShareAdapter(printList)
    // An entry that isn't a ShareItem is ignored; a ShareItem is reported first and the dialog is
    // dismissed afterwards.
    shareAdapter.setOnItemClickListener { adapter, _, position ->
        (adapter.getItem(position) as? ShareItem)?.let {
            onItemSelected((it))
            dismiss()
        }
    }

    val layoutInflater = LayoutInflater.from(context)
    val customView = layoutInflater.inflate(R.layout.dialog_option_layout, null)
    val customViewRecycler = customView.findViewById<RecyclerView>(R.id.md_custom_recyclerview)!!
    val line = customView.findViewById<View>(R.id.md_divider_line)!!
    // With no options, the second row and its divider are hidden, so only the main list and the
    // cancel button remain.
    if(options.isEmpty()){
        customViewRecycler.visibility = View.GONE
        line.visibility = View.GONE
    }else{
        val otherShareAdapter = ShareAdapter(options)
        otherShareAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? ShareItem)?.let {
                onItemSelected((it))
                dismiss()
            }
        }
        customViewRecycler.visibility = View.VISIBLE
        line.visibility = View.VISIBLE
        customViewRecycler.layoutManager = LinearLayoutManager(customViewRecycler.context, LinearLayoutManager.HORIZONTAL, false)
        customViewRecycler.adapter = otherShareAdapter
    }

    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    val contentLayout = view.contentLayout

    // The content layout's list is created only once; if the dialog already has one, it is kept
    // and only gets the new adapter, so calling share again doesn't stack a second list.
    if (contentLayout.recyclerView == null) {
        val recyclerView = LayoutInflater.from(contentLayout.context).inflate(MaterialR.layout.md_dialog_stub_recyclerview,
                                                 contentLayout, false) as DialogRecyclerView
        recyclerView.attach(this)
        recyclerView.layoutManager = layoutManager

        contentLayout.recyclerView = recyclerView
        contentLayout.addView(recyclerView)
    }
    contentLayout.recyclerView?.adapter = shareAdapter

    // The inflated options view becomes the dialog's custom view after the main list is set up,
    // with no vertical padding.
    customView(view = customView, noVerticalPadding = true)

    // Cancel dismisses the dialog without calling onItemSelected.
    customView.findViewById<AppCompatButton>(R.id.md_button_custom_cancel)!!.setOnClickListener {
        dismiss()
    }
    return this
}

/**
 * Returns the seven default entries used for zones with a GMT+08:00 short name or a long name
 * containing str_china; getOtherItems holds the same entries in another order.
 */
fun getChinaItems(windowContext: Context): List<ShareItem> =
        listOf(
                ShareItem(
                        R.drawable.svg_share_class_in,
                        R.string.share_friend
                ),
                ShareItem(
                        R.drawable.svg_share_wechat,
                        R.string.share_wechat_friend
                ),
                ShareItem(
                        R.drawable.svg_share_wechat_circle,
                        R.string.friend_circle
                ),
                ShareItem(
                        R.drawable.svg_share_facebook,
                        R.string.share_facebook
                ),
                ShareItem(
                        R.drawable.svg_share_twitter,
                        R.string.share_twitter
                ),
                ShareItem(
                        R.drawable.copy_link,
                        R.string.share_copy_link
                ),
                ShareItem(
                        R.drawable.web_view,
                        R.string.share_open_broswer
                )
        )

/**
 * Holds the same seven entries as getChinaItems, but the second and third entries there are moved
 * here to fourth and fifth, after the two that follow them.
 */
fun getOtherItems(windowContext: Context): List<ShareItem> =
        listOf(
                ShareItem(
                        R.drawable.svg_share_class_in,
                        R.string.share_friend
                ),
                ShareItem(
                        R.drawable.svg_share_facebook,
                        R.string.share_facebook
                ),
                ShareItem(
                        R.drawable.svg_share_twitter,
                        R.string.share_twitter
                ),
                ShareItem(
                        R.drawable.svg_share_wechat,
                        R.string.share_wechat_friend
                ),
                ShareItem(
                        R.drawable.svg_share_wechat_circle,
                        R.string.friend_circle
                ),
                ShareItem(
                        R.drawable.copy_link,
                        R.string.share_copy_link
                ),
                ShareItem(
                        R.drawable.web_view,
                        R.string.share_open_broswer
                )
        )
