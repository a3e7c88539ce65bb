/*
 * Shows a popup that lists share targets for a set of room members, lets the user pick several,
 * and hands the picks to clusterSelectListener on confirm. The constructor inflates the layout and
 * gives the internal adapter a listener that stores each new selection in selectedItems and
 * relabels the confirm button. It then asks the activity-scoped ClassInShareViewModel for targets
 * and feeds the result into the adapter. Confirm passes the latest selectedItems outward and
 * dismisses; cancel only dismisses.
 */
package cn.galsalor.liveroom.windows

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.live.view.AnchorPopupWindow
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.adapter.SelectClusterAdapter
import cn.galsalor.liveroom.entity.ClusterSelectItem
import cn.galsalor.liveroom.viewmodel.ClassInShareViewModel
import cn.galsalor.protocol.liveroom.RoomMemberInfo
import androidx.fragment.app.FragmentActivity

class ClassRoomSelectClusterWindow(
    context: FragmentActivity, memberInfos: MutableList<RoomMemberInfo>,
    height: Int
) : AnchorPopupWindow() {

    var clusterSelectListener: SelectClusterAdapter.SelectClusterListener? = null
    /**
     * Holds the latest selection reported by the adapter; it stays empty until the adapter first
     * reports, so confirming before any pick passes an empty list.
     */
    var selectedItems: List<ClusterSelectItem> = listOf()
    private val clusterRecyclerView: RecyclerView
    private val adapter: SelectClusterAdapter
    lateinit var viewModel: ClassInShareViewModel

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.window_class_room_select_cluster, null)
        width = ScreenUtil.dip2Px(300)
        this.height = height
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(context.getDrawable(R.drawable.bg_class_room_window))

        val confirmButton = contentView.findViewById<AppCompatButton>(R.id.confirm_btn)!!
        clusterRecyclerView = contentView.findViewById<RecyclerView>(R.id.cluster_rv)!!
        clusterRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SelectClusterAdapter(mutableListOf())
        adapter.listener = object : SelectClusterAdapter.SelectClusterListener {
            override fun onSelected(items: List<ClusterSelectItem>?) {
                // A null list is ignored, so the previous selection and button state are kept.
                items?.run {
                    selectedItems = this
                    if (selectedItems.isNotEmpty()) {
                        // With three items picked the label is built from confirm_count with "3";
                        // an empty pick disables the button and restores the plain confirm text.
                        confirmButton.text =
                            context.getString(R.string.confirm_count, selectedItems.size.toString())
                        confirmButton.isEnabled = true
                    } else {
                        confirmButton.isEnabled = false
                        confirmButton.text = context.getString(R.string.confirm)
                    }
                }
            }
        }
        confirmButton.setOnClickListener {
            clusterSelectListener?.onSelected(selectedItems)
            dismiss()
        }
        contentView.findViewById<View>(R.id.cancel_btn)!!.setOnClickListener {
            dismiss()
        }
        clusterRecyclerView.adapter = adapter

        // ViewModelProvider keyed on the activity returns the same instance for everything scoped
        // to that activity.
        viewModel = ViewModelProvider(context)[ClassInShareViewModel::class.java]
        // Collects member uids in list order, so three members give a three-element array; the
        // callback replaces the adapter's data with whatever targets come back.
        LongArray(memberInfos.size).apply {
            var i = 0
            memberInfos.forEach {
                set(i++, it.uid)
            }
            viewModel.loadShareTargets(this) {
                adapter.setNewData(it.toMutableList())
            }
        }
    }

}
