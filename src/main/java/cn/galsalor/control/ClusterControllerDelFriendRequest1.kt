/*
 * Maps every Long input to the fixed string ",", ignoring the argument.
 */
package cn.galsalor.control

private object ClusterControllerDelFriendRequest1 : Function1<Long, String> {
    override fun invoke(p1: Long): String {
        return ","
    }
}
