/*
 * Carries one trace-route run's error code and error message; instance() starts at code -1 with an
 * empty message.
 */
package cn.galsalor.traceroute

data class TraceRouteResult(
    /**
     * 本轮检测异常码
     */
    var code: Int,
    /**
     *异常信息
     */
    var message: String?
) {

    companion object {
        fun instance(): TraceRouteResult = TraceRouteResult(-1, "")
    }

}
