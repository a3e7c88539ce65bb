package cn.galsalor.component.basic

import android.app.Application
import i.m.a
import i.m.n_2

open class BaseViewModel(application: Application) : a(application) {
    /**
     * 提示信息
     */
    val toast = n_2<String>()

    /**
     * 进度
     */
    val progress = n_2<Boolean>()
    /**
     * 提示框消息
     */
    val dialogMsg = n_2<String>()
    /**
     * lb结果
     */
    val lbResult = n_2<Int>()
    /**
     * 框架基础
     */
    val basicState = n_2<cn.galsalor.control.BasicController.BasicState>()
    /**
     * 网络状态
     */
    val networkState = n_2<cn.galsalor.control.BasicController.NetworkState>()
    /**
     * 连接状态
     */
    val connectState = n_2<cn.galsalor.control.BasicController.ConnectState>()
    val loginState = n_2<cn.galsalor.control.AccountController.LoginState>()
    private val logger = cn.galsalor.logger.LoggerFactory.getLogger(javaClass.simpleName)

    /**
     * Every follow is kept in a field so onCleared can cancel it; otherwise callbacks would keep
     * reaching a cleared view model.
     */
    private val loginFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.AccountController.LoginState::class.java,
            true
    ) {
        // LOGIN_OUT and LOGIN_KICK_OUT share onLogout. Other states run no hook but still reach
        // loginState below.
        when (it) {
            cn.galsalor.control.AccountController.LoginState.LOGIN_OUT,
            cn.galsalor.control.AccountController.LoginState.LOGIN_KICK_OUT ->
                onLogout()
            cn.galsalor.control.AccountController.LoginState.LOGIN_SUCCESS ->
                onLogin()
            cn.galsalor.control.AccountController.LoginState.LOGIN_FAILED ->
                onLoginFailed(it.uid, it.code)
            else -> {
            }
        }
        // loginState gets the state only after the matching hook has run, for every state.
        loginState.j(it)
    }

    private val basicFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.BasicController.BasicState::class.java,
            true
    ) {
        basicState.j(it)
    }

    private val networkFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.BasicController.NetworkState::class.java,
            true
    ) {
        networkState.j(it)
    }

    private val connectFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.BasicController.ConnectState::class.java,
            true
    ) {
        connectState.j(it)
    }

    private val lbFollow = cn.galsalor.utils.EyeOfGod.default.follow(cn.galsalor.protocol.basic.NewLoadBalanceReceivedBody::class.java, true) {
        lbResult.j(it.resultCode)
    }

    /**
     * Cancels all five subscriptions; a new follow field must also be cancelled here.
     */
    override fun onCleared() {
        super.onCleared()
        lbFollow.cancel()
        loginFollow.cancel()
        basicFollow.cancel()
        connectFollow.cancel()
        networkFollow.cancel()
    }

    open fun onLogin() {}
    @Suppress("UNUSED_PARAMETER")
    open fun onLoginFailed(uid: Long, code: Int) {}
    open fun onLogout() {}
    @Suppress("UNUSED_PARAMETER")
    open fun onLoginStateChanged(state: cn.galsalor.control.AccountController.LoginState) {}

    /**
     * Resolves strings through the application context, so it works without an Activity.
     */
    open fun getString(resId: Int, vararg formatArgs: Any): String = cn.galsalor.classin.contextholder.EOContextHolder.app().getString(resId, *formatArgs)

}
