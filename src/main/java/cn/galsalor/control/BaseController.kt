/*
 * Base class for controllers that gives each one its own coroutine scope, logging helpers, event
 * firing and access to the shared Medusa network clients. After a subclass is created, init stores
 * the Context and runs onInit. release runs onRelease, which cancels the login-state subscription
 * and every coroutine in the scope. The subscription is set up at construction and calls onLogin
 * whenever a LOGIN_SUCCESS state arrives. The companion holds one TCP client that all controllers
 * share.
 */
package cn.galsalor.control

import android.content.Context
import cn.galsalor.logger.LoggerFactory
import cn.galsalor.medusa.AtomObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.utils.EyeOfGod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseController : CoroutineScope {

    internal var retryCount = 0

    lateinit var mContext: Context

    /**
     * SupervisorJob lets one child coroutine fail without cancelling its siblings, and onRelease
     * cancels the whole scope.
     */
    override val coroutineContext: CoroutineContext = CoroutineScope(Dispatchers.Default + SupervisorJob()).coroutineContext

    fun timeout(
        scope: CoroutineScope = this,
        timeMillis: Long = 30 * 1000,
        block: () -> Unit
    ): Job {
        // Runs on Main in the caller's scope; cancelling the returned Job before the delay ends
        // skips block.
        return scope.launch(Dispatchers.Main) { delay(timeMillis);block.invoke() }
    }

    val timeoutMillis: Long = 10 * 1000L

    val heartbeatMillis: Long = 10 * 1000L

    fun fireEvent(event: Any) {
        EyeOfGod.default.fire(event)
    }

    private val logger = LoggerFactory.getLogger(javaClass.simpleName)

    val controlFactory = ControlFactory

    /**
     * Read from ControlFactory on each access rather than held in a field.
     */
    val basicController: BasicController get() = ControlFactory.mBasicController

    fun logDebug(message: String) {
        logger.debug(message)
    }

    fun logDebug(block: () -> String) {
        logger.debug(block)
    }

    fun logError(message: String) {
        logger.error(message)
    }

    fun logInfo(message: String) {
        logger.info(message)
    }

    fun logWarn(message: String) {
        logger.warn(message)
    }


    /**
     * 按 splitItemNum 的固定长度把 source 拆分成多个子列表，最后一个子列表可能不足 splitItemNum 个
     */
    internal fun <T> averageAssignFixLength(
        source: List<T>?,
        splitItemNum: Int
    ): List<List<T>> {
        val result =
            ArrayList<List<T>>()
        // A null or empty source, or a non-positive chunk size, returns an empty list rather than
        // throwing.
        if (source.isNullOrEmpty() || splitItemNum <= 0) {
            return result
        }
        if (source.size <= splitItemNum) {
            // 源List的个数不超过指定规定的个数，那么就只有一个子List，就是源List本身
            result.add(source)
            return result
        } else {
            // 计算出余数
            val remaider = source.size % splitItemNum
            //计算出商
            val number = source.size / splitItemNum
            // 拆分成的子list的数量，有余数时等于商数+1
            val offset = if (0 == remaider) number else (number + 1)
            // For 7 items and splitItemNum 3, the remainder is 1, the quotient is 2 and offset is
            // 3, which gives ranges 0..3, 3..6 and 6..7. Each chunk is a subList view backed by
            // source.
            for (i in 0 until offset) {
                // 最后一个子list取到源List末尾
                val value: List<T> = if (i < offset - 1) {
                    source.subList(i * splitItemNum, (i + 1) * splitItemNum)
                } else {
                    source.subList(i * splitItemNum, source.size)
                }
                result.add(value)
            }
            return result
        }
    }

    /**
     * Runs method on the BASIC channel only when activeFuture reports it active; otherwise the
     * call is dropped without notice.
     */
    fun basicFuture(method: (client: Medusa.ClientConnection) -> Unit) {
        basicController {
            val tag = Medusa.ChannelTag.BASIC
            if (activeFuture(tag)) {
                future(tag, method)
            }
        }
    }

    internal abstract fun onInit()

    /**
     * Overrides should call super, or the subscription and the scope's coroutines keep running
     * after release.
     */
    internal open fun onRelease() {
        loginStateFollow.cancel()
        cancel()
    }

    internal open fun onLogin() {

    }

    /**
     * Created when the instance is constructed, so it is already active before init is called.
     */
    private val loginStateFollow =
        EyeOfGod.default.follow(AccountController.LoginState::class.java, true) {
            if (it == AccountController.LoginState.LOGIN_SUCCESS) {
                onLogin()
            }
        }

    fun isLoginOnline(): Boolean {
        // True only when the BASIC channel is active and the account controller reports an online
        // login; the second check is skipped if the first fails.
        return basicController { activeFuture(Medusa.ChannelTag.BASIC) } && accountController { isOnlineLogin() }
    }

    fun init(context: Context) {
        // mContext is lateinit, so it must be set before onInit runs in case onInit reads it.
        this.mContext = context
        onInit()
    }

    fun release() {
        onRelease()
    }

    companion object {

        val tcpClient = Medusa.newInstance(Medusa.ConnectType.TCP)

        fun addObserver(observer: AtomObserver) {
            Medusa.getObservable().addObserver(observer)
        }

        fun removeObserver(observer: AtomObserver) {
            Medusa.getObservable().removeObserver(observer)
        }

        suspend fun connect(
            type: Medusa.ConnectType,
            host: String,
            port: Int,
            tag: Medusa.ChannelTag
        ): Medusa.ClientConnection {
            // The connect call runs on the IO dispatcher; TCP reuses the shared tcpClient, while
            // UDP builds a new instance on each call.
            return withContext(Dispatchers.IO) {
                when (type) {
                    Medusa.ConnectType.TCP -> tcpClient.connect(host, port, tag)
                    Medusa.ConnectType.UDP -> Medusa.newInstance(Medusa.ConnectType.UDP)
                        .connect(host, port, tag)
                }
            }
        }
    }
}
