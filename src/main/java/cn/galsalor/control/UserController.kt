/*
 * Keeps users' basic profiles in UserDao and refreshes them from the server. Reads go straight to
 * the DAO. Requests go out through basicFuture, and the answers come back through onChannelRead,
 * which is registered as an observer in onInit and removed in onRelease. onChannelRead converts
 * each profile into a UserGeneralEntity and saves it. userInfo then waits for its own answer and
 * rereads the DAO, so it depends on that save happening first.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.ReceivedPack
import cn.galsalor.protocol.account.TargetUidRequest
import cn.galsalor.protocol.account.UidArrayRequest
import cn.galsalor.protocol.account.UserGeneralInfo
import cn.galsalor.protocol.account.UserListResponse
import cn.galsalor.protocol.account.UserPrivacyInfo
import cn.galsalor.protocol.account.UserProfileResponse
import cn.galsalor.storage.database.dao.UserDao
import cn.galsalor.storage.database.entity.user.UserConfigEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.PictureUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 用户控制器: 用户基本资料的本地读取与服务器同步
 */
class UserController : BaseController(), ReceivedObserver {

    /**
     * The DAO receives this controller's fireEvent as a function reference.
     */
    private val userDao = UserDao(::fireEvent)

    internal override fun onInit() {
        addObserver(this)
    }

    internal override fun onRelease() {
        // The observer is removed before the base release runs, so no packet reaches onChannelRead
        // after the controller is torn down.
        removeObserver(this)
        super.onRelease()
    }

    /**
     * 本地用户资料
     */
    fun getUserInfo(uid: Long): UserGeneralEntity? = userDao.getUserInfoById(uid)

    /**
     * Same DAO lookup as getUserInfo and getUserGeneralBox.
     */
    fun getUserGeneralInfo(uid: Long): UserGeneralEntity? = userDao.getUserInfoById(uid)

    fun getUserGeneralInfo(uids: LongArray): List<UserGeneralEntity> = userDao.getUserInfoListByIds(uids)

    fun getUserGeneralBox(uid: Long): UserGeneralEntity? = userDao.getUserInfoById(uid)

    /**
     * Converts the list to a LongArray to reuse the batch DAO query.
     */
    fun getLocalUsers(uids: List<Long>): List<UserGeneralEntity> = userDao.getUserInfoListByIds(uids.toLongArray())

    fun getUserConfigInfo(uid: Long): UserConfigEntity? = userDao.getUserConfig(uid)

    fun searchUsers(keyword: String): List<UserGeneralEntity> = userDao.searchUser(keyword)

    /**
     * 用户资料: 本地没有或 refresh 时向服务器查询; onChannelRead 先存下应答, 回调再读本地记录.
     * 离线或超时返回原有的本地记录
     */
    suspend fun userInfo(uid: Long, refresh: Boolean = false): UserGeneralEntity? {
        val local = userDao.getUserInfoById(uid)
        // The network is skipped when a cached record exists without refresh, or when offline.
        // Offline with nothing cached returns null.
        if ((local != null && !refresh) || !isLoginOnline()) return local
        // withTimeoutOrNull gives null on timeout, and the callback can also resume with null;
        // both cases fall back to local.
        val received = withTimeoutOrNull(timeoutMillis) {
            suspendCancellableCoroutine<UserGeneralEntity?> { cont ->
                basicFuture {
                    // The isActive check skips resuming once the timeout has cancelled the wait. A
                    // reply that is not a UserProfileResponse resumes with null.
                    it.sendRequest(50397201, AccountUtils.getCurrentLoginId(), true, TargetUidRequest(uid)) { msg ->
                        if (cont.isActive) cont.resume((msg as? UserProfileResponse)?.let { userDao.getUserInfoById(uid) })
                    }
                }
            }
        }
        // A successful reply returns the freshly reread row; otherwise the record read before the
        // request is returned.
        return received ?: local
    }

    /**
     * 用户的隐私设置. 树中只有隐私设置的应答记录 (UserPrivacyInfo), 没有它的请求命令和应答绑定,
     * 无法向服务器查询, 所以没有结果 (调用方按无隐私限制处理)
     */
    @Suppress("RedundantSuspendModifier", "UNUSED_PARAMETER")
    suspend fun getPrivacySetting(uid: Long): UserPrivacyInfo? = null

    /**
     * 批量同步用户资料, 应答在 onChannelRead 中存储; 每个请求最多 255 个 uid (数量占一个字节)
     */
    fun syncUserInfo(vararg uids: Long) {
        // An empty call sends nothing and logs nothing.
        if (uids.isEmpty()) return
        // When offline, the method only logs a warning; the UIDs are not queued for later.
        if (!isLoginOnline()) return logWarn("同步用户资料 -> 用户离线，无法发送")
        logInfo("同步用户资料 #${uids.size}")
        // Duplicates are removed before splitting. For example, 300 UIDs with 20 repeats become
        // 280, which is more than 255 and so goes out as at least two separate requests.
        averageAssignFixLength(uids.distinct(), 255).forEach { part ->
            basicFuture {
                // No callback is passed; the UserListResponse is handled only in onChannelRead.
                it.sendRequest(50398144, AccountUtils.getCurrentLoginId(), body = UidArrayRequest(part.toLongArray()))
            }
        }
    }

    override fun onChannelRead(channelTag: Medusa.ChannelTag, packet: ReceivedPack) {
        // Dispatch uses the same check codes the two senders use; packets with any other code are
        // ignored.
        when (packet.header.checkCode) {
            // A null userProfile saves nothing, and the record is stored under response.targetUid.
            50397201 -> (packet.body as? UserProfileResponse)?.let { response ->
                response.userProfile?.let { userDao.saveUserInfo(toEntity(response.targetUid, it)) }
            }
            // An empty userList skips the DAO write entirely.
            50398144 -> (packet.body as? UserListResponse)?.let { response ->
                if (response.userList.isNotEmpty()) {
                    userDao.saveUserInfoList(response.userList.map { toEntity(it.uid, it.generalInfo) })
                }
            }
        }
    }

    private fun toEntity(uid: Long, info: UserGeneralInfo): UserGeneralEntity {
        // If parserAvatar returns null, all three avatar sizes are stored as empty strings.
        val avatar = PictureUtils.parserAvatar(info.avatarUrl)
        return UserGeneralEntity(
            uid = uid,
            timeTag = info.timeTag,
            loginMobile = info.loginMobile,
            nickName = info.nickName,
            gender = info.gender,
            birthday = info.birthday,
            location = info.location,
            sign = info.sign,
            large = avatar?.lPicUri ?: "",
            middle = avatar?.mPicUri ?: "",
            small = avatar?.sPicUri ?: ""
        )
    }
}
