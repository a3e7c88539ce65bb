/*
 * Opens an EDV window centered in the scroll helper's container, at most one per fileId. It closes
 * the cloud window, skips a fileId already in edvWindows, and parses fileContent into an EOEdu. It
 * then takes the initial and minimum sizes from the EOEdu size string, scaled to the screen. Last,
 * it registers, adds and loads the new RoomEdvWindow with the session ids.
 */
package cn.galsalor.liveroom

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.galsalor.common.util.StringUtil
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer
import cn.galsalor.liveroom.widget.RoomEdvWindow

class EdvOpenTask(
        val listener: CloudWindowListener,
        val fileId: String?,
        val fileName: String?,
        val fileContent: String?) : Runnable {

    override fun run() {
        listener.activity.cloudWindow?.closeWindow()
        // Without a scroll helper the task ends without opening anything.
        val remover = listener.activity.scrollHelper ?: return
        //如果已经有编辑当前视图的窗口了，只记录日志
        if (remover.edvWindows.containsKey(fileId)) {
            remover.logger.debug { "edv window $fileId already opened" }
            return
        }
        remover.logger.debug { "add edv window $fileId $fileName $fileContent" }
        if (remover.container?.visibility == View.GONE) {
            remover.container?.visibility = View.VISIBLE
        }
        val eoEdu = WidgetStudentAnswer.EOEdu()
        eoEdu.parse(fileContent.orEmpty())
        //从EOEDU的size解析出边框大小
        var size_width = 0
        var size_height = 0
        var min_width = 0
        var min_height = 0
        try {
            if (!StringUtil.isEmpty(eoEdu.size)) {
                // size holds comma-separated WxH entries split on x, × or *: the first is the
                // initial size, the second the minimum, later ones are ignored, and each is scaled
                // by scaleX/scaleY. At scale 1, "500x300,800x600" gives size 500x300 and minimum
                // 800x600.
                val allviews = eoEdu.size!!.split(",".toRegex()).toTypedArray()
                for (i in allviews.indices) {
                    val sizes = allviews[i].split("x|×|\\*".toRegex()).toTypedArray()
                    if (i == 0) {
                        size_width = (sizes[0].toInt() * remover.scaleX).toInt()
                        size_height = (sizes[1].toInt() * remover.scaleY).toInt()
                    } else if (i == 1) {
                        min_width = (sizes[0].toInt() * remover.scaleX).toInt()
                        min_height = (sizes[1].toInt() * remover.scaleY).toInt()
                    }
                }
            } else {
                size_width = (600 * remover.scaleX).toInt()
                min_width = (300 * remover.scaleX).toInt()
                min_height = (200 * remover.scaleY).toInt()
                size_height = (400 * remover.scaleY).toInt()
            }
        } catch (e: Exception) {
            size_width = (600 * remover.scaleX).toInt()
            size_height = (400 * remover.scaleY).toInt()
            min_width = (300 * remover.scaleX).toInt()
            min_height = (200 * remover.scaleY).toInt()
        }

        // Covers a size string with only one entry, which leaves the minimum at zero.
        if (min_width == 0) {
            min_width = (300 * remover.scaleX).toInt()
        }

        if (min_height == 0) {
            min_height = (200 * remover.scaleY).toInt()
        }
        // Holds initial width, initial height, minimum width and minimum height; an initial side
        // below its minimum is raised to it, so the example above opens at 800x600.
        val location = intArrayOf(if (size_width == 0 || size_width < min_width) {
            //不能小于最小尺寸，初始窗口直接取最小值
            min_width
        } else {
            size_width
        }, if (size_height == 0 || size_height < min_height) {
            min_height
        } else {
            size_height
        }, min_width, min_height)


        // Half of windowOffsets minus half the window size: 1920 and an 800-wide window give 960 -
        // 400 = 560; a window wider than windowOffsets[0] gives a negative margin.
        val leftMargin = (remover.windowOffsets[0] / 2f - location[0] / 2f).toInt()
        val topMargin = (remover.windowOffsets[1] / 2f - location[1] / 2f).toInt()
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.leftMargin = leftMargin
        layoutParams.topMargin = topMargin
        layoutParams.width = location[0]
        layoutParams.height = location[1]

        val editView: RoomEdvWindow = RoomEdvWindow(remover.context,
                fileId.orEmpty(), fileName.orEmpty(), eoEdu, remover as (String) -> Unit, location[2], location[3])
        editView.layoutParams = layoutParams
        // Registered before addView and loading, so a repeated open for this fileId stops at the
        // check at the top.
        remover.edvWindows[fileId] = editView
        remover.container.addView(editView)
        editView.loadUrlWithIds(remover.sid, remover.courseId, remover.cid, remover.loginId)
    }
}
