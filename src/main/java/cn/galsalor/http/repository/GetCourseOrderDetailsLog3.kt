/*
 * Builds a course-order details log line from sid and courseId, each defaulting to 0.
 */
package cn.galsalor.http.repository

class GetCourseOrderDetailsLog3 protected constructor(): () -> String {
    var sid: Long = 0
    var courseId: Long = 0

    override fun invoke(): String {
        return "获取课程订单详情 -> sid:" + sid + " courseId:" + courseId
    }
}
