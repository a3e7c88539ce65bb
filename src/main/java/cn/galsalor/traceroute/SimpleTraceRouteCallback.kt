/*
 * Holds up to three optional lambdas. The public setters form the builder DSL, and the internal
 * on* methods are what TraceRoute calls; each does nothing when its block was never set. Setting a
 * block twice keeps only the last one.
 */
package cn.galsalor.traceroute

/**
 * Callbacks of one TraceRoute run, set with TraceRoute.setCallback { success {} update {} failed {} }.
 * update gets each output line: a hop number alone, then that hop's address or "*".
 */
class SimpleTraceRouteCallback {
    private var onSuccess: (() -> Unit)? = null
    private var onUpdate: ((String) -> Unit)? = null
    /**
     * TraceRoute always passes code -1 here, with the exception's message.
     */
    private var onFailed: ((Int, String) -> Unit)? = null

    fun success(block: () -> Unit) {
        onSuccess = block
    }

    fun update(block: (String) -> Unit) {
        onUpdate = block
    }

    fun failed(block: (code: Int, reason: String) -> Unit) {
        onFailed = block
    }

    internal fun onSuccess() = onSuccess?.invoke()

    internal fun onUpdate(text: String) = onUpdate?.invoke(text)

    internal fun onFailed(code: Int, reason: String) = onFailed?.invoke(code, reason)
}
