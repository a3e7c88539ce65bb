/*
 * Holds a nullable value; each setValue stores the value and posts one notification per listener
 * to the main looper.
 */
package cn.galsalor.control

import java.util.concurrent.CopyOnWriteArrayList

class ObservableState <S>(initial:S? = null) {

    interface Listener<S> {
        fun onChanged(value: S)
    }

    private var value:S? = initial
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<Listener<S>>()

    private fun notifyListeners(value: S) {
        // Each listener receives the value captured when it was set, not the latest one, so rapid
        // sets deliver every value in order.
        for (l in listeners) handler.post(Notifier(l, this as ObservableState<S>, value))
    }

    private class Notifier<S>(private val listener: Listener<S>, private val owner: ObservableState<S>, private val value: S) : Runnable {
        override fun run() { listener.onChanged(value) }
    }
    /**
     * Clearing notifies no listener.
     */
    fun clear(){
        this.value = null
    }
    fun setValue(value: S) {
        this.value = value
        notifyListeners(value)
    }

    fun getValue():S?{
        return this.value
    }


}
