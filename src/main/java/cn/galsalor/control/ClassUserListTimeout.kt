/*
 * The timeout side of the member list request reports -1 in place of a response code.
 */
package cn.galsalor.control

/**
 * 获取班级成员列表超时后回调"-1"
 */
class ClassUserListTimeout(private val callback: (Int)->Unit): ()->Unit {
    override fun invoke() {
        callback.invoke(-1)
    }
}
