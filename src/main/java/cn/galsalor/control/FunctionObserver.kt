/*
 * Wraps a lambda as a lifecycle Observer and ignores the lambda's result.
 */
package cn.galsalor.control

class FunctionObserver(private val callback: (Any?)->Any):androidx.lifecycle.Observer<Any?>{
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
