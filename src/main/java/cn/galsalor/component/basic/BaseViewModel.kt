/*
 * Gives screens a shared view model that turns app-wide state events into LiveData. Each follow
 * subscribes on EyeOfGod.default to one event class and copies every delivered value into the
 * matching LiveData. Login events first go to the open hooks onLogout, onLogin or onLoginFailed,
 * which subclasses override. All five subscriptions are made at construction and cancelled in
 * onCleared. Nothing here feeds toast, progress or dialogMsg; subclasses post to those themselves.
 */
package cn.galsalor.component.basic

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 提示信息
     */
    val toast = MutableLiveData<String>()

    /**
     * 进度
     */
    val progress = MutableLiveData<Boolean>()
    /**
     * 提示框消息
     */
    val dialogMsg = MutableLiveData<String>()
    /**
     * lb结果
     */
    val lbResult = MutableLiveData<Int>()
    /**
     * 框架基础
     */
    val basicState = MutableLiveData<cn.galsalor.control.BasicController.BasicState>()
    /**
     * 网络状态
     */
    val networkState = MutableLiveData<cn.galsalor.control.BasicController.NetworkState>()
    /**
     * 连接状态
     */
    val connectState = MutableLiveData<cn.galsalor.control.BasicController.ConnectState>()
    val loginState = MutableLiveData<cn.galsalor.control.AccountController.LoginState>()
    private val logger = cn.galsalor.logger.LoggerFactory.getLogger(javaClass.simpleName)

    fun logDebug(block: () -> String) {
        logger.debug(block)
    }

    /**
     * The hooks run before loginState is set, so loginState observers see the new state only after
     * the subclass has reacted. Any other login state just updates the LiveData.
     */
    private val loginFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.AccountController.LoginState::class.java,
            true
    ) {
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
        // setValue, unlike postValue, must be called on the main thread, so events have to be
        // delivered there.
        loginState.setValue(it)
    }

    private val basicFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.BasicController.BasicState::class.java,
            true
    ) {
        basicState.setValue(it)
    }

    private val networkFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.BasicController.NetworkState::class.java,
            true
    ) {
        networkState.setValue(it)
    }

    private val connectFollow = cn.galsalor.utils.EyeOfGod.default.follow(
            cn.galsalor.control.BasicController.ConnectState::class.java,
            true
    ) {
        connectState.setValue(it)
    }

    private val lbFollow = cn.galsalor.utils.EyeOfGod.default.follow(cn.galsalor.protocol.basic.NewLoadBalanceReceivedBody::class.java, true) {
        lbResult.setValue(it.resultCode)
    }

    /**
     * Cancels each subscription so that no event writes to this view model's LiveData after it is
     * cleared.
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
     * Resolves the text through the application context held by EOContextHolder and formats it
     * with formatArgs.
     */
    open fun getString(resId: Int, vararg formatArgs: Any): String = cn.galsalor.classin.contextholder.EOContextHolder.app().getString(resId, *formatArgs)

}
