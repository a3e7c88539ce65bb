/*
 * Logs that member deletion timed out and invokes the callback with null in place of a reply.
 */
package cn.galsalor.control

private class ClusterControllerDelMembersTimeout1(
    val `$this$withClientConnection`: ClusterController,
	val `$callback`: Function1<Any?, Unit>
) : Function0<Unit> {
    override fun invoke() {
        `$this$withClientConnection`.logInfo("<= 删除群成员 超时")
		`$callback`(null)
    }
}
