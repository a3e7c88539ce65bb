/*
 * Registers the client's incoming message types with a decoder. It maps each numeric message type
 * to a factory that builds an empty ReceivedMessage subclass of the matching kind. The only entry
 * point is bindDecoder. The caller passes a registration callback, and bindDecoder calls it once
 * for every pair, all on the caller's thread. The object holds no state of its own, so any table
 * or lookup that these pairs fill lives on the caller's side. Keys come in two forms: Android
 * framework resource constants used as plain ints, and integer literals.
 */
package cn.galsalor.protocol

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.account.UserListResponse
import cn.galsalor.protocol.account.UserProfileResponse
import cn.galsalor.protocol.auth.GuestLoginReceived
import cn.galsalor.protocol.basic.AllAccessServiceReceived
import cn.galsalor.protocol.basic.AppUpgradeReceived
import cn.galsalor.protocol.basic.BindDeviceTokenReceived
import cn.galsalor.protocol.basic.CDNReceivedBody
import cn.galsalor.protocol.basic.CheckInReceivedBody
import cn.galsalor.protocol.basic.ClientNetInfoReceived
import cn.galsalor.protocol.basic.CustomMessageReceived
import cn.galsalor.protocol.basic.MaintenanceInfoReceived
import cn.galsalor.protocol.basic.NewLoadBalanceReceivedBody
import cn.galsalor.protocol.basic.SearchDeviceTokenReceived
import cn.galsalor.protocol.basic.SearchPushConfigReceived
import cn.galsalor.protocol.basic.ServiceNameReceivedBody
import cn.galsalor.protocol.basic.ServiceTimeReceived
import cn.galsalor.protocol.basic.SwitchAccessServerNotify
import cn.galsalor.protocol.basic.SystemCustomMessageNotify
import cn.galsalor.protocol.basic.UnBindDeviceTokenReceived
import cn.galsalor.protocol.basic.UpdateDeviceTokenSettingsReceived
import cn.galsalor.protocol.basic.UpdatePushConfigReceived
import cn.galsalor.protocol.basic.UploadImageNotify
import cn.galsalor.protocol.basic.UploadImageReceived
import cn.galsalor.protocol.basic.UserDisturbReceived
import cn.galsalor.protocol.cluster.ClusterAdminInfoResponse
import cn.galsalor.protocol.cluster.ResponsePacket
import cn.galsalor.protocol.cluster.ClusterUserConfigNotify
import cn.galsalor.protocol.cluster.ClusterRecordListResponse
import cn.galsalor.protocol.cluster.ClusterOperationNotify
import cn.galsalor.protocol.cluster.ClusterMessagePush
import cn.galsalor.protocol.cluster.ClusterMessageNotice
import cn.galsalor.protocol.cluster.ClusterMemberIdListResponse
import cn.galsalor.protocol.cluster.ClusterEventPush
import cn.galsalor.protocol.cluster.ClusterEventLog
import cn.galsalor.protocol.cluster.ClusterAdminsInfo
import cn.galsalor.protocol.cluster.ClusterBroadcastNotice
import cn.galsalor.protocol.cluster.ClusterChatMessage
import cn.galsalor.protocol.cluster.ClusterDetail
import cn.galsalor.protocol.cluster.ClusterEnrollmentListReply
import cn.galsalor.protocol.cluster.ClusterEventNotify
import cn.galsalor.protocol.cluster.ClusterFuseInfoListReply
import cn.galsalor.protocol.cluster.ClusterFuseListReply
import cn.galsalor.protocol.cluster.ClusterFuseListResponse
import cn.galsalor.protocol.cluster.ClusterIdListReply
import cn.galsalor.protocol.cluster.ClusterIdsResponse
import cn.galsalor.protocol.cluster.ClusterInfoFetchResponse
import cn.galsalor.protocol.cluster.ClusterInfoJoinResponse
import cn.galsalor.protocol.cluster.ClusterInfoPacket
import cn.galsalor.protocol.cluster.ClusterInfoPush
import cn.galsalor.protocol.cluster.ClusterInfoQueryResponse
import cn.galsalor.protocol.cluster.ClusterInfoReply
import cn.galsalor.protocol.cluster.ClusterInfoReplyResponse
import cn.galsalor.protocol.cluster.ClusterInfoResponse
import cn.galsalor.protocol.cluster.ClusterInfoResponse2
import cn.galsalor.protocol.cluster.ClusterInfoResponse3
import cn.galsalor.protocol.cluster.ClusterInfoUpdate
import cn.galsalor.protocol.cluster.ClusterInfoUpdateResponse
import cn.galsalor.protocol.cluster.ClusterMemberAckResponse
import cn.galsalor.protocol.cluster.ClusterMemberDeleteNotify
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.protocol.cluster.ClusterMemberIdsResponse
import cn.galsalor.protocol.cluster.ClusterMemberInfoReply
import cn.galsalor.protocol.cluster.ClusterMemberInfoResponse
import cn.galsalor.protocol.cluster.ClusterMemberJoinResponse
import cn.galsalor.protocol.cluster.ClusterMemberListResponse
import cn.galsalor.protocol.cluster.ClusterMemberRemovalInfo
import cn.galsalor.protocol.cluster.ClusterMemberResponse
import cn.galsalor.protocol.cluster.ClusterMembers
import cn.galsalor.protocol.cluster.ClusterMessageReceiveAckNotify
import cn.galsalor.protocol.cluster.ClusterOperationResponse
import cn.galsalor.protocol.cluster.ClusterRecordListReply
import cn.galsalor.protocol.cluster.ClusterRequestInfoResponse
import cn.galsalor.protocol.cluster.ClusterSourceAck
import cn.galsalor.protocol.cluster.ClusterStateResponse
import cn.galsalor.protocol.cluster.ClusterStatusResponse
import cn.galsalor.protocol.cluster.ClusterSyncResponse
import cn.galsalor.protocol.cluster.ClusterTargetResult
import cn.galsalor.protocol.cluster.ClusterUidListReply
import cn.galsalor.protocol.cluster.ClusterUserConfigAckReply
import cn.galsalor.protocol.cluster.ClusterUserConfigInfo
import cn.galsalor.protocol.cluster.ClusterUserConfigReply
import cn.galsalor.protocol.cluster.ClusterUserConfigResponse
import cn.galsalor.protocol.cluster.ClusterUserConfigSnapshotReply
import cn.galsalor.protocol.cluster.FriendRequestListResponse
import cn.galsalor.protocol.liveroom.AntMoveReceivedBody
import cn.galsalor.protocol.liveroom.ClassRoomTimeChangeNotify
import cn.galsalor.protocol.liveroom.CollectDataNotify
import cn.galsalor.protocol.liveroom.ConnectExceptionNotify
import cn.galsalor.protocol.liveroom.ConnectInspectReceived
import cn.galsalor.protocol.liveroom.ConnectMediaServerReceived
import cn.galsalor.protocol.liveroom.CopyGroupMoleDataReceived
import cn.galsalor.protocol.liveroom.DoubleTResetNotify
import cn.galsalor.protocol.liveroom.EnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.EnterRoomReceived
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived
import cn.galsalor.protocol.liveroom.GlobalMolePaletteReceived
import cn.galsalor.protocol.liveroom.GroupChangeNotify
import cn.galsalor.protocol.liveroom.GroupTransparentCustomMessageReceived
import cn.galsalor.protocol.liveroom.KickOutRoomMemberReceived
import cn.galsalor.protocol.liveroom.LaserPenReceived
import cn.galsalor.protocol.liveroom.LiveAudioReceived
import cn.galsalor.protocol.liveroom.LiveVideoReceived
import cn.galsalor.protocol.liveroom.MediaNetAddressReceived
import cn.galsalor.protocol.liveroom.MediaServerNameReceived
import cn.galsalor.protocol.liveroom.MoleFootPathReceived
import cn.galsalor.protocol.liveroom.MolePaletteReceived
import cn.galsalor.protocol.liveroom.MultiScreenControlSignalReceived
import cn.galsalor.protocol.liveroom.MultiScreenDataAckNotify
import cn.galsalor.protocol.liveroom.MultiScreenDataTransReceived
import cn.galsalor.protocol.liveroom.MultiScreenDescNotify
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsReceived
import cn.galsalor.protocol.liveroom.NewEnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.RetransmitReceived
import cn.galsalor.protocol.liveroom.RoomCustomMessageReceived
import cn.galsalor.protocol.liveroom.RoomEmotionMessageReceived
import cn.galsalor.protocol.liveroom.RoomFlagsChangeNotify
import cn.galsalor.protocol.liveroom.RoomMediaServerInfoReceived
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAckNotify
import cn.galsalor.protocol.liveroom.RoomStateChangedNotify
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfoReceived
import cn.galsalor.protocol.liveroom.RoomTextMessageReceived
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import cn.galsalor.protocol.liveroom.SetNotReceivingCommandReceived
import cn.galsalor.protocol.liveroom.SetPacketForwardingTableStrategyNotify
import cn.galsalor.protocol.liveroom.SettingRoomFlagsReceived
import cn.galsalor.protocol.liveroom.UpdateAutoSettingFlagNotify
import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberAliasNotify
import cn.galsalor.protocol.liveroom.UpdateMemberAliasReceived
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsNotify
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberNicknameNotify
import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived
import cn.galsalor.protocol.liveroom.UpdatePrivateCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdatePublicCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdateRoomDefaultSettingsNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMaxNumNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.UserSwitchGroupNotifyReceived
import cn.galsalor.protocol.login.QueryResponse
import cn.galsalor.protocol.login.ResultResponse
import cn.galsalor.protocol.login.StatusResponse
import cn.galsalor.protocol.login.UserDetailResponse
import cn.galsalor.protocol.school.ActivityRecord
import cn.galsalor.protocol.school.AttendanceListResponse
import cn.galsalor.protocol.school.ClassInfoListBody
import cn.galsalor.protocol.school.ClassInfoListResponse
import cn.galsalor.protocol.school.ClassInfoReceivedBody
import cn.galsalor.protocol.school.ClassInfoResponse
import cn.galsalor.protocol.school.ClassInfoResponse2
import cn.galsalor.protocol.school.ClassListResponse
import cn.galsalor.protocol.school.ClassMemberResponse
import cn.galsalor.protocol.school.ClassOperationResponse
import cn.galsalor.protocol.school.ClassRelationInfoBody
import cn.galsalor.protocol.school.ClassRelationResponse
import cn.galsalor.protocol.school.ClassUserRelationResponse
import cn.galsalor.protocol.school.ClassVodListResponse
import cn.galsalor.protocol.school.ClassVodQueryResponse
import cn.galsalor.protocol.school.CourseDetailResponse
import cn.galsalor.protocol.school.CourseInfoReceivedBody
import cn.galsalor.protocol.school.CourseInfoResponse
import cn.galsalor.protocol.school.CourseRelationNotice
import cn.galsalor.protocol.school.CourseRelationResponse
import cn.galsalor.protocol.school.CourseSnapshotResponse
import cn.galsalor.protocol.school.LessonRecord
import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.protocol.school.ResultCodeResponse
import cn.galsalor.protocol.school.SchoolInfoResponse
import cn.galsalor.protocol.school.SignInRecord
import cn.galsalor.protocol.school.StatusRecord
import cn.galsalor.protocol.school.StudentListResponse
import cn.galsalor.protocol.school.TeacherChangeResponse
import cn.galsalor.protocol.school.TimeTagStatusRecord
import cn.galsalor.protocol.school.UserAndIdListResponse
import cn.galsalor.protocol.school.UserInfoResponse

/**
 * A Kotlin object with no fields, so calling bindDecoder twice just replays the same registrations
 * into whatever callback is given. Whether a repeat registration replaces or adds to an earlier
 * one depends on the callback.
 */
object ProtocolBinder {

    /**
     * Makes bindDecoder a real static method on the class, so Java code can call
     * ProtocolBinder.bindDecoder(...) without going through INSTANCE. From Java, the parameter
     * arrives as a two-argument function whose second argument is a no-argument function returning
     * ReceivedMessage.
     */
    @JvmStatic
    fun bindDecoder(binder: (type: Int, protocolBuilder: () -> ReceivedMessage) -> Unit) {
        // The android.R.style and android.R.string constants here are used only as int keys. They
        // are compile-time ints from the platform SDK, so these keys depend on the SDK the app is
        // built against. They carry no style or string meaning in this function.
        binder(android.R.style.Theme_Light) { NewLoadBalanceReceivedBody() }
        binder(android.R.style.Theme_Black_NoTitleBar) { AllAccessServiceReceived() }
        // A notify-type body sits among the received bodies here. The callback gets no flag to
        // tell notifications from replies, so any such split has to come from the message classes
        // themselves.
        binder(android.R.string.config_feedbackIntentNameKey) { SwitchAccessServerNotify() }
        binder(android.R.string.selectAll) { ServiceNameReceivedBody() }
        binder(android.R.string.VideoView_error_text_unknown) { ServiceTimeReceived() }
        binder(android.R.string.search_go) { CDNReceivedBody() }
        binder(android.R.string.VideoView_error_title) { CheckInReceivedBody() }
        // This is the last of the framework-constant keys before the literal ids start. Changing
        // any android.R reference here changes the int the decoder is keyed on, even if the
        // message class stays the same.
        binder(android.R.string.yes) { AppUpgradeReceived() }
        // The android.R-keyed entries are interleaved with literal ids. Grouping here follows the
        // message bodies, not numeric order, so a search by number has to cover both forms.
        // Small literal ids (17, 19 to 23) are registered alongside the large ones. 22 and 23
        // appear out of numeric order. Each call is independent, so the position of a line carries
        // no meaning in this function.
        binder(20) { UploadImageReceived() }
        // UploadImageReceived at 20 and UploadImageNotify at 21 form a reply-and-notification pair
        // on consecutive ids. Similar adjacent pairs recur throughout the literal ids below.
        binder(21) { UploadImageNotify() }
        binder(23) { SystemCustomMessageNotify() }
        binder(22) { CustomMessageReceived() }
        // These three keys are framework constants again, mixed in after the small literals.
        // Removing one affects only that key, because each registration is a separate call.
        binder(android.R.style.Theme_Light_NoTitleBar) { MaintenanceInfoReceived() }
        // ClientNetInfoReceived is bound under two different keys, here and on the next line. Both
        // keys get their own factory, and both build the same type.
        binder(android.R.style.Animation_Toast) { ClientNetInfoReceived() }
        binder(android.R.string.paste) { ClientNetInfoReceived() }
        // Push and device-token messages use the 50790xxx range. The two push-config ids are 419
        // and 420, and the device-token ids are 433 to 436. The disturb ids 421 and 422 follow
        // after the token block in source order, not numeric order.
        binder(50790419) { UpdatePushConfigReceived() }
        binder(50790420) { SearchPushConfigReceived() }
        binder(50790433) { BindDeviceTokenReceived() }
        binder(50790434) { UnBindDeviceTokenReceived() }
        binder(50790435) { SearchDeviceTokenReceived() }
        binder(50790436) { UpdateDeviceTokenSettingsReceived() }
        // UserDisturbReceived is bound twice, under 50790421 and 50790422. A message arriving on
        // either id is built as the same class, so any difference between the two has to be read
        // from the payload or the type number.
        binder(50790421) { UserDisturbReceived() }
        binder(50790422) { UserDisturbReceived() }
        // Login and guest-login replies are keyed by framework constants, while the login status,
        // result and detail replies on the following lines use literal ids.
        binder(android.R.string.defaultVoiceMailAlphaTag) { QueryResponse() }
        binder(android.R.string.VideoView_error_button) { GuestLoginReceived() }
        // StatusResponse, ResultResponse and UserDetailResponse take the three consecutive ids
        // 33619977, 33619978 and 33619979.
        binder(33619977) { StatusResponse() }
        binder(33619978) { ResultResponse() }
        binder(33619979) { UserDetailResponse() }
        // The account package has two entries, UserProfileResponse at 50397201 and
        // UserListResponse at 50398144. The two numbers are not adjacent, so a new account message
        // cannot be slotted in by simply incrementing one of them.
        binder(50397201) { UserProfileResponse() }
        binder(50398144) { UserListResponse() }
        // Cluster messages use three literal ranges: 50528xxx, 50724xxx and 50725xxx. This first
        // entry comes from the 50528 range, and the rest of that range is registered further down
        // starting at 50528267.
        binder(50528257) { ClusterStateResponse() }
        binder(50724869) { ClusterInfoUpdateResponse() }
        // 50725776 lies outside the 50724xxx run that surrounds it. It is grouped here with the
        // other cluster info replies, not by number.
        binder(50725776) { ClusterSyncResponse() }
        binder(50724877) { ClusterInfoFetchResponse() }
        binder(50724873) { ClusterInfoJoinResponse() }
        binder(50724881) { ClusterInfoResponse() }
        binder(50724883) { ClusterInfoQueryResponse() }
        binder(50724885) { ClusterInfoReplyResponse() }
        binder(50724912) { ClusterInfoPush() }
        binder(50724887) { ClusterMemberIdsResponse() }
        binder(50724889) { ClusterIdsResponse() }
        binder(50724891) { ClusterUidListReply() }
        binder(50724894) { ClusterMemberInfoReply() }
        // ClusterInfoResponse3 takes 50724866, the lowest id in the 50724xxx block, even though it
        // is registered partway through. The next numbers, 50724867 and 50724868, appear a few
        // lines below.
        binder(50724866) { ClusterInfoResponse3() }
        // Four consecutive ids, 50725824 through 50725827, map to four different list and record
        // reply classes.
        binder(50725824) { ClusterFuseListResponse() }
        binder(50725825) { ClusterRecordListReply() }
        binder(50725826) { ClusterFuseInfoListReply() }
        binder(50725827) { ClusterFuseListReply() }
        binder(50724867) { ClusterAdminInfoResponse() }
        binder(50724868) { ClusterMemberDetailsResponse() }
        binder(50724870) { ClusterInfoPacket() }
        binder(50724872) { ClusterDetail() }
        binder(50724874) { ClusterInfoUpdate() }
        binder(50724888) { ClusterAdminsInfo() }
        binder(50724890) { ClusterMembers() }
        binder(50724892) { ClusterMemberDeleteNotify() }
        binder(50724893) { ClusterMemberRemovalInfo() }
        // 50724916 is placed before 50724896. Within this cluster block, source order follows the
        // reply and notify classes more than the ids.
        binder(50724916) { ClusterUserConfigInfo() }
        binder(50724896) { ClusterEventNotify() }
        binder(50724897) { ClusterBroadcastNotice() }
        binder(50724900) { ClusterUserConfigReply() }
        binder(50724910) { ClusterUserConfigAckReply() }
        binder(50724901) { ClusterInfoReply() }
        binder(50724902) { ClusterMemberInfoResponse() }
        binder(50724903) { ClusterMemberListResponse() }
        binder(50724919) { ClusterUserConfigSnapshotReply() }
        binder(50724922) { ClusterInfoResponse2() }
        // ResponsePacket at 50724904 sits between the cluster member and push registrations. Its
        // constructor comes from the cluster package like its neighbours.
        binder(50724904) { ResponsePacket() }
        binder(50724905) { ClusterMessagePush() }
        binder(50724927) { ClusterEventPush() }
        // ClusterRecordListResponse is bound under two adjacent ids, 50724928 and 50724929. Each
        // id gets its own lambda, so renaming the class means changing both lines.
        binder(50724928) { ClusterRecordListResponse() }
        binder(50724929) { ClusterRecordListResponse() }
        binder(50724930) { ClusterEventLog() }
        binder(50724932) { ClusterMessageNotice() }
        binder(50724935) { ClusterUserConfigNotify() }
        binder(50724936) { ClusterMemberIdListResponse() }
        // ClusterOperationNotify is bound under 50724906 and, on the next line, 50724917. The two
        // ids are not adjacent, so a search for one of them will not find the other.
        binder(50724906) { ClusterOperationNotify() }
        binder(50724917) { ClusterOperationNotify() }
        binder(50724925) { ClusterMessageReceiveAckNotify() }
        binder(50724926) { ClusterUserConfigResponse() }
        binder(50724933) { ClusterOperationResponse() }
        binder(50724934) { ClusterMemberAckResponse() }
        binder(50724937) { ClusterMemberJoinResponse() }
        binder(50724938) { ClusterMemberResponse() }
        binder(50724939) { ClusterEnrollmentListReply() }
        // This is the rest of the 50528xxx cluster range, covering 50528267 to 50528270 and then
        // 50528276 to 50528278.
        binder(50528267) { ClusterChatMessage() }
        binder(50528268) { ClusterTargetResult() }
        binder(50528269) { ClusterSourceAck() }
        binder(50528270) { ClusterStatusResponse() }
        // FriendRequestListResponse comes from the cluster package and shares the 50528xxx range,
        // so it is registered here with the cluster replies, not with the account messages.
        binder(50528276) { FriendRequestListResponse() }
        binder(50528277) { ClusterRequestInfoResponse() }
        binder(50528278) { ClusterIdListReply() }
        // School messages mostly use the 67371xxx range. The numbers climb unevenly, for example
        // 67371014 jumps to 67371043.
        binder(67371011) { SchoolInfoResponse() }
        binder(67371013) { StatusRecord() }
        binder(67371014) { UserInfoResponse() }
        binder(67371043) { CourseInfoResponse() }
        binder(67371045) { TimeTagStatusRecord() }
        binder(67371047) { LessonRecord() }
        binder(67371048) { CourseInfoReceivedBody() }
        binder(67371057) { SignInRecord() }
        binder(67371058) { CourseRelationResponse() }
        binder(67371073) { ClassRelationInfoBody() }
        binder(67371074) { ClassInfoListBody() }
        // ModifyClassStatusNotify uses 67502288, which is one below the room-state id 67502289
        // registered later in the liveroom block. It is placed with the school classes because of
        // its package, not its number.
        binder(67502288) { ModifyClassStatusNotify() }
        binder(67371078) { ClassInfoResponse2() }
        binder(67371079) { ClassInfoListResponse() }
        binder(67371080) { ClassInfoReceivedBody() }
        binder(67371081) { ClassListResponse() }
        binder(67371082) { AttendanceListResponse() }
        binder(67371105) { StudentListResponse() }
        // CourseDetailResponse uses 67371920, well above the 671711xx ids around it. It is
        // registered in the middle of those ids, not at the end of the school block.
        binder(67371920) { CourseDetailResponse() }
        binder(67371154) { ClassOperationResponse() }
        binder(67371156) { CourseRelationNotice() }
        binder(67371159) { TeacherChangeResponse() }
        binder(67371160) { ClassRelationResponse() }
        // ClassInfoResponse at 67371049 and CourseSnapshotResponse at 67371050 follow directly
        // after 67371048, which is registered higher up. They sit after the 671711xx entries only
        // in source order.
        binder(67371049) { ClassInfoResponse() }
        binder(67371050) { CourseSnapshotResponse() }
        binder(67371083) { ClassMemberResponse() }
        binder(67371162) { ClassUserRelationResponse() }
        binder(67371120) { ClassVodListResponse() }
        binder(67371122) { ClassVodQueryResponse() }
        binder(67371163) { ActivityRecord() }
        binder(67371136) { ResultCodeResponse() }
        // UserAndIdListResponse at 67371968 is the last school entry and also its highest number.
        binder(67371968) { UserAndIdListResponse() }
        // Liveroom messages mainly use 67502xxx for room state and membership and 67503xxx for
        // settings, drawing and chat. Media and connection messages use 67436xxx to 67439xxx
        // further down.
        binder(67502289) { RoomStateChangedNotify() }
        // Settings messages pair a Received class with a Notify class on nearby ids. For example,
        // 67503105 and 67503121 handle default settings, and 67503136 and 67503152 handle member
        // settings.
        binder(67503105) { UpdateDefaultSettingsReceived() }
        binder(67503121) { UpdateRoomDefaultSettingsNotify() }
        binder(67503136) { UpdateMemberSettingsReceived() }
        binder(67503152) { UpdateRoomMemberSettingsNotify() }
        binder(67503138) { MultiUpdateRoomMemberSettingsReceived() }
        binder(67503153) { MultiUpdateRoomMemberSettingsNotify() }
        binder(67503137) { KickOutRoomMemberReceived() }
        // MolePaletteReceived and MoleFootPathReceived take 67503184 and 67503185. The global
        // variants further down take the next two ids, 67503186 and 67503187.
        binder(67503184) { MolePaletteReceived() }
        binder(67503185) { MoleFootPathReceived() }
        binder(67503200) { AntMoveReceivedBody() }
        // RoomMessageReceiveAckNotify is keyed by the small literal 17. It is registered among the
        // room chat messages, not with the small ids near the top.
        binder(17) { RoomMessageReceiveAckNotify() }
        // Text, emotion and custom room messages take the three consecutive ids 67503216, 67503217
        // and 67503218.
        binder(67503216) { RoomTextMessageReceived() }
        binder(67503217) { RoomEmotionMessageReceived() }
        binder(67503218) { RoomCustomMessageReceived() }
        binder(67502210) { DoubleTResetNotify() }
        binder(67502224) { RoomMediaServerInfoReceived() }
        binder(67502226) { RoomVerifyReceived() }
        binder(67502229) { RoomTeachTimeStatisticsInfoReceived() }
        // Entering a room uses 67502240 for the reply, 67502241 for the notification and 67502242
        // for completion. The newer completion body uses 67502245, which is registered further
        // down.
        binder(67502240) { EnterRoomReceived() }
        binder(67502241) { EnterRoomNotify() }
        binder(67502242) { EnterRoomCompleteReceivedBody() }
        binder(67502244) { ExitRoomNotify() }
        // Equipment and alias updates each pair a Received class with a Notify class on
        // consecutive ids: 67502256 with 67502257, and 67502258 with 67502259.
        binder(67502256) { UpdateMemberEquipmentsReceived() }
        binder(67502257) { UpdateMemberEquipmentsNotify() }
        binder(67502258) { UpdateMemberAliasReceived() }
        binder(67502259) { UpdateMemberAliasNotify() }
        // The nickname notify at 67502274 is registered before CollectDataNotify at 67502272, so
        // source order here does not follow the numbers.
        binder(67502274) { UpdateMemberNicknameNotify() }
        binder(67502272) { CollectDataNotify() }
        binder(67502290) { UpdateAutoSettingFlagNotify() }
        binder(67502291) { UpdateRoomMaxNumNotify() }
        binder(67502292) { UpdatePublicCourseWareNotify() }
        binder(67502293) { UpdatePrivateCourseWareNotify() }
        binder(67502294) { ClassRoomTimeChangeNotify() }
        binder(67502245) { NewEnterRoomCompleteReceivedBody() }
        binder(67503186) { GlobalMolePaletteReceived() }
        binder(67503187) { GlobalMoleFootpathReceived() }
        // The group messages are 67502369 to 67502371, then 67503392 and 67502360. These five are
        // registered together even though their ids are spread across the range.
        binder(67502369) { GroupChangeNotify() }
        binder(67502370) { UserSwitchGroupNotifyReceived() }
        binder(67502371) { SetPacketForwardingTableStrategyNotify() }
        binder(67503392) { GroupTransparentCustomMessageReceived() }
        binder(67502360) { CopyGroupMoleDataReceived() }
        // SettingRoomFlagsReceived at 67502277 and RoomFlagsChangeNotify at 67502278 form another
        // reply-and-notification pair.
        binder(67502277) { SettingRoomFlagsReceived() }
        binder(67502278) { RoomFlagsChangeNotify() }
        // The media-server connection messages use 67436576 and 67436578 to 67436580. The related
        // id 67436581 is registered on the last line of the function.
        binder(67436576) { ConnectMediaServerReceived() }
        binder(67436578) { ConnectExceptionNotify() }
        binder(67436579) { MediaNetAddressReceived() }
        binder(67436580) { MediaServerNameReceived() }
        binder(67437808) { ConnectInspectReceived() }
        // LiveAudioReceived and LiveVideoReceived alternate across 67439664 to 67439671. Audio has
        // three keys (664, 666, 670) and video has three (665, 667, 671), with LaserPenReceived on
        // 67439669 in between.
        binder(67439664) { LiveAudioReceived() }
        binder(67439665) { LiveVideoReceived() }
        binder(67439666) { LiveAudioReceived() }
        binder(67439667) { LiveVideoReceived() }
        binder(67439669) { LaserPenReceived() }
        binder(67439670) { LiveAudioReceived() }
        binder(67439671) { LiveVideoReceived() }
        // RetransmitReceived is bound under seven keys from 67437632 to 67437639. Every one of
        // them builds the same class, so any difference between the keys has to be read from the
        // type or payload after decoding.
        binder(67437632) { RetransmitReceived() }
        binder(67437633) { RetransmitReceived() }
        binder(67437634) { RetransmitReceived() }
        binder(67437635) { RetransmitReceived() }
        binder(67437637) { RetransmitReceived() }
        binder(67437638) { RetransmitReceived() }
        binder(67437639) { RetransmitReceived() }
        // The multi-screen messages use 67437728, 67437729, 67437731 and 67437732, with one class
        // per id.
        binder(67437728) { MultiScreenDataTransReceived() }
        binder(67437729) { MultiScreenDataAckNotify() }
        binder(67437731) { MultiScreenControlSignalReceived() }
        binder(67437732) { MultiScreenDescNotify() }
        // This is the final registration. Nothing follows it, so bindDecoder returns as soon as
        // binder returns for this pair.
        binder(67436581) { SetNotReceivingCommandReceived() }
    }

}
