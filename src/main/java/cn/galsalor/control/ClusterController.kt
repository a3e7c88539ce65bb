/*
 * Turns decoded server packets into local cluster, member, per-user config and friend-request
 * records, and sends the matching requests back to the server. onChannelRead picks a handler by
 * the header's checkCode; each handler writes through clusterDao and then tells the chat, user,
 * school or contacts controllers what changed. Outgoing requests leave through basicFuture and
 * sendRequest, and only while isLoginOnline() holds. The public methods combine local reads with
 * those requests, and some add a timeout so the caller still gets an answer when no reply comes.
 * loginUid and clusterDao are shared by every handler, and the writes to cluster and member
 * records take this controller's monitor.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClusterMemberNickName
import cn.galsalor.entity.UpdateClusterNickNameResult
import cn.galsalor.entity.UserAvatar
import cn.galsalor.event.ClusterMemberMultiUpdateEvent
import cn.galsalor.event.FriendRequestEvent
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.ReceivedPack as MedusaPacket
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.account.UserListResponse
import cn.galsalor.protocol.account.UserProfileResponse
import cn.galsalor.protocol.basic.OfflineAck
import cn.galsalor.protocol.basic.OfflineAckSend
import cn.galsalor.protocol.cluster.ClusterAdminInfoResponse
import cn.galsalor.protocol.cluster.ClusterAdminsInfo
import cn.galsalor.protocol.cluster.ClusterBroadcastNotice
import cn.galsalor.protocol.cluster.ClusterChatMessage
import cn.galsalor.protocol.cluster.ClusterDetail
import cn.galsalor.protocol.cluster.ClusterEnrollmentListReply
import cn.galsalor.protocol.cluster.ClusterEventNotify
import cn.galsalor.protocol.cluster.ClusterFuseData
import cn.galsalor.protocol.cluster.ClusterFuseInfoListReply
import cn.galsalor.protocol.cluster.ClusterFuseListReply
import cn.galsalor.protocol.cluster.ClusterFuseListResponse
import cn.galsalor.protocol.cluster.ClusterIdsResponse
import cn.galsalor.protocol.cluster.ClusterInfo
import cn.galsalor.protocol.cluster.ClusterInfoFetchResponse
import cn.galsalor.protocol.cluster.ClusterInfoJoinResponse
import cn.galsalor.protocol.cluster.ClusterInfoPacket
import cn.galsalor.protocol.cluster.ClusterInfoPush
import cn.galsalor.protocol.cluster.ClusterInfoQueryResponse
import cn.galsalor.protocol.cluster.ClusterInfoReplyResponse
import cn.galsalor.protocol.cluster.ClusterInfoResponse
import cn.galsalor.protocol.cluster.ClusterInfoResponse2
import cn.galsalor.protocol.cluster.ClusterInfoResponse3
import cn.galsalor.protocol.cluster.ClusterInfoUpdate
import cn.galsalor.protocol.cluster.ClusterInfoUpdateResponse
import cn.galsalor.protocol.cluster.ClusterInfoReply
import cn.galsalor.protocol.cluster.ClusterMemberDeleteNotify
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.protocol.cluster.ClusterMemberIdsResponse
import cn.galsalor.protocol.cluster.ClusterMemberInfo
import cn.galsalor.protocol.cluster.ClusterMemberInfoReply
import cn.galsalor.protocol.cluster.ClusterMemberInfoResponse
import cn.galsalor.protocol.cluster.ClusterMemberJoinResponse
import cn.galsalor.protocol.cluster.ClusterMemberListResponse
import cn.galsalor.protocol.cluster.ClusterMemberRemovalInfo
import cn.galsalor.protocol.cluster.ClusterMemberResponse
import cn.galsalor.protocol.cluster.ClusterMembers
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.protocol.cluster.ClusterOperationResponse
import cn.galsalor.protocol.cluster.ClusterRecordListReply
import cn.galsalor.protocol.cluster.ClusterRequestInfoResponse
import cn.galsalor.protocol.cluster.ClusterSourceAck
import cn.galsalor.protocol.cluster.ClusterStateResponse
import cn.galsalor.protocol.cluster.ClusterSyncResponse
import cn.galsalor.protocol.cluster.ClusterTargetResult
import cn.galsalor.protocol.cluster.ClusterUidListReply
import cn.galsalor.protocol.cluster.ClusterUidListRequest
import cn.galsalor.protocol.cluster.ClusterUserConfig
import cn.galsalor.protocol.cluster.ClusterUserConfigAckReply
import cn.galsalor.protocol.cluster.ClusterUserConfigInfo
import cn.galsalor.protocol.cluster.ClusterUserConfigReply
import cn.galsalor.protocol.cluster.ClusterUserConfigResponse
import cn.galsalor.protocol.cluster.ClusterUserConfigSnapshotReply
import cn.galsalor.protocol.cluster.FriendRequestListResponse
import cn.galsalor.protocol.cluster.MessageFlagsPacket
import cn.galsalor.protocol.cluster.ClusterMicroListPacket as MultiClusterConfigRequest
import cn.galsalor.protocol.cluster.ClusterMicroListResponse as MultiClusterInfoRequest
import cn.galsalor.protocol.cluster.ClusterMicroListRequest as MultiClusterRequest
import cn.galsalor.protocol.cluster.TargetUidRequest
import cn.galsalor.storage.database.dao.ClusterDao
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.PictureUtils

import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Registers itself as a packet observer while it is being constructed, so onChannelRead can
 * receive packets from then until onRelease removes the registration.
 */
class ClusterController() : BaseController(), ReceivedObserver {
    /**
     * Read once at construction and read again in onInit. Requests, "self" member lookups and the
     * checks for the login user's own membership all use this value, so anything sent before
     * onInit carries the uid captured at construction.
     */
    internal var loginUid: Long = AccountUtils.getCurrentLoginId()
    /**
     * Hands the DAO this controller's fireEvent function. Every DAO write below therefore has the
     * controller's event path available to it.
     */
    internal val clusterDao = ClusterDao(::fireEvent)
    /**
     * Registering in init rather than in onInit means a constructed but uninitialised controller
     * can already be sent packets. onRelease is where this registration is undone.
     */
    init {
        addObserver(this)
    }

    /**
     * Refreshes loginUid, because the account may have changed between construction and
     * initialisation.
     */
    override fun onInit() {
        loginUid = AccountUtils.getCurrentLoginId()
        logInfo("Cluster Controller initialized with User $loginUid")
    }

    /**
     * Removes the observer registered in init before the base class runs its own release.
     */
    override fun onRelease() {
        BaseController.removeObserver(this)
        super.onRelease()
    }

    /**
     * Each branch casts msg.body to the type expected for its checkCode, so a body of a different
     * type throws ClassCastException from that branch. A checkCode that no branch names matches
     * nothing and the packet is ignored.
     */
    override fun onChannelRead(channelTag: Medusa.ChannelTag, msg: MedusaPacket) {
        when (msg.header.checkCode) {
            50397201 -> {
                onUserGeneralInfoReceived(msg.body as UserProfileResponse)
            }
            50398144 -> {
                onMultiUserGeneralReceived(msg.body as UserListResponse)
            }
            50528257 -> {
                onCreateSingleChatReceived(msg.body as ClusterStateResponse)
            }
            50724877 -> {
                onUpdateGroupNameReceived(msg.body as ClusterInfoFetchResponse)
            }
            50724881 -> {
                onUpdateAuthTypeReceived(msg.body as ClusterInfoResponse)
            }
            50724883 -> {
                onUpdateClusterNoticeReceived(msg.body as ClusterInfoQueryResponse)
            }
            50724885 -> {
                onUpdateClusterBriefReceived(msg.body as ClusterInfoReplyResponse)
            }
            50724910 -> {
                onUpdateMsgSettingReceived(msg.body as ClusterUserConfigAckReply)
            }
            50724912 -> {
                onUpdateGroupAvatarReceived(msg.body as ClusterInfoPush)
            }
            50724916 -> {
                onClusterConfigChangedNotify(msg.body as ClusterUserConfigInfo)
            }
            50724919 -> {
                onUpdateMsgFlagsReceived(msg.body as ClusterUserConfigSnapshotReply)
            }
            50724922 -> {
                onClusterInfoChangedNotify(msg.body as ClusterInfoResponse2)
            }
            50724926 -> {
                onUpdateClusterConfigExtendReceived(msg.body as ClusterUserConfigResponse)
            }
            50724933 -> {
                onUpdateGlobalMemberSettingsReceived(msg.body as ClusterOperationResponse)
            }
            50725776 -> {
                onCreateGroupReceived(msg.body as ClusterSyncResponse)
            }
            // Packets of these three commands that arrive with offlineFlag 1 are acknowledged
            // before they are handled. The ack is therefore sent even if the handler below fails.
            // The ack echoes the header's source uid (its timestamp field), command, sequence and
            // body length.
            50528267 -> {
                // 离线推送的消息需要应答
                if (msg.header.offlineFlag == 1.toByte()) {
                    // The ack goes out through sendOfflineAck, which drops it with only a warning
                    // when the user is offline.
                    sendOfflineAck(OfflineAck(msg.header.timestamp, msg.header.checkCode, msg.header.sequence, msg.header.bodyLength))
                }
                // The notify handler runs whether or not an ack was sent, so an online packet and
                // an offline one are stored the same way.
                onAddContactRequestNotify(msg.body as ClusterChatMessage)
            }
            50528268 -> {
                if (msg.header.offlineFlag == 1.toByte()) {
                    sendOfflineAck(OfflineAck(msg.header.timestamp, msg.header.checkCode, msg.header.sequence, msg.header.bodyLength))
                }
                onAddContactRespondNotify(msg.body as ClusterTargetResult)
            }
            50528269 -> {
                if (msg.header.offlineFlag == 1.toByte()) {
                    sendOfflineAck(OfflineAck(msg.header.timestamp, msg.header.checkCode, msg.header.sequence, msg.header.bodyLength))
                }
                onAddContactRespondReceived(msg.body as ClusterSourceAck)
            }
            50528276 -> {
                onFriendAskList(msg.body as FriendRequestListResponse)
            }
            50528277 -> {
                onAskFriendList(msg.body as ClusterRequestInfoResponse)
            }
            50724866 -> {
                onClusterInfoReceived(msg.body as ClusterInfoResponse3)
            }
            50724867 -> {
                onClusterAdminInfoReceived(msg.body as ClusterAdminInfoResponse)
            }
            50724868 -> {
                onClusterMultiMemberInfoReceived(msg.body as ClusterMemberDetailsResponse)
            }
            50724869 -> {
                onUpdateGroupStateReceived(msg.body as ClusterInfoUpdateResponse)
            }
            50724870 -> {
                onClusterStateChangedNotify(msg.body as ClusterInfoPacket)
            }
            50724872 -> {
                onClusterInviteNotify(msg.body as ClusterDetail)
            }
            50724873 -> {
                onClusterTransferReceived(msg.body as ClusterInfoJoinResponse)
            }
            50724874 -> {
                onClusterTransferNotify(msg.body as ClusterInfoUpdate)
            }
            50724887 -> {
                onSetMemberIdentityReceived(msg.body as ClusterMemberIdsResponse)
            }
            50724888 -> {
                onAdminChangedNotify(msg.body as ClusterAdminsInfo)
            }
            50724889 -> {
                onAddClusterMemberReceived(msg.body as ClusterIdsResponse)
            }
            50724890 -> {
                onClusterNewlyMemberNotify(msg.body as ClusterMembers)
            }
            50724891 -> {
                onDelClusterMemberReceived(msg.body as ClusterUidListReply)
            }
            50724892 -> {
                onRemovedByClusterNotify(msg.body as ClusterMemberDeleteNotify)
            }
            50724893 -> {
                onClusterMemberRemoveNotify(msg.body as ClusterMemberRemovalInfo)
            }
            50724894 -> {
                onQuitGroupReceived(msg.body as ClusterMemberInfoReply)
            }
            50724896 -> {
                onClusterJoinRequestReceived(msg.body as ClusterEventNotify)
            }
            50724897 -> {
                onClusterJoinRespondReceived(msg.body as ClusterBroadcastNotice)
            }
            50724900 -> {
                onUpdateAliasReceived(msg.body as ClusterUserConfigReply)
            }
            50724901 -> {
                onUpdateCardPermissionReceived(msg.body as ClusterInfoReply)
            }
            50724902 -> {
                onUpdateMemberClusterCardReceived(msg.body as ClusterMemberInfoResponse)
            }
            50724903 -> {
                onMemberInfoChangedNotify(msg.body as ClusterMemberListResponse)
            }
            50724937 -> {
                onGroupMemberBannedReceived(msg.body as ClusterMemberJoinResponse)
            }
            50724938 -> {
                onRequestCancelBannedReceived(msg.body as ClusterMemberResponse)
            }
            50724939 -> {
                onEnrollmentApplyListReceived(msg.body as ClusterEnrollmentListReply)
            }
            50725824 -> {
                onMultiClusterAndConfigReceived(msg.body as ClusterFuseListResponse)
            }
            50725825 -> {
                onMultiClusterNameReceived(msg.body as ClusterRecordListReply)
            }
            50725826 -> {
                onMultiClusterInfoReceived(msg.body as ClusterFuseInfoListReply)
            }
            50725827 -> {
                onMultiClusterConfigReceived(msg.body as ClusterFuseListReply)
            }
        }
    }
    /**
     * Wraps the uid in a TargetUidRequest and sends it under 50528257, the same code that
     * onChannelRead routes to onCreateSingleChatReceived. When offline nothing is sent and the
     * callback is never called, so a caller that needs an answer must bring its own timeout, as
     * createSingleChat does.
     */
    private fun requestCreateSingleChat(targetUid: Long, callback: ((ReceivedMessage) -> Unit)? = null):Unit{
        logInfo("创建单聊群 targetUid:$targetUid")
        if(isLoginOnline()) {
            val request = TargetUidRequest(targetUid)
            basicFuture {
                it.sendRequest(50528257, loginUid, body = request, callback = callback)
            }
        }else{
            logWarn("创建单聊群 -> 用户离线，无法发送")
        }
    }
    /**
     * Builds one ClusterMemberEntity per ClusterMemberInfo and saves them all in a single
     * saveMembers call. The name and avatar come from the locally stored user profile, and the
     * remaining fields come from the packet. The method holds this controller's monitor, the same
     * one taken by updateClusterInfoToBox and getAllClusters, so batches of members and cluster
     * writes never interleave.
     */
    @Synchronized
    private fun updateMemberToBox(clusterId: Long, clusterType: Short, memberInfos: List<ClusterMemberInfo>):Unit{
        logInfo("批量更新群成员信息 -> Box $clusterId $clusterType ${memberInfos.size}")
        val memberEntities = ArrayList<ClusterMemberEntity>(memberInfos.size)
        memberInfos.forEach { memberInfo ->
            val genEntity: UserGeneralEntity? = userController { it.getUserGeneralBox(memberInfo.memberUid) }
            // Picks the display name in this order: a non-empty profile nickName, then the
            // profile's masked mobile, then "" when no profile is stored. For example, a profile
            // whose nickName is "" yields getSecrecyMobile(), and the pinyin on the next lines is
            // derived from whichever value was chosen.
            val nickName: String = genEntity?.let { if (!it.nickName.isNullOrEmpty()) { it.nickName.orEmpty() } else { it.getSecrecyMobile() } } ?: ""
            memberEntities.add(
                    ClusterMemberEntity(
                            id = 0L,
                            clusterId = clusterId, clusterType = clusterType, memberUid = memberInfo.memberUid,
                            unionId = AppUtils.getUnionId(clusterId, clusterType),
                            nickName = nickName,
                            pinyin = AppUtils.toPinyin(nickName),
                            status = memberInfo.memberStatus, timeTag = memberInfo.memberInfoTimeTag, avatar = genEntity?.small ?: "",
                            tel = memberInfo.tel.orEmpty(), email = memberInfo.email.orEmpty(), comment = memberInfo.comment.orEmpty(), remark = memberInfo.nickname.orEmpty(),
                            allowSpeakTime = memberInfo.allowSpeakTime, gender = memberInfo.gender, identity = memberInfo.identity,
                            classIdentity = memberInfo.classIdentity,settings = memberInfo.memberSettings))
        }
        // An empty memberInfos list still reaches saveMembers, as an empty list.
        clusterDao.saveMembers(memberEntities)
    }
    /**
     * The single-member form wraps its argument in a one-element list so that it goes through the
     * same synchronized batch path.
     */
    private fun updateMemberToBox(clusterId: Long, clusterType: Short, memberInfo: ClusterMemberInfo) {
        updateMemberToBox(clusterId, clusterType, listOf(memberInfo))
    }
    /**
     * Asks for the listed members of one cluster with a ClusterUidListRequest (the third field is
     * fixed at 1). The reply uses code 50724868, which onChannelRead routes to
     * onClusterMultiMemberInfoReceived, and the optional callback is handed the reply as well. The
     * tag appears only in the log line. When offline nothing is sent and the callback is never
     * called.
     */
    private fun getMultiMember(clusterId: Long, clusterType: Short, targetUid: LongArray, tag: String, callback: ((ReceivedMessage) -> Unit)? = null) {
        logInfo("批量获取群成员信息 tag $tag clusterId:$clusterId clusterType:$clusterType targetUid:${targetUid.contentToString()}")
        if (isLoginOnline()) {
            val request = ClusterUidListRequest(clusterId, clusterType, 1, targetUid)
            basicFuture {
                it.sendRequest(50724868, loginUid, body = request, callback = callback)
            }
        }else{
            logWarn("批量获取群成员信息 -> 用户离线，无法发送")
        }
    }
    /**
     * 发送离线ACK
     *
     * @param offlineAck
     */
    private fun sendOfflineAck(offlineAck: OfflineAck) {
        logInfo("离线消息应答 ack:$offlineAck")
        if(isLoginOnline()) {
            basicFuture {
                it.sendRequest(50462736, loginUid, body = OfflineAckSend(listOf(offlineAck)))
            }
        }else{
            logWarn("离线消息应答 -> 用户离线，无法发送")
        }
    }
    /**
     * Does nothing when userProfile is null. Otherwise it pushes the target user's display name
     * and avatar into every cluster that the snapshot lists the user in, and into every member row
     * for that uid. It then asks the chat controller to resync conversation profiles after those
     * writes.
     */
    private fun onUserGeneralInfoReceived(userProfileResponse: UserProfileResponse):Unit{
        logInfo("Received 查看用户综合资料 uid: ${userProfileResponse.targetUid}  code: ${userProfileResponse.resultCode}")
        userProfileResponse.userProfile?.run {
            var large = ""
            var middle = ""
            var small = ""
            // When the avatar URL does not parse, large, middle and small stay "", so the stored
            // avatar is overwritten with empty strings rather than kept.
            PictureUtils.parserAvatar(avatarUrl)?.let {
                large = it.lPicUri
                middle = it.mPicUri
                small = it.sPicUri
            }
            val contactUid = userProfileResponse.targetUid
            // Falls back to the masked login mobile when the profile nickname is empty.
            val displayName = if (nickName.isNotEmpty()) nickName else AppUtils.getSecrecyMobile(loginMobile)
            // snapshotController may yield null, in which case no cluster record is touched and
            // only the member rows below are updated.
            val clusters = snapshotController { it.getClusterMembersOfUser(userProfileResponse.targetUid) }
            clusters?.forEach { members ->
                clusterDao.updateCluster(members.clusterId, members.clusterType) { cluster ->
                    cluster.ownerUid = contactUid
                    cluster.name = displayName
                    cluster.pinyin = AppUtils.toPinyin(displayName)
                    cluster.large = large
                    cluster.middle = middle
                    cluster.small = small
                }
            }
            val members = clusterDao.getMembersByUid(userProfileResponse.targetUid)
            members.forEach {
                it.nickName = displayName
                it.pinyin = AppUtils.toPinyin(displayName)
                it.avatar = small
            }
            // Member rows are saved only when at least one exists for the uid.
            if (members.isNotEmpty()) clusterDao.saveMembers(members)
            controlFactory.getChatController { it.syncConversationProfiles() }
        }
    }
    /**
     * Batch form of onUserGeneralInfoReceived. It gathers every changed cluster and member across
     * all users and writes them in one saveMembers call and one saveClusters call, each with false
     * as the second argument. Clusters are loaded with getClusterInfo, so a cluster the snapshot
     * lists but the database lacks is skipped. An empty user list writes nothing but still
     * triggers syncConversationProfiles.
     */
    private fun onMultiUserGeneralReceived(userListResponse: UserListResponse) {
        val entityList = ArrayList<ClusterEntity>()
        val memberList = ArrayList<ClusterMemberEntity>()
        userListResponse.userList.forEach { user ->
            val url = user.generalInfo.avatarUrl
            val avatar = PictureUtils.parserAvatar(url)
            var large = ""
            var middle = ""
            var small = ""
            avatar?.let {
                large = it.lPicUri
                middle = it.mPicUri
                small = it.sPicUri
            }
            val contactUid = user.uid
            val nickName = if (user.generalInfo.nickName.isNotEmpty()) user.generalInfo.nickName else AppUtils.getSecrecyMobile(user.generalInfo.loginMobile)
            val clusters = snapshotController { it.getClusterMembersOfUser(user.uid) }
            clusters?.forEach {
                // The inner `it` is the loaded ClusterEntity and shadows the snapshot entry from
                // the enclosing forEach.
                clusterDao.getClusterInfo(it.clusterId, it.clusterType)?.let {
                    it.ownerUid = contactUid
                    it.name = nickName
                    it.pinyin = AppUtils.toPinyin(nickName)
                    it.large = large
                    it.middle = middle
                    it.small = small
                    entityList.add(it)
                }
            }
            val members = clusterDao.getMembersByUid(user.uid)
            members.forEach {
                it.nickName = nickName
                it.pinyin = AppUtils.toPinyin(nickName)
                it.avatar = small
            }
            if (members.isNotEmpty()) memberList.addAll(members)
        }
        // Members are saved before clusters, and both are saved before the chat controller resyncs
        // profiles.
        if (memberList.isNotEmpty()) clusterDao.saveMembers(memberList, false)
        if (entityList.isNotEmpty()) clusterDao.saveClusters(entityList, false)
        controlFactory.getChatController { it.syncConversationProfiles() }
    }

    /**
     * Replaces one cluster record with an entity rebuilt from clusterInfo. When userConfig is
     * given it first overwrites six fields of that cluster's user config. The whole body holds
     * this controller's monitor.
     */
    private fun updateClusterInfoToBox(clusterInfo: ClusterInfo, userConfig: ClusterUserConfig? = null) {
        synchronized(this) {
            logInfo("===> 更新数据库群信息 关于 {clusterId:${clusterInfo.clusterId}, clusterType:${clusterInfo.clusterType}}")
            // A null userConfig leaves the stored config untouched, so the name, auth, notice and
            // similar handlers below change only the cluster record.
            userConfig?.let {
                clusterDao.updateClusterConfig(clusterInfo.clusterId, clusterInfo.clusterType) { config ->
                    config.userConfigTimeTag = userConfig.timeTag
                    config.alias = userConfig.alias
                    config.msgSetting = userConfig.msgSettings.toInt()
                    config.msgFlags = userConfig.msgFlags
                    config.extInfo = userConfig.externInfo
                    config.readCursorMsgID = userConfig.readCursorMsgId
                }
            }
            var large = ""
            var middle = ""
            var small = ""
            var name = clusterInfo.name
            var url = clusterInfo.avatarUrl
            // A null avatarUrl becomes "" before parseAvatarCompatible runs, and the parsed URL is
            // used only in the non-single-chat branch.
            url = ProtocolUtils.parseAvatarCompatible(url.orEmpty())
            var ownerUid = clusterInfo.ownerUid
            // 单聊群使用对方的资料作为群名和头像
            when (clusterInfo.clusterType) {
                // For type 1 the cluster's name, owner and avatar come from the other member's
                // stored profile, not from the packet. For example, if the contact's nickName is
                // "", the name becomes that contact's getSecrecyMobile() and ownerUid becomes the
                // contact's uid. When getContactInfo returns null, the packet's name and ownerUid
                // are kept and all three avatar sizes stay "".
                1.toShort() -> {
                    val member = getContactInfo(clusterInfo.clusterId, clusterInfo.clusterType)
                    member?.run {
                        name = if (!nickName.isNullOrEmpty()) nickName.orEmpty() else getSecrecyMobile()
                        ownerUid = uid
                        large = this.large.orEmpty()
                        middle = this.middle.orEmpty()
                        small = this.small.orEmpty()
                    }
                }
                else -> {
                    // An avatar that does not parse leaves all three sizes as "", clearing the
                    // stored avatar.
                    PictureUtils.parserAvatar(url)?.let {
                        large = it.lPicUri
                        middle = it.mPicUri
                        small = it.sPicUri
                    }
                }
            }
            // A complete entity is written with id 0L and pinyin derived from the final name.
            // Fields not carried by clusterInfo, such as userConfig, are not set here.
            val entity = ClusterEntity(id = 0L, clusterId = clusterInfo.clusterId, clusterType = clusterInfo.clusterType,
                    unionId = AppUtils.getUnionId(clusterInfo.clusterId, clusterInfo.clusterType),
                    timeTag = clusterInfo.clusterInfoTimeTag, sid = clusterInfo.sid, status = clusterInfo.clusterStatus,
                    ownerUid = ownerUid, name = name.orEmpty(), pinyin = AppUtils.toPinyin(name),
                    attribute = clusterInfo.attribute, authType = clusterInfo.authType,
                    memberCardPermission = clusterInfo.memberCardPermission, globalMemberSettings = clusterInfo.globalMemberSettings,
                    notice = clusterInfo.notice, brief = clusterInfo.brief, large = large, middle = middle, small = small)
            clusterDao.saveCluster(entity)
        }
    }
    /**
     * The steps run in this order: member rows, then the cluster record with its user config, then
     * a user-profile sync for every invited member. Only after that is the conversation created,
     * inside a coroutine that waits 300 ms. The member info passed to createConversation is the
     * login user's own entry, or null when the packet does not include it.
     */
    private fun onClusterInviteNotify(detail: ClusterDetail):Unit{
        logInfo("===> Notify 群邀请加入通知")
        updateMemberToBox(detail.clusterInfo.clusterId, detail.clusterInfo.clusterType, detail.memberInfos)
        updateClusterInfoToBox(detail.clusterInfo, detail.clusterUserConfig)
        controlFactory.getUserController { it.syncUserInfo(*detail.memberInfos.map { member -> member.memberUid }.toLongArray()) }
        launch {
            delay(300L)
            chatController {
                val clusterId = detail.clusterInfo.clusterId
                val clusterType = detail.clusterInfo.clusterType
                val memberInfo = detail.memberInfos.firstOrNull { member -> member.memberUid == loginUid }
                it.createConversation(clusterId, clusterType, memberInfo)
            }
        }
    }
    /**
     * Applies only a successful reply that carries clusterInfo, and unlike the name and avatar
     * handlers it does not notify the chat controller.
     */
    private fun onUpdateAuthTypeReceived(clusterInfoResponse: ClusterInfoResponse):Unit{
        logInfo("Received 群验证方式更新")
        if (clusterInfoResponse.resultCode == clusterInfoResponse.SUCCESS_CODE) {
            clusterInfoResponse.clusterInfo?.let { updateClusterInfoToBox(it) }
        }
    }
    /**
     * The reply carries only member ids, so those members are fetched again through
     * getMultiMember, with groupId and flags passed as the cluster id and type.
     */
    private fun onAddClusterMemberReceived(clusterIdsResponse: ClusterIdsResponse) {
        logInfo("Received 添加群成员")
        if (clusterIdsResponse.resultCode == clusterIdsResponse.SUCCESS_CODE) {
            getMultiMember(clusterIdsResponse.groupId, clusterIdsResponse.flags, clusterIdsResponse.memberIds, "onAddGroupMemberReceived")
        }
    }
    private fun onClusterJoinRequestReceived(eventNotify: ClusterEventNotify){

    }
    /**
     * Only a successful reply that includes memberInfo writes anything.
     */
    private fun onRequestCancelBannedReceived(memberResponse: ClusterMemberResponse) {
        if (memberResponse.resultCode == memberResponse.SUCCESS_CODE) {
            logInfo("===> Received 申请解除禁言")
            memberResponse.memberInfo?.let { updateMemberToBox(memberResponse.memberUid, memberResponse.role, it) }
        }
    }
    /**
     * Writes the cluster before telling the chat controller, so onClusterChanged can read the new
     * avatar from the database.
     */
    private fun onUpdateGroupAvatarReceived(clusterInfoPush: ClusterInfoPush):Unit{
        logInfo("Received 群头像更新")
        if (clusterInfoPush.resultCode == clusterInfoPush.SUCCESS_CODE) {
            clusterInfoPush.clusterInfo?.let { info ->
                updateClusterInfoToBox(info)
                controlFactory.getChatController { it.onClusterChanged(info.clusterId, info.clusterType) }
            }
        }
    }
    /**
     * Keeps one type-1 request per source uid. An existing one is reset to status 0, marked unread
     * and given the new message and timestamp, but its requestCount is not changed. A new one
     * starts with requestCount 1. Both cases go through insertFriendRequests, and a
     * FriendRequestEvent is fired with the resulting entity.
     */
    private fun onAddContactRequestNotify(chatMessage:ClusterChatMessage): Unit {
        logInfo("notify -> 添加联系人请求 sourceUid:${chatMessage.sourceUid}")
        var request = clusterDao.getFriendRequest(chatMessage.sourceUid, 1)
        if (request != null) {
            request.status = 0
            request.lastRequestTimestamp = chatMessage.timestamp
            request.lastRequestMsg = chatMessage.content
            request.read = 0
        } else {
            request = FriendRequestEntity(id = 0L, sourceUid = chatMessage.sourceUid, type = 1,
                    lastRequestMsg = chatMessage.content, lastRequestTimestamp = chatMessage.timestamp,
                    requestCount = 1, status = 0)
        }
        clusterDao.insertFriendRequests(listOf(request))
        fireEvent(FriendRequestEvent(request))
    }
    private fun onClusterJoinRespondReceived(groupBroadcast: ClusterBroadcastNotice){

    }
    /**
     * Merges the server's list into the stored type-2 requests, keyed by uid. A matching row takes
     * the server's message, timestamp and count and is reset to status 0; otherwise a new row is
     * built. The merged list is inserted in one call and handed to the user controller. An empty
     * list stores nothing and skips the user controller.
     */
    private fun onAskFriendList(requestInfoResponse: ClusterRequestInfoResponse): Unit {
        logInfo("received ask friend list result:${requestInfoResponse.resultCode}")
        if (requestInfoResponse.isSuccess(requestInfoResponse.resultCode)) {
            val requestList: MutableList<FriendRequestEntity> = ArrayList()
            requestInfoResponse.requestInfos.forEach {
                var entity = clusterDao.getFriendRequest(it.uid, 2)
                if (entity != null) {
                    entity.lastRequestMsg = it.lastRequestMsg
                    entity.lastRequestTimestamp = it.lastRequestTimestamp
                    entity.requestCount = it.requestCount
                    entity.status = 0
                } else {
                    entity = FriendRequestEntity(id = 0L, sourceUid = it.uid, type = 2,
                            lastRequestTimestamp = it.lastRequestTimestamp, lastRequestMsg = it.lastRequestMsg, requestCount = it.requestCount,
                            status = 0)
                }
                requestList.add(entity)
            }
            if (requestList.isNotEmpty()) {
                clusterDao.insertFriendRequests(requestList)
                userController(ClusterControllerOnAskFriendList1(requestList))
            }
        }
    }
    /**
     * Looks up the type-2 request keyed by targetUid. When no such row exists, the response is
     * dropped and no event is fired.
     */
    private fun onAddContactRespondNotify(targetMessage:ClusterTargetResult): Unit {
        logInfo("notify -> 添加联系人回应 targetUid:${targetMessage.targetUid} result:0x${Integer.toHexString(targetMessage.resultCode)}")
        val request = clusterDao.getFriendRequest(targetMessage.targetUid, 2)
        if (request != null) {
            // 根据回应结果码映射请求状态
            request.status = when (targetMessage.resultCode) {
                // For example, a resultCode of 50528262 stores status 6, while any code missing
                // from this list stores 400.
                targetMessage.SUCCESS_CODE -> 1
                50528264 -> 2
                50528259 -> 3
                50528260 -> 4
                50528261 -> 5
                50528262 -> 6
                50528263 -> 7
                50528267 -> 8
                50528268 -> 9
                else -> 400
            }
            // The updated row is written before the event carrying it is fired.
            clusterDao.updateFriendRequest(request)
            fireEvent(FriendRequestEvent(request))
        }
    }
    /**
     * Applies only a successful reply that carries clusterInfo, and only to the cluster record.
     */
    private fun onUpdateClusterBriefReceived(brief: ClusterInfoReplyResponse): Unit {
        logInfo("Received 群简介更新")
        if (brief.resultCode == brief.SUCCESS_CODE) {
            brief.clusterInfo?.let { updateClusterInfoToBox(it) }
        }
    }
    /**
     * The cluster record is saved first and the removed member's row second. For type 1, every
     * member of that cluster is then set to status -1, and this happens after updateMemberToBox,
     * so it overrides the status just written from delMemberInfo. The chat controller is told only
     * when the removed member is the login user.
     */
    private fun onRemovedByClusterNotify(delNotify: ClusterMemberDeleteNotify) {
        logInfo("notify delete by cluster")
        updateClusterInfoToBox(delNotify.clusterInfo)
        updateMemberToBox(delNotify.clusterInfo.clusterId, delNotify.clusterInfo.clusterType, delNotify.delMemberInfo)
        if (delNotify.clusterInfo.clusterType == 1.toShort()) {
            val members = clusterDao.getMembersByUnionId(AppUtils.getUnionId(delNotify.clusterInfo.clusterId, delNotify.clusterInfo.clusterType))
            // (-1).toByte() is the same byte value as the 255.toByte() written by deleteMembersOf.
            members.forEach { it.status = (-1).toByte() }
            if (members.isNotEmpty()) {
                clusterDao.saveMembers(members, false)
            }
            val clusterMember = getSelfClusterMember(delNotify.clusterInfo.clusterId, delNotify.clusterInfo.clusterType)
            clusterMember?.run {
                // A null result from contactsController counts as false, so no new single chat is
                // requested.
                val isColleague = contactsController { hasStaff(clusterMember.memberUid) }
                if (isColleague ?: false) {
                    requestCreateSingleChat(clusterMember.memberUid)
                }
            }
        }
        if (delNotify.delMemberInfo.memberUid == loginUid) {
            controlFactory.getChatController { it.onClusterChanged(delNotify.clusterInfo.clusterId, delNotify.clusterInfo.clusterType) }
        }
    }
    /**
     * Like the add-member reply, this carries only ids, so the affected members are fetched again.
     */
    private fun onSetMemberIdentityReceived(identityReceived: ClusterMemberIdsResponse) {
        logInfo("Received 设置群成员身份")
        if (identityReceived.resultCode == identityReceived.SUCCESS_CODE) {
            getMultiMember(identityReceived.groupId, identityReceived.flags, identityReceived.memberIds, "onSetMemberIdentityReceived")
        }
    }
    /**
     * Looks up the type-1 request keyed by sourceUid and maps resultCode to status the same way
     * onAddContactRespondNotify does; for example, 50528259 becomes 3. When a row exists, the raw
     * reply is also published on EventBus2 after the local event. With no row, nothing is stored
     * or published.
     */
    private fun onAddContactRespondReceived(requestRespond:ClusterSourceAck): Unit {
        logInfo("received add contact ack")
        val request = clusterDao.getFriendRequest(requestRespond.sourceUid, 1)
        if (request != null) {
            request.status = when (requestRespond.resultCode) {
                requestRespond.SUCCESS_CODE -> 1
                50528264 -> 2
                50528259 -> 3
                50528260 -> 4
                50528261 -> 5
                50528262 -> 6
                50528263 -> 7
                50528267 -> 8
                50528268 -> 9
                else -> 400
            }
            clusterDao.updateFriendRequest(request)
            fireEvent(FriendRequestEvent(request))
            EventBus2.getInstance().publish(requestRespond)
        }
    }
    /**
     * The order is member rows, then the user-profile sync, then the chat notification, and
     * memberType is passed as the cluster type throughout.
     */
    private fun onMemberInfoChangedNotify(group:ClusterMemberListResponse): Unit {
        logInfo("===> Notify 群成员信息变更通知")
        updateMemberToBox(group.clusterId, group.memberType, group.memberInfos)
        ControlFactory.getUserController(MemberInfoChangedUserSync(group))
        ControlFactory.getChatController { it.onClusterChanged(group.clusterId, group.memberType) }
    }
    /**
     * Only extInfo is changed. The rest of the stored config keeps its values.
     */
    private fun onUpdateClusterConfigExtendReceived(extendResponse: ClusterUserConfigResponse) {
        if (extendResponse.resultCode == extendResponse.SUCCESS_CODE) {
            logInfo("===> Received 修改个人群组扩展信息")
            extendResponse.userConfig?.let { userConfig ->
                clusterDao.updateClusterConfig(extendResponse.ownerUid, extendResponse.flags) {
                    it.extInfo = userConfig.externInfo
                }
            }
        }
    }
    /**
     * Receives the replies to getMultiMember, whether they were sent by clusterMembers,
     * syncMemberInfo or a handler. The uids are deduplicated with toSet before the user-profile
     * sync, and that sync is skipped when mUserController is null or the list is empty.
     */
    private fun onClusterMultiMemberInfoReceived(clusterMultiMemberInfo: ClusterMemberDetailsResponse): Unit {
        if (clusterMultiMemberInfo.resultCode == clusterMultiMemberInfo.SUCCESS_CODE) {
            logInfo("===> Multi Cluster Member Received clusterId:${clusterMultiMemberInfo.groupId} clusterType:${clusterMultiMemberInfo.level} index:${clusterMultiMemberInfo.flags} num:${clusterMultiMemberInfo.capacity}")
            updateMemberToBox(clusterMultiMemberInfo.groupId, clusterMultiMemberInfo.level, clusterMultiMemberInfo.members)
            val user = clusterMultiMemberInfo.members.map { it.memberUid }.toSet().toLongArray()
            if (user.isNotEmpty()) controlFactory.mUserController?.syncUserInfo(*user)
        }
    }
    /**
     * Type-1 counterpart of onAskFriendList: the same merge by uid, the same reset to status 0 and
     * a single insert, followed by its own user-controller step.
     */
    private fun onFriendAskList(requestListResponse:FriendRequestListResponse): Unit {
        logInfo("received friend ask list result:${requestListResponse.resultCode}")
        if (requestListResponse.isSuccess(requestListResponse.resultCode)) {
            val requestList: MutableList<FriendRequestEntity> = ArrayList()
            requestListResponse.requestInfos.forEach {
                var entity = clusterDao.getFriendRequest(it.uid, 1)
                if (entity != null) {
                    entity.lastRequestMsg = it.lastRequestMsg
                    entity.lastRequestTimestamp = it.lastRequestTimestamp
                    entity.requestCount = it.requestCount
                    entity.status = 0
                } else {
                    entity = FriendRequestEntity(id = 0L, sourceUid = it.uid, type = 1,
                            lastRequestTimestamp = it.lastRequestTimestamp, lastRequestMsg = it.lastRequestMsg, requestCount = it.requestCount,
                            status = 0)
                }
                requestList.add(entity)
            }
            if (requestList.isNotEmpty()) {
                clusterDao.insertFriendRequests(requestList)
                userController(ClusterControllerOnFriendAskList1(requestList))
            }
        }
    }
    /**
     * Inside the let, `it` is the member info, so the check compares the updated member's uid with
     * loginUid. Inside getChatController, `it` is the chat controller. The conversation profile is
     * resynced only when the card that changed belongs to the login user.
     */
    private fun onUpdateMemberClusterCardReceived(updateCardResponse: ClusterMemberInfoResponse) {
        if (updateCardResponse.resultCode == updateCardResponse.SUCCESS_CODE) {
            logInfo("===> Received 修改群成员名片")
            updateCardResponse.memberInfo?.let {
                updateMemberToBox(updateCardResponse.memberUid, updateCardResponse.role, it)
                if (it.memberUid == loginUid) {
                    controlFactory.getChatController {
                        it.syncConversationProfile(updateCardResponse.memberUid, updateCardResponse.role, "设置成员群名片")
                    }
                }
            }
        }
    }
    /**
     * The same reply shape is used both for setting and for lifting a ban; a successful reply with
     * memberInfo just rewrites that member row.
     */
    private fun onGroupMemberBannedReceived(bannedReceived: ClusterMemberJoinResponse) {
        if (bannedReceived.resultCode == bannedReceived.SUCCESS_CODE) {
            logInfo("===> Received 设置或解除群成员禁言")
            bannedReceived.memberInfo?.let { updateMemberToBox(bannedReceived.memberUid, bannedReceived.role, it) }
        }
    }
    /**
     * Stores the new members and refreshes their profiles. The chat controller is not notified
     * here.
     */
    private fun onClusterNewlyMemberNotify(clusterMembers: ClusterMembers) {
        logInfo("===> Notify 新增群成员通知")
        updateMemberToBox(clusterMembers.clusterId, clusterMembers.version, clusterMembers.memberInfos)
        ControlFactory.getUserController { it.syncUserInfo(*clusterMembers.memberInfos.map { member -> member.memberUid }.toLongArray()) }
    }
    /**
     * Writes the cluster before telling the chat controller, so any reload sees the new name.
     */
    private fun onUpdateGroupNameReceived(nameResponse: ClusterInfoFetchResponse): Unit {
        logInfo("Received 群名更新")
        if (nameResponse.resultCode == nameResponse.SUCCESS_CODE) {
            nameResponse.clusterInfo?.let { info ->
                updateClusterInfoToBox(info)
                controlFactory.getChatController { it.onClusterChanged(info.clusterId, info.clusterType) }
            }
        }
    }
    /**
     * Notifications carry no result code, so the cluster is always rewritten and the chat
     * controller always told.
     */
    private fun onClusterStateChangedNotify(infoPacket: ClusterInfoPacket) {
        logInfo("===> Notify 群状态变更通知")
        updateClusterInfoToBox(infoPacket.clusterInfo)
        controlFactory.getChatController { it.onClusterChanged(infoPacket.clusterInfo.clusterId, infoPacket.clusterInfo.clusterType) }
    }
    /**
     * Stores the new owner data only; no chat notification follows.
     */
    private fun onClusterTransferNotify(infoUpdate: ClusterInfoUpdate) {
        logInfo("===> Notify 群转让通知")
        updateClusterInfoToBox(infoUpdate.clusterInfo)
    }
    /**
     * A successful reply with clusterInfo replaces the whole cluster record, notice included.
     */
    private fun onUpdateClusterNoticeReceived(queryResponse:ClusterInfoQueryResponse): Unit {
        logInfo("Received 群通告更新")
        if (queryResponse.resultCode == queryResponse.SUCCESS_CODE) {
            queryResponse.clusterInfo?.let {
                updateClusterInfoToBox(it)
            }
        }
    }
    /**
     * A successful reply with clusterInfo replaces the cluster record; no chat notification
     * follows.
     */
    private fun onClusterTransferReceived(transferReceived: ClusterInfoJoinResponse) {
        logInfo("Received 群转让")
        if (transferReceived.resultCode == transferReceived.SUCCESS_CODE) {
            transferReceived.clusterInfo?.let { updateClusterInfoToBox(it) }
        }
    }
    /**
     * Same sequence as the name and avatar replies: write the cluster, then notify the chat
     * controller.
     */
    private fun onUpdateGroupStateReceived(stateResponse: ClusterInfoUpdateResponse) {
        logInfo("Received 群状态更新")
        if (stateResponse.resultCode == stateResponse.SUCCESS_CODE) {
            stateResponse.clusterInfo?.let { info ->
                updateClusterInfoToBox(info)
                controlFactory.getChatController { it.onClusterChanged(info.clusterId, info.clusterType) }
            }
        }
    }
    /**
     * The chat controller is notified at once, before any cluster data has been stored. A combined
     * cluster-and-config request follows, and its reply goes to onMultiClusterAndConfigReceived,
     * which notifies the chat controller again once the record exists.
     */
    private fun onCreateGroupReceived(syncResponse: ClusterSyncResponse): Unit {
        logInfo("received 创建普通群")
        if(syncResponse.resultCode == syncResponse.SUCCESS_CODE) {
            ControlFactory.getChatController { it.onClusterChanged(syncResponse.groupId, syncResponse.flags) }
            getMultiClusterAndConfigInfo(listOf(ClusterMicroInfo(syncResponse.groupId, syncResponse.flags)))
        }
    }

    /**
     * Keeps only entries whose own resultCode equals the response's success code, stores their
     * cluster info through syncClusterInfos, and then notifies the chat controller once for each
     * kept entry that has clusterInfo.
     */
    private fun onMultiClusterAndConfigReceived(fuseListResponse: ClusterFuseListResponse) {
        if (fuseListResponse.resultCode == fuseListResponse.SUCCESS_CODE) {
            logInfo("===> 接收到批量获取的群和配置信息 index:${fuseListResponse.level} num:${fuseListResponse.flags}")
            val fuseList = fuseListResponse.fuseData.filter { it.resultCode == fuseListResponse.SUCCESS_CODE }.toMutableList()
            syncClusterInfos(fuseList)
            fuseList.forEach { data -> data.clusterInfo?.let { info -> chatController { it.onClusterChanged(info.clusterId, info.clusterType) } } }
        }
    }
    /**
     * The cluster update is done by an UpdateGlobalMemberSettingsApply object built from the
     * reply.
     */
    private fun onUpdateGlobalMemberSettingsReceived(operationResponse: ClusterOperationResponse) {
        if (operationResponse.resultCode == operationResponse.SUCCESS_CODE) {
            logInfo("===> Received 修改全局群成员设置")
            clusterDao.updateCluster(operationResponse.groupId, operationResponse.flags, UpdateGlobalMemberSettingsApply(operationResponse))
        }
    }

    /**
     * Same sequence as onCreateGroupReceived: notify the chat controller, then fetch the cluster
     * and its config.
     */
    private fun onCreateSingleChatReceived(stateResponse:ClusterStateResponse): Unit {
        logInfo("received 创建单聊群")
        if (stateResponse.resultCode == stateResponse.SUCCESS_CODE) {
            ControlFactory.getChatController { it.onClusterChanged(stateResponse.groupId, stateResponse.flags) }
            getMultiClusterAndConfigInfo(listOf(ClusterMicroInfo(stateResponse.groupId, stateResponse.flags)))
        }
    }

    /**
     * The chat controller is notified after any successful reply, even when userConfig is null and
     * nothing was written.
     */
    private fun onUpdateAliasReceived(updateAlias:ClusterUserConfigReply): Unit {
        if (updateAlias.resultCode == updateAlias.SUCCESS_CODE) {
            logInfo("===> 接收到更新群配置信息")
            updateAlias.userConfig?.let { userConfig ->
                clusterDao.updateClusterConfig(updateAlias.timestamp, updateAlias.flags) {
                    it.alias = userConfig.alias
                }
            }
            controlFactory.getChatController { it.onClusterChanged(updateAlias.timestamp, updateAlias.flags) }
        }
    }
    /**
     * Stores the admin rows, then passes the packet to the user controller through
     * ClusterControllerOnAdminChangedNotify1.
     */
    private fun onAdminChangedNotify(admins: ClusterAdminsInfo) {
        logInfo("===> Notify 管理员变更通知")
        updateMemberToBox(admins.clusterId, admins.type, admins.admins)
        ControlFactory.getUserController(ClusterControllerOnAdminChangedNotify1(admins))
    }
    /**
     * The chat controller is notified after any successful reply, whether or not msgFlags was
     * written.
     */
    private fun onUpdateMsgFlagsReceived(flagsResponse: ClusterUserConfigSnapshotReply):Unit{
        logInfo("===> Received 修改个人群消息标志位 ${flagsResponse.resultCode}")
        if (flagsResponse.resultCode == flagsResponse.SUCCESS_CODE) {
            flagsResponse.userConfig?.let { userConfig ->
                clusterDao.updateClusterConfig(flagsResponse.timestamp, flagsResponse.flags) {
                    it.msgFlags = userConfig.msgFlags
                }
            }
            controlFactory.getChatController { it.onClusterChanged(flagsResponse.timestamp, flagsResponse.flags) }
        }
    }
    /**
     * Stores admin rows, runs the ClusterControllerOnClusterAdminInfoReceived1 step on the chat
     * controller, and then syncs the admins' profiles. The sync is skipped when the list is empty
     * or mUserController is null.
     */
    private fun onClusterAdminInfoReceived(adminInfoReceived: ClusterAdminInfoResponse): Unit {
        if (adminInfoReceived.resultCode == adminInfoReceived.SUCCESS_CODE) {
            logInfo("===> 接收到管理员信息 clusterId:${adminInfoReceived.clusterId} clusterType:${adminInfoReceived.type} index:${adminInfoReceived.status} num:${adminInfoReceived.level}")
            updateMemberToBox(adminInfoReceived.clusterId, adminInfoReceived.type, adminInfoReceived.adminInfos)
            controlFactory.getChatController(ClusterControllerOnClusterAdminInfoReceived1)
            val adminUids = adminInfoReceived.adminInfos.map { it.memberUid }.toLongArray()
            if (adminUids.isNotEmpty()) controlFactory.mUserController?.syncUserInfo(*adminUids)
        }
    }
    /**
     * Removed members are not deleted from the table; deleteMembersOf marks their rows with a
     * status byte instead.
     */
    private fun onDelClusterMemberReceived(uidListReply: ClusterUidListReply): Unit {
        logInfo("Received 删除群成员")
        if(uidListReply.resultCode == uidListReply.SUCCESS_CODE) {
            deleteMembersOf(uidListReply.timestamp, uidListReply.flags, uidListReply.uids)
        }
    }

    /**
     * Keeps the successful entries and saves configs for those that carry both clusterMicroInfo
     * and clusterUserConfig. The chat controller is notified for exactly those same entries.
     */
    private fun onMultiClusterConfigReceived(fuseListReply: ClusterFuseListReply):Unit{
        if (fuseListReply.resultCode == fuseListReply.SUCCESS_CODE) {
            logInfo("===> 接收到批量获取的群配置信息 index:${fuseListReply.sequence} num:${fuseListReply.version}")
            val fuseList = fuseListReply.fuseList.filter { it.resultCode == fuseListReply.SUCCESS_CODE }.toMutableList()
            saveClusterConfigs(fuseList)
            fuseList.forEach { data ->
                val microInfo = data.clusterMicroInfo
                if (microInfo != null && data.clusterUserConfig != null) {
                    controlFactory.getChatController { it.onClusterChanged(microInfo.clusterId, microInfo.clusterType) }
                }
            }
        }
    }
    /**
     * Receives the replies to getMultiClusterInfo, which syncClusters sends. An empty list touches
     * neither the database nor the chat controller. Otherwise the stored entities are passed on to
     * updateConversations.
     */
    private fun onMultiClusterInfoReceived(fuseInfoReply: ClusterFuseInfoListReply):Unit{
        if (fuseInfoReply.resultCode == fuseInfoReply.SUCCESS_CODE) {
            logInfo("===> 接收到批量获取的群消息 index:${fuseInfoReply.sequence} num:${fuseInfoReply.version}")
            if (fuseInfoReply.fuseList.isNotEmpty()) {
                val fuseList = fuseInfoReply.fuseList.filter { it.resultCode == fuseInfoReply.SUCCESS_CODE }.toMutableList()
                val clusters = syncClusterInfos(fuseList)
                chatController { it.updateConversations(clusters) }
            }
        }
    }
    /**
     * Only msgSetting is changed, and the chat controller is not notified.
     */
    private fun onUpdateMsgSettingReceived(userConfigAckReply: ClusterUserConfigAckReply) {
        if (userConfigAckReply.resultCode == userConfigAckReply.SUCCESS_CODE) {
            logInfo("===> Received 修改群或联系人消息设置")
            userConfigAckReply.userConfig?.let { userConfig ->
                clusterDao.updateClusterConfig(userConfigAckReply.timestamp, userConfigAckReply.flags) {
                    it.msgSetting = userConfig.msgSettings.toInt()
                }
            }
        }
    }
    /**
     * The incoming config overwrites all six config fields before the chat controller is notified.
     */
    private fun onClusterConfigChangedNotify(infoReply: ClusterUserConfigInfo) {
        logInfo("===> Notify 群配置变更通知")
        updateClusterConfig(infoReply.clusterId, infoReply.type, infoReply.config)
        controlFactory.getChatController { it.onClusterChanged(infoReply.clusterId, infoReply.type) }
    }
    /**
     * When the packet lists no members, nothing is stored and the school controller is not called.
     */
    private fun onClusterMemberRemoveNotify(removalInfo: ClusterMemberRemovalInfo) {
        logInfo("===> Notify 删除群成员通知")
        val removedMembers = removalInfo.delMembers.map { it.memberUid }.toMutableList()
        if (removedMembers.isNotEmpty()) {
            deleteMembersOf(removalInfo.clusterId, removalInfo.type, removedMembers.toLongArray())
            schoolController(ClusterControllerOnClusterMemberRemoveNotify1(removalInfo))
        }
    }

    private fun onMultiClusterNameReceived(nameListReply: ClusterRecordListReply):Unit{

    }
    /**
     * A notification with no result code: the cluster is always rewritten, then the chat
     * controller is told.
     */
    private fun onClusterInfoChangedNotify(responseInfo: ClusterInfoResponse2) {
        logInfo("===> Notify 群信息变更通知")
        updateClusterInfoToBox(responseInfo.clusterInfo)
        controlFactory.getChatController { it.onClusterChanged(responseInfo.clusterInfo.clusterId, responseInfo.clusterInfo.clusterType) }
    }
    /**
     * The reply's info field replaces the whole cluster record.
     */
    private fun onUpdateCardPermissionReceived(infoReply: ClusterInfoReply) {
        if (infoReply.resultCode == infoReply.SUCCESS_CODE) {
            logInfo("===> Received 设置群成员名片效果权限")
            infoReply.info?.let { updateClusterInfoToBox(it) }
        }
    }
    /**
     * clusterInfo is used directly here without a null check, unlike the nullable clusterInfo of
     * the other replies.
     */
    private fun onClusterInfoReceived(responseInfo: ClusterInfoResponse3): Unit {
        if (responseInfo.resultCode == responseInfo.SUCCESS_CODE) {
            responseInfo.clusterInfo.run {
                logInfo("===> 接收到关于 {id:${clusterId},type:$clusterType} 的群信息")
                updateClusterInfoToBox(this)
            }
        }
    }
    private fun onEnrollmentApplyListReceived(listReply: ClusterEnrollmentListReply):Unit{

    }
    /**
     * The chat controller is notified after every successful reply, even when memberInfo is null.
     */
    private fun onQuitGroupReceived(memberInfoReply: ClusterMemberInfoReply) {
        logInfo("Received 退群")
        if (memberInfoReply.resultCode == memberInfoReply.SUCCESS_CODE) {
            memberInfoReply.memberInfo?.let { updateMemberToBox(memberInfoReply.timestamp, memberInfoReply.flags, it) }
            controlFactory.getChatController { it.onClusterChanged(memberInfoReply.timestamp, memberInfoReply.flags) }
        }
    }
    /**
     * Only rows that already exist for the uids change; uids without a row are ignored.
     * saveMembers is called even when no row matched.
     */
    private fun updateMemberStatus(unionId: String, uids: LongArray, status: Byte):Unit{
        val members = clusterDao.getMembersByUnionIdAndUids(unionId, uids)
        members.forEach { it.status = status }
        clusterDao.saveMembers(members, false)
    }

    /**
     * 删除群成员
     *
     * @param clusterId
     * @param clusterType
     * @param uids
     */
    private fun deleteMembersOf(clusterId: Long, clusterType: Short, uids: LongArray) {
        // 255.toByte() is -1 as a signed Byte.
        updateMemberStatus(AppUtils.getUnionId(clusterId, clusterType), uids, 255.toByte())
    }
    /**
     * Sends 50528276 with no body. The reply is routed to onFriendAskList, and the callback is
     * handed the same reply.
     */
    private fun friendRequestList(callback: ((ReceivedMessage) -> Unit)?): Unit {
        logInfo("获取收到的好友请求列表")
        if(isLoginOnline()) {
            basicFuture { it.sendRequest(50528276, loginUid, callback = callback) }
        }else{
            logWarn("获取收到的好友请求列表 -> 用户离线，无法发送")
        }
    }
    /**
     * No callback is passed, so results arrive only through onMultiClusterAndConfigReceived.
     */
    private fun getMultiClusterAndConfigInfo(clusterList: List<ClusterMicroInfo>):Unit{
        logInfo("批量获取群和配置信息")
        if(isLoginOnline()) {
            val request = MultiClusterRequest(clusterList)
            basicFuture { it.sendRequest(50725824, loginUid, body = request) }
        }else{
            logWarn("批量获取群和配置信息 -> 用户离线，无法发送")
        }
    }
    /**
     * Sends 50528277 with no body. The reply is routed to onAskFriendList, and the callback is
     * handed it as well.
     */
    private fun requestFriendList(callback: ((ReceivedMessage) -> Unit)?): Unit {
        logInfo("获取发出的好友请求列表")
        if (isLoginOnline()) {
            basicFuture { it.sendRequest(50528277, loginUid, callback = callback) }
        }else{
            logWarn("获取发出的好友请求列表 -> 用户离线，无法发送")
        }
    }
    /**
     * The reply code 50725827 is handled by onMultiClusterConfigReceived.
     */
    private fun getMultiClusterConfig(clusterList: List<ClusterMicroInfo>):Unit{
        logInfo("批量获取群配置信息")
        if(isLoginOnline()) {
            val request = MultiClusterConfigRequest(clusterList)
            basicFuture { it.sendRequest(50725827, loginUid, body = request) }
        }else{
            logWarn("批量获取群配置信息 -> 用户离线，无法发送")
        }
    }
    /**
     * The reply code 50725826 is handled by onMultiClusterInfoReceived.
     */
    private fun getMultiClusterInfo(clusterList: List<ClusterMicroInfo>):Unit{
        logInfo("批量获取群组信息")
        if(isLoginOnline()) {
            val request = MultiClusterInfoRequest(clusterList)
            basicFuture { it.sendRequest(50725826, loginUid, body = request) }
        }else{
            logWarn("批量获取群组信息 —> 用户离线，无法发送")
        }
    }
    /**
     * Gives a result only for type 1. It returns null when snapshotController yields no contact
     * member, or when no user profile is stored for that member. The `return` inside run exits
     * getContactInfo itself.
     */
    private fun getContactInfo(clusterId: Long, clusterType: Short): UserGeneralEntity? {
        if (clusterType == 1.toShort()) {
            // The `this` inside the inner lambda is the snapshot member, whose memberUid selects
            // the profile.
            snapshotController { it.getContactMember(clusterId, clusterType) }?.run { return userController { it.getUserGeneralBox(this.memberUid) } }
        }
        return null
    }
    /**
     * Entries lacking either clusterMicroInfo or clusterUserConfig are skipped. The whole list is
     * saved in one call, even when it is empty.
     */
    private fun saveClusterConfigs(fuseList:MutableList<ClusterFuseData>):Unit{
        val configs = ArrayList<ClusterUserConfigEntity>()
        fuseList.forEach {
            val clusterInfo = it.clusterMicroInfo
            val configInfo = it.clusterUserConfig
            if (clusterInfo != null && configInfo != null) {
                configs.add(
                    ClusterUserConfigEntity(
                        id = 0L,
                        clusterId = clusterInfo.clusterId, clusterType = clusterInfo.clusterType,
                        unionId = AppUtils.getUnionId(clusterInfo.clusterId, clusterInfo.clusterType),
                        userConfigTimeTag = configInfo.timeTag,
                        alias = configInfo.alias, msgFlags = configInfo.msgFlags,
                        msgSetting = configInfo.msgSettings.toInt(), extInfo = configInfo.externInfo,
                        readCursorMsgID = configInfo.readCursorMsgId
                    )
                )
            }
        }
        clusterDao.saveClusterUserConfigs(configs)
    }
    /**
     * Batch form of updateClusterInfoToBox. It does the same name, owner and avatar derivation,
     * but without the monitor and without touching user configs. It returns the entities as built,
     * each with id 0L, rather than re-reading them from the database.
     */
    private fun syncClusterInfos(fuseList:MutableList<ClusterFuseData>):List<ClusterEntity>{
        logInfo("批量更新群组数据到数据库")
        val clusters = ArrayList<ClusterEntity>(fuseList.size)
        fuseList.forEach {
            // The first entry without clusterInfo throws before saveClusters runs, so none of the
            // batch is stored.
            val clusterInfo = it.clusterInfo ?: throw NullPointerException()
            var large = ""
            var middle = ""
            var small = ""
            var name = clusterInfo.name
            val url = ProtocolUtils.parseAvatarCompatible(clusterInfo.avatarUrl.orEmpty())
            var ownerUid = clusterInfo.ownerUid
            // For type 1 the contact's profile supplies name, owner and avatar. When there is no
            // profile, the packet's name and owner are kept and the avatar stays "".
            if (clusterInfo.clusterType == 1.toShort()) {
                val member = getContactInfo(clusterInfo.clusterId, clusterInfo.clusterType)
                member?.run {
                    name = if (!nickName.isNullOrEmpty()) nickName.orEmpty() else getSecrecyMobile()
                    ownerUid = uid
                    large = this.large.orEmpty()
                    middle = this.middle.orEmpty()
                    small = this.small.orEmpty()
                }
            } else {
                PictureUtils.parserAvatar(url)?.let {
                    large = it.lPicUri
                    middle = it.mPicUri
                    small = it.sPicUri
                }
            }
            val entity = ClusterEntity(id = 0L, clusterId = clusterInfo.clusterId, clusterType = clusterInfo.clusterType,
                    unionId = AppUtils.getUnionId(clusterInfo.clusterId, clusterInfo.clusterType),
                    timeTag = clusterInfo.clusterInfoTimeTag, status = clusterInfo.clusterStatus,
                    ownerUid = ownerUid, attribute = clusterInfo.attribute, authType = clusterInfo.authType,
                    memberCardPermission = clusterInfo.memberCardPermission,
                    globalMemberSettings = clusterInfo.globalMemberSettings, pinyin = AppUtils.toPinyin(name),
                    name = name.orEmpty(), sid = clusterInfo.sid, notice = clusterInfo.notice,
                    large = large, middle = middle, small = small,
                    brief = clusterInfo.brief)
            clusters.add(entity)
        }
        clusterDao.saveClusters(clusters)
        return clusters
    }
    /**
     * Returns null when the cluster is not stored. Otherwise it attaches the stored user config,
     * and for type 1 it sets alias from that config. The alias is kept only while both the login
     * user's member row and the cluster have status 0; for example, after onRemovedByClusterNotify
     * sets the member to -1, alias becomes "". With no self member row, alias is left as loaded.
     */
    fun getClusterWithConfig(clusterId: Long, clusterType: Short): ClusterEntity? = clusterDao.getClusterInfo(clusterId, clusterType)?.also { info ->
        getClusterUserConfig(info.clusterId, info.clusterType)?.let {
            info.userConfig = it
        }
        if (info.clusterType == 1.toShort()) {
            val myCluster = getSelfClusterMember(info.clusterId, info.clusterType)
            myCluster?.run {
                info.alias = (if (status == 0.toByte() && info.status == 0.toByte()) info.userConfig.alias else "").orEmpty()
            }
        }
    }

    // 群成员关于 uid 可能有多个
    fun getFirstMemberByUid(uid: Long): ClusterMemberEntity? = clusterDao.getFriendMembers(uid).firstOrNull()

    // 单聊群的对方成员
    fun getFriendMember(clusterId: Long, clusterType: Short): ClusterMemberSnapsEntity? = snapshotController { it.getContactMember(clusterId, clusterType) }

    /**
     * 创建单聊群: the callback gets the server reply, or null when none came before the timeout.
     */
    fun createSingleChat(targetUid: Long, callback: (ClusterStateResponse?) -> Unit) {
        logInfo("=> 创建单聊群 targetUid:$targetUid")
        val timeout = timeout(block = CreateSingleChatTimeoutLambda(this) { callback(null) })
        requestCreateSingleChat(targetUid, CreateSingleChatLambda(this, timeout) { callback(it as ClusterStateResponse) })
    }

    /**
     * Local lookup only; no request is sent when the row is missing.
     */
    fun getMemberInfo(clusterId: Long, clusterType: Short, memberUid: Long): ClusterMemberEntity? = clusterDao.getMemberInfo(clusterId, clusterType, memberUid)

    /**
     * Passes straight through to the remote repository; nothing is stored locally.
     */
    suspend fun updateClusterMemberNickname(uid: Long, clusterId: Long, clusterType: Short, nicknames: List<ClusterMemberNickName>): CallbackResult<List<UpdateClusterNickNameResult>> = RemoteRepositoryManager.clusterRepository.updateClusterMemberNickname(uid, clusterId, clusterType, nicknames)

    /**
     * When the result carries avatar data, the three avatar sizes are written to the cluster and
     * the chat controller resyncs the conversation profile. The result is returned unchanged
     * either way.
     */
    suspend fun updateClusterAvatar(uid: Long, clusterId: Long, clusterType: Short, filePath: String): CallbackResult<UserAvatar> = RemoteRepositoryManager.clusterRepository.updateClusterAvatar(uid, clusterId, clusterType, filePath).apply {
        data?.let { avatar ->
            clusterDao.updateCluster(clusterId, clusterType) {
                it.large = avatar.largePic
                it.middle = avatar.middlePic
                it.small = avatar.smallPic
            }
            chatController { it.syncConversationProfile(clusterId, clusterType, "更新群头像") }
        }
    }

    /**
     * Suspends until the callback form of clusterMembers calls reply, then resumes with that list.
     * Cancelling the coroutine does not stop a request already sent.
     */
    suspend fun clusterMembers(clusterId: Long, clusterType: Short): List<ClusterMemberEntity> = suspendCancellableCoroutine {
        clusterMembers(clusterId, clusterType) { reply -> it.resume(reply) }
    }

    /**
     * The cluster type is fixed at 0. A fetch is sent only when no local row exists and userId is
     * positive.
     */
    fun checkClusterMemberInfo(clusterId: Long, userId: Long) {
        val entity = getMemberInfo(clusterId, 0.toShort(), userId)
        if (entity == null && userId > 0) {
            getMultiMember(clusterId, 0.toShort(), longArrayOf(userId), "checkClusterMemberInfo")
        }
    }

    /**
     * Nothing is stored here. The server's reply under 50724919 is what onUpdateMsgFlagsReceived
     * writes.
     */
    fun updateMsgFlags(clusterId: Long, clusterType: Short, operation: Byte, flags: Int): Unit{
        logInfo("修改个人群消息标志位 clusterId:$clusterId clusterType:$clusterType operation:$operation flags:$flags")
        if (isLoginOnline()) {
            val request = MessageFlagsPacket(clusterId, clusterType, operation, flags)
            basicFuture { it.sendRequest(50724919, loginUid, body = request) }
        }else{
            logWarn("修改个人群消息标志位 -> 用户离线，无法发送")
        }
    }
    /**
     * Overwrites all six config fields from the protocol object, and msgSettings is widened to
     * Int.
     */
    fun updateClusterConfig(clusterId: Long, clusterType: Short, config: ClusterUserConfig):Unit{
        logInfo("更新群配置")
        clusterDao.updateClusterConfig(clusterId, clusterType) {
            it.userConfigTimeTag = config.timeTag
            it.alias = config.alias
            it.msgSetting = config.msgSettings.toInt()
            it.msgFlags = config.msgFlags
            it.extInfo = config.externInfo
            it.readCursorMsgID = config.readCursorMsgId
        }
    }
    /**
     * Uses the snapshot as the authoritative member list. An empty or missing snapshot replies
     * with an empty list, ignoring any local rows. Local rows are returned as they are when they
     * match the snapshot, or when offline. Otherwise the members are fetched again, and the reply
     * comes either from the database after the fetch or, on timeout, from the stale local list.
     */
    fun clusterMembers(clusterId: Long, clusterType: Short, reply: (List<ClusterMemberEntity>) -> Unit) {
        logInfo("=> 获取群成员 clusterId:$clusterId clusterType:$clusterType")
        val clustersSnap = snapshotController { it.getClusterMembers(clusterId, clusterType) } ?: listOf()
        if (clustersSnap.isEmpty()) {
            logInfo("<= 群成员")
            reply(listOf())
        } else {
            val members = clusterDao.getMembers(clusterId, clusterType)
            var updated = false
            // 快照比本地数据新时需要重新拉取
            if (clustersSnap.size == members.size) {
                clustersSnap.forEach {
                    clusterDao.getMemberInfo(it.clusterId, it.clusterType, it.memberUid)?.let { member ->
                        if (it.memberInfoTimeTag > member.timeTag || it.memberStatus != member.status) {
                            updated = true
                        }
                    }
                }
            }
            // && binds tighter than ||, so being offline always returns the local rows. For
            // example, 5 snapshot entries and 4 local rows while online leads to a fetch.
            if (members.size == clustersSnap.size && !updated || !isLoginOnline()) {
                logInfo("<= 群成员 ${members.size}/${clustersSnap.size} or online :${isLoginOnline()}")
                reply(members)
            } else {
                val timeout = timeout {
                    logInfo("<= 群成员 超时")
                    reply(members)
                }
                // Asks for the union of snapshot and local uids, deduplicated with toSet, so rows
                // present only locally are refreshed too.
                getMultiMember(clusterId, clusterType, mutableListOf<Long>().apply {
                    addAll(clustersSnap.map { it.memberUid })
                    addAll(members.map { it.memberUid })
                }.toSet().toLongArray(), "clusterMembers") { message ->
                    if (message is ClusterMemberDetailsResponse && timeout.isActive) {
                        timeout.cancel()
                        reply(clusterDao.getMembers(clusterId, clusterType))
                    }
                }
            }
        }
    }
    /**
     * 同步群成员信息
     * */
    fun syncMemberInfo(clusterId: Long, clusterType: Short, userIds: LongArray): Unit{
        logInfo("===> Sync Cluster Members Info clusterId = $clusterId clusterType = $clusterType userIds = ${userIds.size}")
        getMultiMember(clusterId, clusterType, userIds, "syncMemberInfo")
    }
    /**
     * The database check and the request for missing clusters run inside a launched coroutine,
     * while checkConversations is called directly. The chat controller can therefore run its check
     * before the missing clusters have been requested.
     */
    fun checkLocalClusterInfo(clusterList:List<ClusterMicroInfo>){
        launch {
            logDebug("---> 检测本地群组是否存在")
            val clusters = clusterList.filter { clusterDao.getClusterInfo(it.clusterId, it.clusterType) == null }.toMutableList()
            if(clusters.isNotEmpty()){
                logDebug("--> 批量获取不存在的群组信息")
                getMultiClusterAndConfigInfo(clusters)
            }
        }
        controlFactory.getChatController { it.checkConversations(clusterList) }
    }

    /**
     * The callback is called with the stored type-1 requests, either when the reply arrives while
     * the timeout is still active or when the timeout fires. When offline no request is sent, so
     * only the timeout path answers.
     */
    fun loadFriendRequestList(callback: (List<FriendRequestEntity>) -> Unit) {
        logInfo("=> 收到的好友请求列表")
        val timeout = timeout {
            logInfo("<= 收到的好友请求列表 超时")
            callback(clusterDao.getFriendRequestsOfType(1))
        }
        friendRequestList {
            if (it is FriendRequestListResponse && timeout.isActive) {
                logInfo("<= 收到的好友请求列表 ${it.resultCode}")
                timeout.cancel()
                callback(clusterDao.getFriendRequestsOfType(1))
            }
        }
    }
    /**
     * Waits for the member list, keeps the members whose uid passes hasCluster, and loads those
     * users' clusters. An empty selection returns an empty list without querying.
     */
    suspend fun getClusterMemberFriendClusters(clusterId: Long, clusterType: Short): List<ClusterEntity> = clusterMembers(clusterId, clusterType).asSequence().map { it.memberUid }.filter { hasCluster(it) }.toList().let { uids ->
        if (uids.isNotEmpty()) clusterDao.getFriendClusters(uids.toLongArray()) else listOf()
    }
    /**
     * Returns "" when the uid has no member row, its cluster is not stored, or the alias is null.
     */
    fun getMemberAlias(uid: Long): String = getFirstMemberByUid(uid)?.run { getClusterWithConfig(clusterId,clusterType)?.userConfig?.alias } ?: ""

    /**
     * Returns only local members whose timeTag is at least the snapshot's. For example, with
     * snapshot A(5), B(7) and local A(5), B(6), it returns [A] and syncs B in a coroutine. Local
     * members missing from the snapshot are left out. When nothing is outdated, it fires an event
     * with an empty list instead.
     */
    @Deprecated("废弃", ReplaceWith("clusterMembers"))
    fun getClusterMembers(clusterId: Long, clusterType: Short): List<ClusterMemberEntity> {
        val members = ArrayList<ClusterMemberEntity>()
        val outdated = ArrayList<ClusterMemberSnapsEntity>()
        val localMembers = clusterDao.getMembers(clusterId, clusterType)
        val snapshotMembers = snapshotController { it.getClusterMembers(clusterId, clusterType) }
        for (snapshot in snapshotMembers ?: listOf()) {
            val member = localMembers.firstOrNull { it.memberUid == snapshot.memberUid }
            if (member != null && member.timeTag >= snapshot.memberInfoTimeTag) {
                members.add(member)
            } else {
                outdated.add(snapshot)
            }
        }
        if (outdated.isNotEmpty()) {
            launch {
                syncMemberInfo(clusterId, clusterType, outdated.map { it.memberUid }.toLongArray())
            }
        } else {
            fireEvent(ClusterMemberMultiUpdateEvent(listOf()))
        }
        return members
    }
    /**
     * Local write only; the server is not told.
     */
    fun updateReadCursor(clusterId: Long, clusterType: Short, msgId: Long) {
        clusterDao.updateClusterConfig(clusterId, clusterType) { it.readCursorMsgID = msgId }
    }
    /**
     * 已读游标和消息标志 (会话配置应答)
     */
    fun syncClusterReadCursor(clusterId: Long, clusterType: Short, readCursorMsgId: Long, msgFlags: Int) {
        clusterDao.updateClusterConfig(clusterId, clusterType) {
            it.readCursorMsgID = readCursorMsgId
            it.msgFlags = msgFlags
        }
    }
    /**
     * Replies arrive through onMultiClusterInfoReceived, which stores the clusters and updates
     * conversations.
     */
    fun syncClusters(clusterList: List<ClusterMicroInfo>) {
        logInfo("===> 同步群组信息 size:${clusterList.size}")
        getMultiClusterInfo(clusterList)
    }
    /**
     * Type-2 counterpart of loadFriendRequestList, with the same timeout and active check.
     */
    fun loadRequestFriendList(callback: (List<FriendRequestEntity>) -> Unit) {
        logInfo("=> 发出的好友请求列表")
        val timeout = timeout {
            logInfo("<= 发出的好友请求列表 超时")
            callback(clusterDao.getFriendRequestsOfType(2))
        }
        requestFriendList {
            if (it is ClusterRequestInfoResponse && timeout.isActive) {
                logInfo("<= 发出的好友请求列表 ${it.resultCode}")
                timeout.cancel()
                callback(clusterDao.getFriendRequestsOfType(2))
            }
        }
    }
    /**
     * Replies arrive through onMultiClusterConfigReceived.
     */
    fun syncClusterConfigs(clusterList: List<ClusterMicroInfo>): Unit{
        logInfo("===> Sync Cluster Config Info")
        getMultiClusterConfig(clusterList)
    }
    /**
     * Delegates to clusterDao.isFriend for the given id.
     */
    fun hasCluster(clusterId: Long):Boolean = clusterDao.isFriend(clusterId)
    /**
     * Looks up the login user's row by cluster id and type.
     */
    fun getSelfMember(clusterId: Long, clusterType: Short): ClusterMemberEntity? = getMemberInfo(clusterId, clusterType, loginUid)
    fun getClusterUserConfig(clusterId: Long, clusterType: Short): ClusterUserConfigEntity? = clusterDao.getClusterUserConfig(clusterId,clusterType)

    /**
     * Looks up through getFriendMemberInfo with the cluster id and loginUid only; clusterType is
     * not passed to the DAO.
     */
    fun getSelfClusterMember(clusterId: Long, clusterType: Short): ClusterMemberEntity? = clusterDao.getFriendMemberInfo(clusterId, loginUid)

    /**
     * Delegates to clusterDao.searchClusters with the unionId.
     */
    fun getClustersByUnionId(unionId: String): List<ClusterEntity> = clusterDao.searchClusters(unionId)
    /**
     * 群是否有效
     */
    fun isClusterValid(clusterId: Long, clusterType: Short): Boolean = clusterDao.getClusterInfo(clusterId, clusterType)?.isValid ?: false

    /**
     * Takes the same monitor as the member and cluster writes. Each cluster gets its config and
     * type-1 alias exactly as in getClusterWithConfig. The list is sorted with String.compareTo on
     * pinyin, which compares UTF-16 code units and is case-sensitive, so "Zhang" sorts before
     * "an".
     */
    @Synchronized
    fun getAllClusters(): List<ClusterEntity> = clusterDao.getClusters().map { item ->
        getClusterUserConfig(item.clusterId, item.clusterType)?.let {
            item.userConfig = it
        }
        if (item.clusterType == 1.toShort()) {
            val myCluster = getSelfClusterMember(item.clusterId, item.clusterType)
            myCluster?.run {
                item.alias = (if (status == 0.toByte() && item.status == 0.toByte()) item.userConfig.alias else "").orEmpty()
            }
        }
        item
    }.sortedWith(Comparator { first, second -> first.pinyin.compareTo(second.pinyin) })

    companion object
}
