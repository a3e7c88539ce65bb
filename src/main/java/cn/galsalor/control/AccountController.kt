/*
 * Manages the account session: it logs in with given or stored credentials or as a guest, handles
 * the server's login, guest-login and kick-out packets, and publishes each change through
 * loginState and fireEvent. A login request goes out through basicFuture, and the reply arrives
 * later in onChannelRead, which routes it by command code to onLoginReceived or
 * onGuestLoginReceived. Those handlers set loginId, open the per-user database and call
 * controlFactory.loggedInit. Two EyeOfGod followers start automatic or guest login once check-in
 * is over, replay a login after a retryable failure, and mark the session offline on disconnect.
 * The other request methods pair a server call with a timeout job so their callback runs once.
 */
package cn.galsalor.control

import cn.galsalor.entity.AccountEntity
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.LaunchMode
import cn.galsalor.entity.UploadImageResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.protocol.login.AccountLoginRequest
import cn.galsalor.protocol.auth.GuestLoginReceived
import cn.galsalor.protocol.login.GuestUidRequest
import cn.galsalor.protocol.auth.LoginAccountResetRequest
import cn.galsalor.protocol.auth.LoginMobileRequest
import cn.galsalor.protocol.login.QueryResponse as LoginReceivedBody
import cn.galsalor.protocol.login.ResultResponse
import cn.galsalor.protocol.login.StatusResponse
import cn.galsalor.protocol.login.TargetUidRequest
import cn.galsalor.protocol.login.UserDetailResponse
import cn.galsalor.protocol.basic.Common
import cn.galsalor.protocol.basic.SearchDisturbSend
import cn.galsalor.protocol.basic.SetDisturbSend
import cn.galsalor.protocol.basic.UserDisturbReceived
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.preference.AccountPreference
import cn.galsalor.storage.preference.AppPreference
import cn.galsalor.utils.EyeOfGod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 帐号管理
 */
class AccountController : BaseController(), ReceivedObserver {


    /**
     * Uid of the logged-in user; 0 means no session, and logout, uploadAutoCheck and the
     * auto-login check in basicStateFollow all test for a value above 0.
     */
    private var loginId: Long = 0
    /**
     * Uid handed out by the server on the last successful guest login; it starts at 0 and is sent
     * back on the next guestLogin so the same guest identity is reused.
     */
    private var guestUid: Long = 0
    /**
     * Account being logged in or logged in, either found in AccountPreference, newly built by
     * login, or a Guest entity; onLoginReceived and onGuestLoginReceived write the uid and login
     * time into it.
     */
    private var currentAccount : AccountEntity? = null
    /**
     * Set when the server answers login with one of the retryable codes; basicStateFollow clears
     * it and replays pendingLoginRequest after the next completed check-in.
     */
    private var needReLogin: Boolean = false
    /**
     * Last login request sent, kept until a successful reply so that it can be replayed after a
     * retryable failure.
     */
    private var pendingLoginRequest: AccountLoginRequest? = null


    /**
     * Current session state; it holds the shared LoginState instances, so isOnlineLogin compares
     * by identity.
     */
    private val loginState = ObservableState<LoginState>()

    /**
     * Marked volatile because login sets it while the reply and timeout callbacks clear it, and
     * those may run on other threads; it blocks a second login while one is pending.
     */
    @Volatile
    private var isLogging = false


    /**
     * Runs on each BasicState change. Once check-in is over in app launch mode with a stored or
     * live session, it resumes that session as a guest or by auto-login. Otherwise, if a retryable
     * failure left needReLogin set, it resends the pending request.
     */
    private val basicStateFollow = EyeOfGod.default.follow(BasicController.BasicState::class.java, true) {
        // The first branch wins when both could apply, so a stored session is resumed through
        // autoLogin instead of replaying pendingLoginRequest.
        if (it == BasicController.BasicState.CHECK_IN_OVER && ControlFactory.launchMode == LaunchMode.MODE_APP
                && (AccountPreference.isLoggedIn() || loginId>0)) {
            if(!isGuest()) {
                autoLogin(AccountPreference.getCurrentLoginUid())
            }else{
                guestLogin()
            }
        }else if(it == BasicController.BasicState.CHECK_IN_OVER && needReLogin && pendingLoginRequest!=null){ //登录异常
            logInfo("登录异常 重新登录")
            // Cleared before resending so a second CHECK_IN_OVER does not fire another replay;
            // onLoginReceived clears it again when any reply arrives.
            needReLogin = false
            // 重新登录
            pendingLoginRequest?.apply {
                // Feeds the saved request's fields back through login, which will return at once
                // if isLogging is still true or the state is already LOGIN_SUCCESS.
                login(account.orEmpty(),deviceType,password.orEmpty(),appType)
            }
        }
    }




    /**
     * A lost basic connection drops the state to LOGIN_OFFLINE, which also makes isOnlineLogin
     * false so login is accepted again.
     */
    private val connectStateFollow = EyeOfGod.default.follow(BasicController.ConnectState::class.java, true) {
        if (it == BasicController.ConnectState.BASIC_DISCONNECT) {
            mLoginState.setValue(LoginState.LOGIN_OFFLINE)
            fireEvent(LoginState.LOGIN_OFFLINE)
        }
    }

    init {
        // Registers for incoming packets so onChannelRead gets login, guest-login and kick-out
        // replies; onRelease removes it.
        addObserver(this)
    }

    /**
     * Sends the do-not-disturb update and reports the UserDisturbReceived reply, or null on
     * timeout or when offline. The isActive check on the timeout job makes sure whichever of reply
     * or timeout comes first is the only one that calls back.
     */
    private fun requestSetDisturbConfig(uid: Long, mid: Long, callback: (UserDisturbReceived?) -> Unit) {
        logInfo("=>设置用户免打扰消息")
        val timeoutJob = timeout {
            logWarn("<=设置用户免打扰消息超时")
            callback.invoke(null)

        }
        if(isLoginOnline()){
            basicFuture {
                it.sendRequest(50790421,loginId, body = SetDisturbSend(uid,mid)){
                    if(it is UserDisturbReceived && timeoutJob.isActive) {
                        timeoutJob.cancel()
                        logInfo("<=设置用户免打扰消息 $it")
                        callback.invoke(it)
                    }
                }
            }
        }else{
            logWarn("<=设置用户免打扰消息 ->用户离线")
            // Cancelling first and testing isActive keeps the callback from running a second time
            // if the timeout has already fired.
            if(timeoutJob.isActive) {
                timeoutJob.cancel()
                callback.invoke(null)
            }
        }
    }

    /**
     * Same request, timeout and offline pattern as requestSetDisturbConfig, but queries the
     * current do-not-disturb setting for uid.
     */
    private fun requestSearchDisturbConfig(uid: Long,callback: (UserDisturbReceived?) -> Unit){
        logInfo("=>查询用户免打扰消息 $uid")
        val timeoutJob = timeout {
            logWarn("<=查询用户免打扰消息超时")
            callback.invoke(null)
        }
        if(isLoginOnline()){
            basicFuture {
                it.sendRequest(50790422,loginId, body = SearchDisturbSend(uid)){
                    if(it is UserDisturbReceived && timeoutJob.isActive) {
                        timeoutJob.cancel()
                        logInfo("<=查询用户免打扰消息 $it")
                        callback.invoke(it)
                    }
                }
            }
        }else{
            logWarn("<=查询用户免打扰消息 -> 用户离线")
            if(timeoutJob.isActive) {
                timeoutJob.cancel()
                callback.invoke(null)
            }
        }
    }

    internal override fun onInit() {
        // Restores the last logged-in uid so basicStateFollow can tell a stored session exists
        // before the server has confirmed it.
        loginId = AccountPreference.getCurrentLoginUid()
        AccountPreference.loadAccountList()
    }

    internal override fun onRelease() {
        super.onRelease()
        // Both followers are cancelled so they stop reacting to state changes after release.
        basicStateFollow.cancel()
        connectStateFollow.cancel()

        removeObserver(this)
    }


    /********************************** 帐号登录  */

    fun login(account: String, authType: Byte, authTicket: String, option: Byte) {
        // Returns without any state change if a login is already in flight or the session is
        // already LOGIN_SUCCESS.
        if (isLogging || isOnlineLogin()) return
        logInfo("Login with accountType:${Common.AccountType.TYPE_MOBILE} , account:$account, authType:$authType, option:$option")
        // Reuses a stored account with the same name, updating its credentials, or builds a new
        // one with loginUid 0 and lastLoginTime 0.
        val t = AccountPreference.findAccount(account).also {
            currentAccount = it
        }
        if(t == null){
            currentAccount = AccountEntity(account,authType = authType,authTicket = authTicket,accountType = Common.AccountType.TYPE_MOBILE,loginUid = 0,lastLoginTime = 0)
        }else{
            t.apply {
                this.account = account
                this.authType = authType
                accountType = Common.AccountType.TYPE_MOBILE
                this.authTicket = authTicket
            }
        }
        // Only a non-zero authType causes the account to be saved locally; with authType 0 the
        // entity stays in memory only.
        if(authType!=0.toByte()){
            currentAccount?.apply {
                AccountPreference.saveAccount(this)
            }
        }
        //设置登录状态
        loginState.setValue(LoginState.LOGIN_START)
        fireEvent(LoginState.LOGIN_START)

        isLogging = true
        val request = AccountLoginRequest(account, authTicket, Common.AccountType.TYPE_MOBILE, authType, option)
        // Saved before sending so basicStateFollow can replay it if the server returns a retryable
        // code.
        pendingLoginRequest = request
        val requestPacket = MedusaRequestBuilder.create(android.R.string.defaultVoiceMailAlphaTag, request.length())
        // If no reply arrives in time, only the in-flight flag is cleared; no state or event is
        // published for the timeout.
        val overdue = timeout {
            isLogging = false
        }
        basicFuture {
            it.sendRequest(requestPacket, request) {
                // Only the LoginReceivedBody reply clears the flag here; the result itself is
                // handled by onLoginReceived through onChannelRead.
                if (it is LoginReceivedBody && overdue.isActive) {
                    overdue.cancel()
                    isLogging = false
                }
            }
        }
    }

    /**
     * Handles the login reply in three ways: success sets up the session, a small set of codes
     * schedules a reconnect and replay, and any other code publishes a failed state.
     */
    private fun onLoginReceived(response: LoginReceivedBody) {
        needReLogin = false
        logInfo("Received Login 0x0${Integer.toHexString(response.resultCode)}")
        if (response.resultCode == response.SUCCESS_CODE) {
            // Dropped on success so no later check-in replays this login.
            pendingLoginRequest = null
            logInfo("===> Login Success ${response.data}")
            loginId = response.data.uid
            //更换配置文件

            AppPreference.migrateAccountPreferences(basicController.context,loginId)
            currentAccount?.apply {
                this.loginUid = response.data.uid
                this.lastLoginTime = System.currentTimeMillis()
                // Same rule as in login: accounts with authType 0 are never saved and never become
                // the remembered uid.
                if(this.authType!=0.toByte()){ //正常登录账号存储
                    AccountPreference.saveAccount(this)
                    AccountPreference.setLoggedUid(loginId)
                }
            }



            // Offset in milliseconds between server and local clock, with serverTime in seconds;
            // for example serverTime 1000 and local time 999500 ms give 1000000 − 999500 = 500.
            basicController.serverTimeInterval = response.data.serverTime * 1000L - System.currentTimeMillis()
            //初始化数据库
            ObjectBox.openBoxStore(mContext, loginId!!)

            //初始化登录依赖的控制器插件
            controlFactory.loggedInit()

            //通知
            loginState.setValue(LoginState.LOGIN_SUCCESS)
            fireEvent(LoginState.LOGIN_SUCCESS)

            basicFuture {
                it.sendRequest(android.R.string.httpErrorBadUrl, loginId)
            }
            // Both follow-up tasks run only after an account login; onGuestLoginReceived does
            // neither.
            uploadAutoCheck()
            downloadAward()
        }else if(response.resultCode in intArrayOf(android.R.string.defaultVoiceMailAlphaTag,android.R.string.defaultMsisdnAlphaTag,android.R.string.emptyPhoneNumber,1)){

            // A retryable code: the state is not changed to failed, and the replay happens after
            // reconnect through basicStateFollow.
            needReLogin = true
            basicController.reconnectOnLoginExcept(response.resultCode)

        } else{
            // For these four codes the stored account and remembered uid are removed, so autoLogin
            // will not try them again.
            if(response.resultCode in intArrayOf(33619969,33619970,33619971,33619972)){
                currentAccount?.apply {
                    AccountPreference.removeAccount(account.orEmpty())
                    AccountPreference.clearLoggedUid()
                }
            }

            // failedWidthCode writes the code and uid into the shared LOGIN_FAILED instance and
            // returns it, so every failure has the same identity and carries the latest code.
            loginState.setValue(LoginState.failedWidthCode(response.resultCode,response.data.uid))
            fireEvent(LoginState.failedWidthCode(response.resultCode,response.data.uid))
        }
    }

    /**
     * 修改登录手机号
     */
    fun updateLoginMobile(authType: Byte,oldTicket: String,ticket:String, callback: (ResultResponse?) -> Unit) {
        // Sends the phone change with both tickets and reports the ResultResponse, or null on
        // timeout or when offline.
        logInfo("=> 修改登录手机号")
        val timeoutJob = timeout {
            logInfo("<= 修改登录手机号 超时")
            callback.invoke(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(33619978, loginId, body = LoginMobileRequest(loginId, authType, oldTicket, ticket)) {
                    if (it is ResultResponse && timeoutJob.isActive) {
                        logInfo("<= 修改登录手机号 ${it.resultCode}")
                        timeoutJob.cancel()
                        callback.invoke(it)
                    }
                }
            }
        } else {
            logWarn("修改登录手机号 -> 用户离线，无法发送")
            // In the offline branch the timeout is cancelled right away, so the callback runs once
            // with null.
            timeoutJob.cancel()
            callback.invoke(null)
        }
    }

    /**
     * 修改登录帐号
     */
    fun updateAccount(authType: Byte,oldAccount:String,account:String,callback: (StatusResponse?) -> Unit){
        // Same pattern as updateLoginMobile for changing the account name, reporting a
        // StatusResponse or null.
        logInfo("=> 修改登录账号")
        val timeoutJob = timeout {
            logInfo("<= 修改登录账户 超时")
            callback.invoke(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(33619977, loginId, body = LoginAccountResetRequest(loginId, authType, oldAccount,account)) {
                    if (it is StatusResponse && timeoutJob.isActive) {
                        logInfo("<= 修改登录账户 ${it.resultCode}")
                        timeoutJob.cancel()
                        callback.invoke(it)
                    }
                }
            }
        } else {
            logWarn("修改登录账号-> 用户离线，无法发送")
            timeoutJob.cancel()
            callback.invoke(null)
        }
    }

    /**
     * Suspending forms: each one forwards its arguments unchanged to the accountRepository or
     * clientRepository method and returns that method's result.
     */
    suspend fun checkPhoneValid(telephone:String) = RemoteRepositoryManager.accountRepository.checkPhoneValid(telephone)
    suspend fun checkPhoneRegistered(telephone:String) = RemoteRepositoryManager.accountRepository.checkPhoneRegistered(telephone)
    suspend fun checkVerifyCode(telephone: String,code:String) = RemoteRepositoryManager.accountRepository.verifyCode(telephone,code)
    suspend fun checkAuthVerifyCode(uid:Long,telephone: String,code:String) = RemoteRepositoryManager.accountRepository.verifyRegisterCode(uid,telephone,code)
    suspend fun register(telephone:String,code:String,password:String) = RemoteRepositoryManager.accountRepository.register(telephone,code,password)
    suspend fun sendVerifyCode(telephone:String) = RemoteRepositoryManager.accountRepository.sendVerifyCode(telephone)
    suspend fun sendVoiceVerifyCode(telephone:String) = RemoteRepositoryManager.accountRepository.sendVoiceCode(telephone)
    suspend fun modifyPassword(uid:Long,oldPwd:String,newPwd:String) = RemoteRepositoryManager.accountRepository.changePassword(uid,oldPwd,newPwd)
    suspend fun resetPassword(telephone:String,code: String,password:String,confirmPassword:String) = RemoteRepositoryManager.accountRepository.resetPassword(telephone,code,password,confirmPassword)
    suspend fun deleteAccount(uid: Long) = RemoteRepositoryManager.accountRepository.deleteAccount(uid)
    suspend fun updateUserBasicInfo(uid: Long,nickName:String,gender:Int,birthday:String,location:String,sign:String,flag:Int) = RemoteRepositoryManager.accountRepository.updateUserInfo(uid,nickName,gender,birthday,location,sign,flag)
    suspend fun addSuggest(uid:Long,account:String,content:String="",json:String="",systemModel:String="",systemVersion:String="") = RemoteRepositoryManager.clientRepository.addSuggest(uid,account,content,json,systemModel,systemVersion)
    suspend fun uploadSuggestImage(uid: Long,imgUrl:String) = RemoteRepositoryManager.clientRepository.uploadSuggestImage(uid,imgUrl)
    suspend fun uploadClientLog(uid: Long, account: String, logType: Int, logUrl: String) = RemoteRepositoryManager.clientRepository.uploadClientLog(uid,account,logType,logUrl)

    /**
     * Bridges the callback-based query into a suspend call by passing the continuation to
     * SearchDisturbConfigCallback.
     */
    suspend fun searchDisturbConfig(userId: Long) = suspendCancellableCoroutine<UserDisturbReceived?> {
        requestSearchDisturbConfig(userId, SearchDisturbConfigCallback(it))
    }

    /**
     * Suspend form of requestSetDisturbConfig; the continuation is passed to
     * SetDisturbConfigCallback.
     */
    suspend fun setDisturbConfig(uid: Long,mutedCategories: Long) = suspendCancellableCoroutine<UserDisturbReceived?> {
        requestSetDisturbConfig(uid,mutedCategories, SetDisturbConfigCallback(it))
    }


    /**
     * Callback forms of the same repository calls; the result goes straight to the caller's
     * callback.
     */
    fun checkPhoneValid(telephone:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.checkPhoneValid(telephone,callback)
    fun checkPhoneRegistered(telephone:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.checkPhoneRegistered(telephone,callback)
    fun checkVerifyCode(telephone: String,code:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.verifyCode(telephone,code,callback)
    fun checkAuthVerifyCode(uid:Long,telephone: String,code:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.verifyRegisterCode(uid,telephone,code,callback)
    fun register(telephone:String,code:String,password:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.register(telephone,code,password,callback)
    fun sendVerifyCode(telephone:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.sendVerifyCode(telephone,callback)
    fun sendVoiceVerifyCode(telephone:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.sendVoiceCode(telephone,callback)
    fun modifyPassword(uid:Long,oldPwd:String,newPwd:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.changePassword(uid,oldPwd,newPwd,callback)
    fun resetPassword(telephone:String,code: String,password:String,confirmPassword:String,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.resetPassword(telephone,code,password,confirmPassword,callback)
    fun deleteAccount(uid: Long,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.deleteAccount(uid,callback)
    fun updateUserBasicInfo(uid: Long,nickName:String,gender:Int,birthday:String,location:String,sign:String,flag:Int,callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.accountRepository.updateUserInfo(uid,nickName,gender,birthday,location,sign,flag,callback)
    fun addSuggest(uid:Long, account:String, content:String="", json:String="", systemModel:String="", systemVersion:String="", callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.clientRepository.addSuggest(uid,account,content,json,systemModel,systemVersion,callback)
    fun uploadSuggestImage(uid: Long,imgUrl:String, callback: (CallbackResult<UploadImageResult>) -> Unit) = RemoteRepositoryManager.clientRepository.uploadSuggestImage(uid,imgUrl,callback)
    fun uploadClientLog(uid: Long, account: String, logType: Int, logUrl: String, callback: (CallbackResult<String>) -> Unit) = RemoteRepositoryManager.clientRepository.uploadClientLog(uid,account,logType,logUrl,callback)


    /**
     * Runs the top-level delAccount in this package on the main dispatcher.
     */
    fun delAccount(account: String) {
        launch(Dispatchers.Main) {
            cn.galsalor.control.delAccount(account)
        }
    }

    fun accountList() = AccountPreference.getAccountList()


    /**
     * 下载奖杯信息
     */
    private fun downloadAward() {
        logInfo("下载奖杯")
        // Both helpers get this controller; downloadAwards takes them in the order selector, then
        // downloader, and runs on the IO dispatcher.
        val downloadFirst = AwardDownloader(this)
        val downloadSecond = AwardSelector(this)

        launch(Dispatchers.IO) {
            downloadAwards(this@AccountController,downloadSecond,downloadFirst)
        }
    }



    /********************************* 查询登录信息   */

    fun getLoginInfo(callback: (UserDetailResponse?) -> Unit) {
        // Uses isOnlineLogin, the local state, to decide whether to send; the reply or the timeout
        // reaches the callback once.
        val timeoutJob = timeout {
            logInfo("<= 用户登录信息 超时")
            callback.invoke(null)
        }
        logInfo("=> 获取用户登录信息")
        if (isOnlineLogin()) {
            basicFuture {
                it.sendRequest(33619979, loginId, body = TargetUidRequest(loginId)) {
                    if (it is UserDetailResponse && timeoutJob.isActive) {
                        timeoutJob.cancel()
                        logInfo("<= 用户登录信息 ${it.resultCode}")
                        callback.invoke(it)
                    }
                }
            }
        } else {
            timeoutJob.cancel()
            logWarn("获取用户登录信息-> 用户离线，无法发送")
            callback.invoke(null)
        }
    }

    /******************************** 游客登录  */
    fun guestLogin() {
        // A fresh Guest entity carrying the previous guestUid, 0 on the first guest login, which
        // the request sends to the server.
        currentAccount = AccountEntity.Guest().also {
            it.loginUid = guestUid
        }
        logInfo("Guest Login : $guestUid")
        basicFuture {
            it.sendRequest(android.R.string.VideoView_error_button, body = GuestUidRequest(guestUid))
        }
    }

    /**
     * On success it repeats the session setup from onLoginReceived with the guest uid, but saves
     * no account and sets no remembered uid.
     */
    private fun onGuestLoginReceived(response: GuestLoginReceived) {
        logInfo("游客登录-> 0x0${Integer.toHexString(response.resultCode)}")
        if (response.resultCode == response.SUCCESS_CODE) {
            loginId = response.uid
            // Kept so that the next guestLogin asks for this same uid.
            guestUid = response.uid
            //更换配置文件
            AppPreference.migrateAccountPreferences(basicController.context,loginId)

            currentAccount?.apply {
                this.loginUid = response.uid
                this.lastLoginTime = System.currentTimeMillis()
            }
            //同步服务器端时间
            basicController.serverTimeInterval = (response.serverTime * 1000L - System.currentTimeMillis())
            //初始化数据库
            ObjectBox.openBoxStore(mContext, loginId!!)
            //初始化登录依赖的控制器插件
            controlFactory.loggedInit()

            //通知
            loginState.setValue(LoginState.LOGIN_SUCCESS)
            fireEvent(LoginState.LOGIN_SUCCESS)

            basicFuture {
                it.sendRequest(android.R.string.httpErrorBadUrl, loginId)
            }

        } else {
            loginState.setValue(LoginState.failedWidthCode(response.resultCode,response.uid))
            fireEvent(LoginState.failedWidthCode(response.resultCode,response.uid))
        }

    }

    /**
     * 上传自检
     */
    private fun uploadAutoCheck(){
        logInfo("上传自检信息")
        // Skipped when no uid is logged in, for example after logout reset loginId to 0.
        if(loginId>0){
            val count = AccountPreference.loginCount
            with(RemoteRepositoryManager.clientRepository){
                //第一次
                if(count==0L){
                    uploadAutoCheck(loginId,3, callback = {})
                }

                //每次登录
                uploadAutoCheck(loginId,6, callback = AutoCheckResultHandler)
            }

        }


    }

    /********************************** 登出     **/

    fun logout(notify: Boolean = true) {
        // Ends the session: it tells the server, forgets the remembered uid, runs the top-level
        // logout and, if notify is true, publishes LOGIN_OUT.
        logInfo("Login out for $loginId")
        if (loginId > 0) {
            basicFuture {
                it.sendRequest(android.R.string.defaultMsisdnAlphaTag, loginId)
            }
            //清除登录的用户
            AccountPreference.clearLoggedUid()
            // Reset before the state change so that listeners of LOGIN_OUT already see no
            // logged-in uid.
            loginId = 0
            launch {
                cn.galsalor.control.logout()
            }

            if (notify) {
                loginState.setValue(LoginState.LOGIN_OUT)
                fireEvent(LoginState.LOGIN_OUT)
            }
        }
        // Runs even when there was no session to end, clearing EyeOfGod.default on every call.
        EyeOfGod.default.clear()
    }

    /**
     * Looks up the stored account for this uid and logs in with its saved ticket; if none is
     * found, currentAccount becomes null and nothing is sent.
     */
    fun autoLogin(loginId: Long) {
        logInfo("Auto Login : $loginId")
        val t = AccountPreference.findAccountByUid(loginId).also {
            currentAccount = it
        }
        if(t!=null){
            login(t.account.orEmpty(),t.authType,t.authTicket.orEmpty(),Common.RepetitionOption.GIVE_UP_LOGIN)
        }
    }

    //被挤下线
    private fun handleKickOut() {
        // Unlike logout, nothing is sent to the server, and the state becomes LOGIN_KICK_OUT.
        loginId = 0
        AccountPreference.clearLoggedUid()
        loginState.setValue(LoginState.LOGIN_KICK_OUT)
        fireEvent(LoginState.LOGIN_KICK_OUT)
    }

    /********************************* 接收数据 *****/

    override fun onChannelRead(tag: Medusa.ChannelTag, packet: MedusaPacket) {
        // Routes by the header's checkCode; codes other than these three are ignored, and the body
        // is cast to the type that code expects.
        val cmd = packet.header.checkCode
        when (cmd) {
            android.R.string.defaultVoiceMailAlphaTag -> onLoginReceived(packet.body as LoginReceivedBody)
            android.R.string.emptyPhoneNumber -> handleKickOut()
            android.R.string.VideoView_error_button -> onGuestLoginReceived(packet.body as GuestLoginReceived)

        }
    }


    /********************************** 登录状态 *****/
    val mLoginState: ObservableState<LoginState>
        get() = loginState

    /**
     * False when no account has been set yet.
     */
    fun isGuest() = currentAccount?.isGuest() ?: false

    /**
     * Identity comparison against the shared LOGIN_SUCCESS instance.
     */
    fun isOnlineLogin() = loginState.getValue() == LoginState.LOGIN_SUCCESS

    fun getCurrentLoginId() = loginId


    /**
     * States are fixed singletons made by a private constructor and compared by reference; only
     * the failed state carries a code and uid, written by failedWidthCode.
     */
    class LoginState private constructor(var code: Int = 0, var uid: Long = 0) {

        companion object {
            val LOGIN_OFFLINE = LoginState()
            val LOGIN_START = LoginState()
            val LOGIN_SUCCESS = LoginState()
            val LOGIN_FAILED = LoginState()
            val LOGIN_OUT = LoginState()
            val LOGIN_KICK_OUT = LoginState()

            /**
             * Returns LOGIN_FAILED itself after overwriting its fields, so a value read earlier
             * from loginState shows the newest code and uid.
             */
            fun failedWidthCode(code: Int, uid: Long = 0): LoginState {
                return LOGIN_FAILED.also {
                    it.code = code
                    it.uid = uid
                }
            }
        }


    }
}
