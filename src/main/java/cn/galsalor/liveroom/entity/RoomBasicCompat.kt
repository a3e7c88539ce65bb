/*
 * Bundles a room's controller, basic info and class entity, and keeps the current instance in a
 * lifecycle-bound store reached through companion helpers. A RoomBasicCompatStore registers itself
 * as an observer when created and drops its compat on ON_DESTROY. current, useCompat and
 * useController read through the shared store and do nothing when any link is null. async and
 * runOnUi launch a Runnable in GlobalScope on the Default or Main dispatcher, so these jobs are
 * not bound to the store's lifecycle.
 */
package cn.galsalor.liveroom.entity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.control.LiveRoomController
import cn.galsalor.protocol.liveroom.RoomBasicInfo
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.utils.AccountUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoomBasicCompat(
    @JvmField val liveRoomController: LiveRoomController?,
    val roomBasicInfo: RoomBasicInfo,
    @JvmField val classInfo: ClassEntity
) {
    /**
     * Read once at construction, so a later account change does not update it.
     */
    val loginId = AccountUtils.getCurrentLoginId()

    /**
     * 生命周期解绑
     */
    class RoomBasicCompatStore(val lifecycle: Lifecycle) : LifecycleObserver {
        var compat :RoomBasicCompat? = null
        init {
            lifecycle.addObserver(this)
        }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        fun onClear(){
            lifecycle.removeObserver(this)
            compat = null
            // Also clears the shared slot when it still holds this store, so current() returns null
            // and useCompat does nothing afterwards.
            if (store === this) store = null
        }
    }

    companion object {
        @JvmStatic
        fun async(runnable: Runnable) {
            GlobalScope.launch(Dispatchers.Default) {
                runnable.run()
            }
        }

        @JvmStatic
        fun runOnUi(runnable: Runnable) {
            GlobalScope.launch(Dispatchers.Main) {
                runnable.run()
            }
        }

        var store: RoomBasicCompatStore? = null

        val TAG: String = RoomBasicCompat::class.java.simpleName

        fun current() = store?.compat

        fun useCompat(function: RoomBasicCompat.() -> Unit) {
            store?.compat?.let { function.invoke(it) }
        }

        /**
         * Logs each missing link separately, which shows where the chain broke; function runs only
         * when the controller is non-null.
         */
        fun useController(function: LiveRoomController.() -> Unit) {
            if (store == null){
                EOLogger.i(TAG,"store == null")
            }
            if (store?.compat == null){
                EOLogger.i(TAG,"mRoomBasicCompat == null")
            }
            if (store?.compat?.liveRoomController == null){
                EOLogger.i(TAG,"liveRoomController == null")
            }
            store?.compat?.liveRoomController?.let { function.invoke(it) }
        }
    }
}
