/*
 * Passes the adapter's all-checked signal to the fragment's cbBeat box, only ever checking it,
 * never unchecking it.
 */
package app.evaluate

import cn.galsalor.liveroom.adapter.EvaluateAdapter

class EvaluateCheckListener(@JvmField val observer: EvaluateObserver<*>) :
    EvaluateAdapter.OnCheckedListener {
    override fun onAllChecked(check: Boolean) {
        if (check) {
            observer.fragment.cbBeat.isChecked = check
        }
    }
}
