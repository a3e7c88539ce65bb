/*
 * Handles the cluster-selection callback from SelectClusterAdapter. It sends share messages for
 * the activity's current school, course and class, together with the chosen items, through
 * ClassInShareViewModel, then shows a success toast.
 */
package app.evaluate

import androidx.lifecycle.ViewModelProvider
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.liveroom.ClassRoomActivity
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.adapter.SelectClusterAdapter
import cn.galsalor.liveroom.entity.ClusterSelectItem
import cn.galsalor.liveroom.viewmodel.ClassInShareViewModel

/**
 * 将分享发送到所选的群组并提示成功
 */
class ClusterShareListener(@JvmField val activity: ClassRoomActivity) : SelectClusterAdapter.SelectClusterListener {
    override fun onSelected(list: List<ClusterSelectItem>?) {
        // A null or empty selection returns early, so nothing is sent and no toast appears.
        if (list == null || list.isEmpty()) return
        val classInShareViewModel = ViewModelProvider(activity).get(ClassInShareViewModel::class.java)
        classInShareViewModel.sendShareMessages(
            activity.schoolId,
            activity.courseId,
            activity.classId,
            list
        )
        ToastUtils.show(activity.getString(R.string.meeting_share_ok))
    }
}
