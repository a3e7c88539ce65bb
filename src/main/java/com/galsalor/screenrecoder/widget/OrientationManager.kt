/*
 * Relays configuration changes to in-process listeners through a broadcast limited to this app. A
 * caller passes each new Configuration to onConfigurationChanged, which packs it into an intent;
 * the single receiver, once registered via regiseterReceiver, unpacks it and calls configuration
 * on each listener. The listener list and receiver live in this object, so every user in the
 * process shares them.
 */
package com.galsalor.screenrecoder.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build

import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory

object OrientationManager {
    const val TAG = "OrientationManager"
    val logger: Logger = LoggerFactory.getLogger(OrientationManager::class.java)
    const val ACTION_ORIENTATION =
        "com.galsalor.screenrecoder.OrientationManager.orientation"

    /**
     * addConfigurationListener skips a listener already present (by equals), and removal only
     * touches present entries.
     */
    var listeners: MutableList<onConfigurationListener> = mutableListOf()

    fun addConfigurationListener(listener: onConfigurationListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    fun removeConfigurationListener(listener: onConfigurationListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }

    }

    fun onConfigurationChanged(
        context: Context,
        newConfig: Configuration?
    ) {
        val intent = Intent(ACTION_ORIENTATION)
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(context.packageName)
        intent.putExtra("newConfig", newConfig)
        context.sendBroadcast(intent)
    }

    private val receiver = OrientationBroadcastReceiver()

    fun regiseterReceiver(context: Context) {
        val filter = IntentFilter()
        filter.addAction(ACTION_ORIENTATION)
        // From Android 13 (TIRAMISU) a runtime receiver must state its export status; NOT_EXPORTED
        // accepts broadcasts only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun unregiseterReceiver(context: Context) {
        // Needs a prior regiseterReceiver on the same context, since unregistering a receiver that
        // is not registered throws.
        context.unregisterReceiver(receiver)
    }

    class OrientationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == ACTION_ORIENTATION) {
                // A broadcast without the extra is dropped instead of passing null to listeners.
                val newConfig: Configuration =
                    intent.getParcelableExtra<Configuration>("newConfig") ?: return
                logger.info("orientation = ${newConfig.orientation}")
                // map is used only to call each listener; its result list is discarded.
                listeners.map { it.configuration(newConfig) }
            }
        }
    }
}
