/*
 * Singleton that binds to a screen-recording service in the caller's own package and relays that
 * service's events to one registered listener. init must run first: it checks the package name
 * against a fixed list, builds the ServiceConnection, binds, and records the current process name.
 * Once connected, the remote proxy is stored, a forwarding listener is registered on it and a
 * death recipient is linked to its binder. start and stop then go through that proxy. All state
 * lives in mutable fields, and unBindService clears most of them.
 */
package com.galsalor.screenrecoder

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Process
import android.os.RemoteException
import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import com.galsalor.screenrecoder.aidl.ErrorInfo
import com.galsalor.screenrecoder.aidl.IScreenRecoderAPI
import com.galsalor.screenrecoder.aidl.ScreenRecoderConfig
import com.galsalor.screenrecoder.aidl.ScreenRecoderInfo
import com.galsalor.screenrecoder.aidl.ScreenRecoderListener
import unnamed.ErrorCode17

object ScreenRecoderManager {
    val logger: Logger = LoggerFactory.getLogger(ScreenRecoderManager::class.java)
    const val ACTION_INIT: String = "com.galsalor.screenrecoder.action.init"
    const val TAG = "ScreenRecoderManager"
    /**
     * Set true by the remote start callback and false by the stop or error callbacks; start()
     * itself never sets it.
     */
    var isRecoder: Boolean = false
    var isConn: Boolean = false

    var mContext: Context? = null
    var mIScreenRecoderAPI: IScreenRecoderAPI? = null
    var mServiceConnection: ServiceConnection? = null
    var mkey: String? = null
    private val wihteList = listOf("com.galsalor.castin", "com.galsalor.screenrecoder", "cn.galsalor.classin", "cn.galsalor.meeting", "cn.galsalor.room.classin")
    var mIScreenRecoderListener: IScreenRecoderListener? = null
    var processName = ""
    /**
     * Kills each running process named after this process plus ":ScreenService", e.g.
     * com.galsalor.castin matches com.galsalor.castin:ScreenService; relies on setProcessName
     * having filled processName.
     */
    private fun KillSubProcess() {
        // Needs mContext from init; when it is null, there is nothing to kill.
        val am = mContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        val appProcs = am.getRunningAppProcesses()
        for (appProcess in appProcs) {
            if (appProcess.processName == processName + ":ScreenService") {
                logger.info("KillSubProcess = " + appProcess.processName)
                Process.killProcess(appProcess.pid)
            }
        }

    }

    private fun bindService() {
        val localIntent = Intent()
        // The intent targets the calling app's own package with the init action; BIND_AUTO_CREATE
        // starts the service if it is not running, and mServiceConnection must already have been
        // built by init.
        localIntent.setPackage(mkey)
        localIntent.action = ACTION_INIT
        mContext?.bindService(localIntent, mServiceConnection!!, Context.BIND_AUTO_CREATE)
    }

    //权限验证
    private fun checkPermission(context: Context): Boolean = wihteList.contains(context.packageName)


    fun init(context: Context, serviceConnection: IServiceConnection? = null) {
        //鉴权
        if (!checkPermission(context)) throw Exception("您的应用没有权限使用ACME的录屏功能，请与管理人员联系!")

        mContext = context
        mkey = context.packageName

        mServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder?) {
                // Only the first connection is stored; it then marks the link as up, tells the
                // caller, registers the forwarding listener and watches the binder for death.
                if (mIScreenRecoderAPI == null) {
                    mIScreenRecoderAPI = IScreenRecoderAPI.Stub.asInterface(service)
                    isConn = true
                    serviceConnection?.onServiceConnected(name)
                    setListener()
                    service?.linkToDeath(mDeathRecipient, 0)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                isConn = false
                mIScreenRecoderAPI = null
                serviceConnection?.onServiceDisconnected(name)
            }
        }

        bindService()
        setProcessName()

    }

    fun setIScreenRecoder(screenRecoder: IScreenRecoderListener?) {
        mIScreenRecoderListener = screenRecoder
    }


    @Throws(RemoteException::class)
    internal fun setListener() {
        // Each remote event updates isRecoder before reaching the caller's listener; when no
        // listener is set, only the flag changes.
        mIScreenRecoderAPI?.setRecoderListener(object : ScreenRecoderListener.Stub() {
            override fun onStartStatus() {
                logger.info("onStartStatus")
                isRecoder = true
                mIScreenRecoderListener?.onStartStatus()
            }

            override fun onStopStatus() {
                logger.info("onStopStatus")
                isRecoder = false
                mIScreenRecoderListener?.onStopStatus()
            }

            override fun onError(errorInfo: ErrorInfo) {
                logger.info("onError  code = ${errorInfo.errCode}")
                isRecoder = false
                mIScreenRecoderListener?.onError(errorInfo)
            }

            override fun onScreenRecoderInfo(info: ScreenRecoderInfo) {
                mIScreenRecoderListener?.onScreenRecoderInfo(info)
            }
        })

    }

    /**
     * Picks the running process whose pid equals this one's; if none matches, processName keeps
     * its previous value, initially empty.
     */
    public fun setProcessName() {
        val am: ActivityManager = mContext?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcs: List<ActivityManager.RunningAppProcessInfo> = am.runningAppProcesses
        for (appProcess in appProcs) {
            if (Process.myPid() == appProcess.pid) {
                processName = appProcess.processName
                logger.info("processName = $processName")
            }
        }
    }

    /**
     * Does nothing until the service is connected, since the proxy is null before then.
     */
    public fun start(config: ScreenRecoderConfig) {
        mIScreenRecoderAPI?.startRecoder(config)
    }

    public fun stop() {
        mIScreenRecoderAPI?.stopRecoder()
    }


    /**
     * Killing runs first because it needs mContext, which is cleared below; once
     * mServiceConnection is null, later calls do nothing.
     */
    public fun unBindService(isKill: Boolean = false) {
        if (isKill) KillSubProcess()

        mServiceConnection?.let {
            mContext?.unbindService(it)
            mServiceConnection = null
            mIScreenRecoderAPI = null
            mIScreenRecoderListener = null
            mContext = null
        }
    }

    /**
     * When the service's binder dies, it unlinks itself from the current proxy and reports an
     * ErrorCode17 to the caller's listener.
     */
    private var mDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {

        override fun binderDied() {
            mIScreenRecoderAPI?.asBinder()?.unlinkToDeath(this, 0)
            mIScreenRecoderListener?.onError(ErrorCode17())
        }
    }
}
