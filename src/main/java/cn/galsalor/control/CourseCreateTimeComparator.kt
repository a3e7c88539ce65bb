/*
 * Orders courses newest first by createTime.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.CourseEntity

/**
 * 课程创建时间比较器
 */
internal class CourseCreateTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Anything that is not a CourseEntity throws ClassCastException.
        val course1 = o1 as CourseEntity
        val course2 = o2 as CourseEntity
        // Arguments are swapped for descending order: createTime 200 against 100 gives
        // compareValues(100, 200) < 0, so the 200 course sorts first.
        return compareValues(course2.createTime, course1.createTime)
    }
}
