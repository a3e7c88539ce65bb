/*
 * Builds a debug line from the runnable's task, showing the member uid and whether that member
 * goes on stage.
 */
package cn.galsalor.liveroom

internal class GroupTeacherMediaMessage(private val runnable: GroupTeacherMediaRunnable) : () -> String {
    override fun invoke(): String {
        val msg = StringBuilder("onGroupTeacherMediaReceiver = ")
                .append(runnable.task.uid)
                .append("  onStage = ").append(runnable.task.onStage).append(' ')
                .toString()
        return msg
    }
}
