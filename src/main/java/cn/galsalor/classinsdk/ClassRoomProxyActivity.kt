/*
 * Works as a transparent launcher screen: it connects the control layer, logs the given account
 * in, opens an inspection classroom page, and reports success or failure to ClassInSdkManager. On
 * a fresh start onCreate reads the account and lesson ids from the intent, shows a loading dialog,
 * registers a local broadcast receiver and connects. If the device is already checked in it logs
 * in at once; otherwise basicStateFollow logs in when CHECK_IN_OVER arrives. loginStateFollow then
 * launches the classroom on LOGIN_SUCCESS, or reports a mapped error and finishes. onDestroy logs
 * out, cancels both follows and unregisters the receiver.
 */
package cn.galsalor.classinsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.component.basic.support.LoadingDialog
import cn.galsalor.component.basic.support.loading
import cn.galsalor.control.AccountController
import cn.galsalor.control.BasicController
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.accountController
import cn.galsalor.control.basicController
import cn.galsalor.control.userControllerSuspend
import cn.galsalor.liveroom.ClassRoomLaunch
import cn.galsalor.liveroom.interfaces.IEnterIntoClassRoomListener
import cn.galsalor.logger.LoggerFactory
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.EyeOfGod
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import kotlinx.coroutines.launch

class ClassRoomProxyActivity : AppCompatActivity() {

    /**
     * These fields are filled from intent extras in onCreate, and only on a fresh start. A missing
     * string becomes "" and a missing long becomes 0.
     */
    private lateinit var account: String
    private var schoolId = 0L
    private var courseId = 0L
    private var lessonId = 0L
    private lateinit var alias: String

    private val logger = LoggerFactory.getLogger(ClassRoomProxyActivity::class.java)

    /**
     * Lazy, so the dialog is built on its first show in onCreate. cancelable(false) stops the user
     * dismissing it with back or an outside touch, and the onCancel handler finishes the activity
     * if the dialog is ever cancelled.
     */
    private val progressDialog by lazy {
        MaterialDialog(this, LoadingDialog)
            .apply {
                loading()
                cancelable(false)
                onCancel {
                    finish()
                }
            }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app process
     * reach it. It relays room events to the SDK manager.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "classin-sdk-action-close-room" -> {
                    logger.info("关闭教室")
                    // The isDestroyed check keeps the exit call from running against an activity
                    // that has already been destroyed.
                    if (!isDestroyed) {
                        ClassRoomLaunch.exitClassRoom(this@ClassRoomProxyActivity)
                    }
                }
                "classin-sdk-action-exit-room" -> {
                    var code = intent.getIntExtra("extra-exit-reason", 0)
                    logger.info("教室关闭 $code")
                    // Code 101 is folded into 1, so it is reported with the normal-exit message;
                    // for example, an extra of 101 gives onExit(1, normal-exit text). A missing
                    // extra defaults to 0, which lands in the unknown-reason branch.
                    if (code == 101) {
                        code = 1
                    }
                    val msg = when (code) {
                        120 -> "退出教室-> 主动退出"
                        102 -> "退出教室-> 来电话了"
                        6 -> "退出教室-> 网络异常"
                        1 -> "退出教室-> 正常退出"
                        103 -> "退出教室-> Home键返回桌面"
                        104 -> "退出教室-> 锁屏"
                        107 -> "退出教室-> 课节状态变更"
                        109 -> "退出教室-> 已在其他端登录，被踢出"
                        108 -> "退出教室-> 退课"
                        110 -> "退出教室-> 后台通知"
                        105 -> "退出教室-> 踢出教室"
                        106 -> "退出教室-> 教室关闭"
                        else -> "退出教室-> 未知原因"
                    }
                    ClassInSdkManager.onExit(code, msg)
                }
                "classin-sdk-action-key-word" -> {
                    // Missing numeric extras default to 0, and original may be null and is passed
                    // on unchanged. windowType 0 maps to the chat-window string, 1 to the
                    // question-window string, and any other value to an empty string.
                    val userId = intent.getLongExtra("userId", 0)
                    val lessonId = intent.getLongExtra("lessonId", 0)
                    val courseId = intent.getLongExtra("courseId", 0)
                    val windowType = intent.getIntExtra("windowType", 0)
                    val sendTime = intent.getLongExtra("timestamp", 0)
                    val original = intent.getStringExtra("original")
                    val windowTypeStr = when (windowType) {
                        0 -> getString(R.string.chat_window)
                        1 -> getString(R.string.question_window)
                        else -> ""
                    }
                    ClassInSdkManager.onShieldKeyWord(userId, lessonId, courseId, windowTypeStr, sendTime, original)
                }
            }
        }
    }

    /**
     * This subscription is created when the activity object is constructed, before onCreate. The
     * handle is kept so onDestroy can cancel it.
     */
    private val loginStateFollow = EyeOfGod.default.follow(AccountController.LoginState::class.java, false) { loginState: AccountController.LoginState ->
        when (loginState) {
            AccountController.LoginState.LOGIN_SUCCESS -> {
                logger.info("登录成功-> 启动教室")
                // The user-info refresh runs in lifecycleScope, so it is cancelled with the
                // activity. The classroom launch below does not wait for it.
                lifecycleScope.launch {
                    userControllerSuspend {
                        it.userInfo(AccountUtils.getCurrentLoginId(), true)
                    }
                }
                // On error the SDK manager is told and the activity finishes. On success only the
                // listener is notified, and this activity stays alive underneath the classroom.
                ClassRoomLaunch.launchInspectionClassroomPage(this, schoolId, courseId, lessonId, 0, alias,
                        object : IEnterIntoClassRoomListener {
                            override fun enterIntoClassRoomError(error: String?) {
                                logger.error("进入教室失败：$error")
                                ClassInSdkManager.onEnterFailed(error)
                                finish()
                            }

                            override fun enterIntoClassRoomSucceed() {
                                logger.info("进入教室成功")
                                ClassInSdkManager.onEnterRoomStateListener?.onEnterSuccess()
                            }
                        })
            }
            AccountController.LoginState.LOGIN_OUT -> {
                logger.info("退出登录")
            }
            AccountController.LoginState.LOGIN_FAILED -> {
                logger.info("登录失败 uid:${loginState.uid} code:0x0${Integer.toHexString(loginState.code)}")
                // Each listed code maps to a string resource, and any other code uses
                // unknown_login_error. The text is resolved through the application context,
                // passed to the listener, and then the activity finishes.
                val res = when (loginState.code) {
                    17039364 -> R.string.connect_reuse_clash
                    33619969 -> R.string.unknown_account_type
                    33619970 -> R.string.account_format_error
                    33619971 -> R.string.account_non_existent
                    33619972 -> R.string.password_error
                    33619973 -> R.string.account_lock
                    33619974 -> R.string.account_inactive
                    33619980 -> R.string.account_valid_non_verify
                    10 -> R.string.login_repeat
                    17039361 -> R.string.unsupported_client_version
                    else -> R.string.unknown_login_error
                }
                ClassInSdkManager.onEnterRoomStateListener?.onEnterFailed(AppUtils.getAppContext().getString(res))
                finish()
            }
            AccountController.LoginState.LOGIN_KICK_OUT -> {
                logger.info("踢出登录")
            }
        }
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    private val basicStateFollow = EyeOfGod.default.follow(BasicController.BasicState::class.java, false) { state: BasicController.BasicState ->
        logger.info("BasicState -> $state")
        // Both CDN_CHECK_OVER and CHECK_IN_OVER sync network time with the server interval. When
        // cdnShot is non-null, they also copy the dynamic and static node hosts and names, plus
        // the cloud name, into EOContextHolder.Ext.
        if (state == BasicController.BasicState.CDN_CHECK_OVER || state == BasicController.BasicState.CHECK_IN_OVER) {
            basicController {
                NetworkTime.getInstance().updateTime(serverTimeInterval)
                // 获取CDN内部域名
                val servicePath = cdnShot
                servicePath?.run {
                    logger.info("初始化CDN HOST -> ${this@run}")
                    EOContextHolder.Ext.run {
                        dynamicHost = node.dynamic.address
                        dynamicName = node.dynamic.name
                        staticHost = node.static.address
                        staticName = node.static.name
                        cloudName = node.getCloudName()
                    }
                }
            }
        }
        // CHECK_IN_OVER returns early, so the activity stays open to await the login result. The
        // four failure states notify the listener and fall through to finish(). Every other state
        // returns without finishing.
        when (state) {
            BasicController.BasicState.CHECK_IN_OVER -> {
                logger.info("登录")
                accountController {
                    // This is the same login call as in onCreate. It covers the case where
                    // check-in had not completed when the activity was created.
                    login(this@ClassRoomProxyActivity.account, 255.toByte(), "", 1.toByte())
                }
                return@follow
            }
            BasicController.BasicState.UNSUPPORTED_CLIENT_VERSION -> {
                ClassInSdkManager.onEnterRoomStateListener?.onEnterFailed(AppUtils.getAppContext().getString(R.string.unsupported_client_version))
            }
            BasicController.BasicState.UPSUPPORTED_CLIENT_TYPE -> {
                ClassInSdkManager.onEnterRoomStateListener?.onEnterFailed(AppUtils.getAppContext().getString(R.string.unsupported_client_type))
            }
            BasicController.BasicState.FORCED_UPGRADE -> {
                ClassInSdkManager.onEnterRoomStateListener?.onEnterFailed(AppUtils.getAppContext().getString(R.string.client_version_too_low))
            }
            BasicController.BasicState.CATCH_HTTP_PROXY -> {
                ClassInSdkManager.onEnterRoomStateListener?.onEnterFailed(AppUtils.getAppContext().getString(R.string.http_proxy_catch))
            }
            else -> return@follow
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setTheme(android.R.style.Theme_Translucent_NoTitleBar)
        logger.info("create hasState:${savedInstanceState != null}")
        // A non-null saved state means the system recreated this activity. It then finishes at
        // once instead of relaunching the room.
        if (savedInstanceState == null) {
            // 正常启动时进行后续逻辑处理, 并显示加载框
            progressDialog.show()
            registerReceiver()
            account = intent.getStringExtra("param_account") ?: ""
            schoolId = intent.getLongExtra("param_schoolId", 0)
            courseId = intent.getLongExtra("param_courseId", 0)
            lessonId = intent.getLongExtra("param_lessonId", 0)
            alias = intent.getStringExtra("param_alias") ?: ""
            logger.info("初始化参数")
            ControlFactory.connect()
            // 如果已经检查设备id
            val checkIn = basicController {
                isCheckIn
            } ?: false
            if (checkIn) {
                logger.info("登录")
                accountController {
                    login(this@ClassRoomProxyActivity.account, 255.toByte(), "", 1.toByte())
                }
            }
            // The orientation comes from the SDK manager and is applied after login has already
            // been started.
            requestedOrientation = ClassInSdkManager.getScreenOrientation()
            logger.info("设置默认屏幕启动方向 $requestedOrientation")
        } else {
            logger.info("非正常退出重建，结束进度")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info("destroy")
        // Logs out, marks the manager as not started, and cancels both follows so their callbacks
        // stop reaching this activity. It then drops the receiver and clears the enter-state
        // listener.
        accountController {
            logout()
        }
        ClassInSdkManager.setStart(false)
        loginStateFollow.cancel()
        basicStateFollow.cancel()
        unregisterReceiver()
        ClassInSdkManager.onEnterRoomStateListener = null
    }

    private fun registerReceiver() {
        LocalBroadcastManager.getInstance(this).run {
            registerReceiver(broadcastReceiver, IntentFilter().apply {
                addAction("classin-sdk-action-exit-room")
                addAction("classin-sdk-action-close-room")
                addAction("classin-sdk-action-key-word")
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logger.info("屏幕方向 -> ${newConfig.orientation}")
    }

    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Returning from the stopped state ends the activity. For example, leaving the app and coming
     * back makes this proxy finish.
     */
    override fun onRestart() {
        super.onRestart()
        logger.info("onRestart")
        // 重启结束
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        logger.info("save instance state")
        // The isRestore key is written, but onCreate only checks whether the bundle is non-null.
        outState.putBoolean("isRestore", true)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Stopping hides the loading dialog once this activity is no longer visible, for example
        // when the classroom page covers it.
        progressDialog?.dismiss()
    }

    companion object {

    }
}
