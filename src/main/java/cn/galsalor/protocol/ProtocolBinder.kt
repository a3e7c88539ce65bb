package cn.galsalor.protocol

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.basic.NewLoadBalanceReceivedBody
import cn.galsalor.protocol.basic.UploadImageReceived
import cn.galsalor.protocol.cluster.ClusterMemberAckResponse

/**
 * Registers the decoder for every inbound message type. The only state lives in whatever `binder`
 * records, so calling bindDecoder twice repeats every registration.
 */
object ProtocolBinder {

    /**
     * Lets Java callers use ProtocolBinder.bindDecoder(...) directly instead of going through
     * ProtocolBinder.INSTANCE.
     */
    @JvmStatic
    fun bindDecoder(binder: (type: Int, protocolBuilder: () -> ReceivedMessage) -> Unit) {
        // Several type ids are given as android.R style and string constants. Only the integer
        // value of each constant is passed as the key. No resource is loaded or looked up. These
        // entries depend on those constants keeping their current values. If one changed, that
        // message type would be registered under a different id and would no longer match what
        // arrives on the wire. A replacement must be a literal with exactly the same value.
        binder(android.R.style.Theme_Light) { NewLoadBalanceReceivedBody() }
        binder(android.R.style.Theme_Black_NoTitleBar) { VideoConferenceCallResultReceiveMessageBody() }
        binder(android.R.string.config_feedbackIntentNameKey) { VideoConferenceRingTimeoutReceiveMessageBody() }
        binder(android.R.string.selectAll) { VideoConferenceMakeCallResultReceiveMessageBody() }
        binder(android.R.string.VideoView_error_text_unknown) { VideoConferenceJoinResultReceiveMessageBody() }
        binder(android.R.string.search_go) { VideoConferenceJoinResultForInviteeReceiveMessageBody() }
        binder(android.R.string.VideoView_error_title) { VideoConferenceFinishResultReceiveMessageBody() }
        binder(android.R.string.yes) { VideoConferenceCancelCallResultReceiveMessageBody() }
        // The android.R-keyed entries are interleaved with literal ids. Grouping here follows the
        // message bodies, not numeric order, so a search by number has to cover both forms.
        binder(android.R.string.config_systemGallery) { PacketDetailReceiveBody() }
        // Small literal ids (17, 19 to 23) are registered alongside the large ones. 22 and 23
        // appear out of numeric order. Each call is independent, so the position of a line carries
        // no meaning in this function.
        binder(20) { UploadImageReceived() }
        binder(21) { PushNewSingleMessageForReceiverBody() }
        binder(23) { PacketPreviewReceiveBody() }
        binder(22) { PacketReceiveMessageBody() }
        binder(android.R.style.Theme_Light_NoTitleBar) { PacketOpenResultReceiveBody() }
        binder(android.R.style.Animation_Toast) { PushNewGroupMessageForReceiverBody() }
        binder(android.R.string.paste) { MoreTouristReceiveBody() }
        // Literal ids are plain Int values. Any new entry must fit in a signed 32-bit Int to be
        // passed here.
        binder(50790419) { MoreMembersReceiveBody() }
        binder(50790420) { PushChatRecordOtherDeviceBody() }
        binder(50790433) { GetChatRecordSingleResultReceiveBody() }
        binder(50790434) { GetChatRecordGroupResultReceiveBody() }
        binder(50790435) { ChatRecordRequestReceiveBody() }
        binder(50790436) { ChatRecordBulkRequestReceiveBody() }
        binder(50790421) { PushNewChatRecordForReceiverBody() }
        binder(50790422) { SilentUpdateList_SilentUpdateMessage_ReceivedMessage() }
        binder(android.R.string.defaultVoiceMailAlphaTag) { CardPacketPrivateOverReceiveBody() }
        binder(android.R.string.VideoView_error_button) { CardPacketRandomOverReceiveBody() }
        binder(33619976) { CardPacketPrivateOpenResultReceiveBody() }
        binder(33619977) { CardPacketGroupReceiveBody() }
        binder(33619978) { CardPacketCheckReceiveBody() }
        binder(33619979) { TextPushMessageBody() }
        binder(19) { DelayRegisterBody() }
        // Nearby ids are not always registered together. For example, 50397189 and 50397190 appear
        // after 50398146. Check the whole list before adding an id that might already be taken.
        binder(50397185) { BasicPushMessageBody() }
        binder(50397186) { BasicConfirmMessageBody() }
        binder(50397187) { FileLinkSingle_PushAddedSingle_ReceivedMessage() }
        binder(50397204) { FileLinkSingle_PushRemoved_ReceivedMessage() }
        binder(50397201) { FileLinkGroup_PushAddedGroup_ReceivedMessage() }
        binder(50397202) { FileLinkGroup_PushRemoved_ReceivedMessage() }
        binder(50397216) { FileLinkGroup_PushRemovedFolder_ReceivedMessage() }
        binder(50397217) { FileLinkSingle_PushRemovedFolder_ReceivedMessage() }
        binder(50397218) { FileLinkGroup_PushMoveRoot_ReceivedMessage() }
        binder(50398096) { FileLinkGroup_PushMoveFolder_ReceivedMessage() }
        binder(50398144) { FileLinkGroup_PushUpdateVersion_ReceivedMessage() }
        binder(50398145) { ReportMessage_Report_ReceivedMessage() }
        binder(50398146) { WhiteList_PushBindSucceed_ReceivedMessage() }
        binder(50397189) { DCList_GetDCList_ReceivedMessage() }
        binder(50397190) { WhiteList_GetWhiteList_ReceivedMessage() }
        binder(67372031) { SystemMessageBulkPushMessageBody() }
        binder(50725887) { CreateGroupResultReceivedMessage() }
        binder(50724904) { AddGroupResultReceiveMessageBody() }
        binder(50724905) { GroupSetManagerResultReceiveBody() }
        binder(50724927) { RemoveGroupUserResultReceiveMessageBody() }
        binder(50724928) { GroupPermissionSetReceivedMessageBody() }
        binder(50724929) { GroupSetManagerConfirmReceiveMessageBody() }
        binder(50724930) { GetGroupUsersResultReceiveMessageBody() }
        binder(50724932) { GroupNickSetResultReceivedMessage() }
        binder(50724935) { GroupNameSetResultReceivedMessage() }
        binder(50724936) { GroupSetGroupResultReceivedMessage() }
        binder(50724906) { GroupSetMuteReceivedBody() }
        binder(50724917) { GroupSetMuteForMeReceivedBody() }
        binder(50528257) { GroupSetAutoWithdrawalSetReceivedBody() }
        binder(50724869) { GroupSetAutoWithdrawalReceivedBody() }
        binder(50725776) { PushGroupQuitBody() }
        binder(50724877) { PushGroupRemoveUserBody() }
        binder(50724873) { IntegratedManagerStatusReceiveBody() }
        binder(50724881) { InquiryReceiveBody() }
        binder(50724883) { DeleteSingleChatForMeResultReceiveBody() }
        binder(50724885) { DeleteGroupChatForMeResultReceiveBody() }
        binder(50724912) { DeleteSingleChatForAllResultReceiveBody() }
        binder(50724887) { DeleteGroupChatForAllResultReceiveBody() }
        binder(50724889) { GroupChatMessageApprovalPushMessageBody() }
        binder(50724891) { GroupChatMessageApprovalResultMessageBody() }
        binder(50724894) { PresencePushMessageBody() }
        binder(50724866) { SinglePresencePushMessageBody() }
        binder(50725824) { PushForwardSingleChatReceiveBody() }
        binder(50725825) { PushForwardGroupChatReceiveBody() }
        binder(50725826) { PushSingleChatDeleteForMeReceiveBody() }
        binder(50725827) { PushGroupChatDeleteForMeReceiveBody() }
        binder(50724867) { PushSingleChatDeleteForAllReceiveBody() }
        binder(50724868) { PushGroupChatDeleteForAllReceiveBody() }
        binder(50724870) { PushTipReceivedMessage() }
        binder(50724872) { PushCMDReceiveBody() }
        binder(50724874) { FutureMessage_ReceivedPushMessage() }
        binder(50724888) { FutureMessage_ReceivedPushGroup() }
        binder(50724890) { LoginResultMessageBody() }
        binder(50724892) { RefreshFriendsReceiveBody() }
        binder(50724893) { UpdateFriendReceiveBody() }
        binder(50724916) { SyncBlackReceiveBody() }
        binder(50724896) { SyncAddBlackReceiveBody() }
        binder(50724897) { SyncDelBlackReceiveBody() }
        binder(50724900) { SyncAddFriendReceiveBody() }
        binder(50724910) { PushBlackBeAddedReceiveBody() }
        binder(50724901) { PushBlackBeDeletedReceiveBody() }
        binder(50724902) { PushBeSetManagerReceiveBody() }
        binder(50724903) { PushAcquiredManagerResultReceiveBody() }
        binder(50724919) { PushConversationUpdateReceiveBody() }
        binder(50724922) { PushUserNameUpdatedReceiveBody() }
        binder(50724925) { AnnouncementGetForUserReceiveBody() }
        binder(50724926) { AnnouncementAddReceiveBody() }
        binder(50724933) { AnnouncementUpdateReceiveBody() }
        binder(50724934) { ClusterMemberAckResponse() }
        binder(50724937) { AnnouncementGetForGroupReceiveBody() }
        binder(50724938) { AnnouncementBulkGetForUserReceiveBody() }
        binder(50724939) { AnnouncementBulkGetForGroupReceiveBody() }
        binder(50528267) { AnnouncementGetForAllReceiveBody() }
        binder(50528268) { AnnouncementPushAddReceiveBody() }
        binder(50528269) { AnnouncementPushUpdateReceiveBody() }
        binder(50528270) { AnnouncementGetForDCReceiveBody() }
        binder(50528276) { UserQueryUsernameReceiveBody() }
        binder(50528277) { FlyGroupCreateConfirmReceiveBody() }
        binder(50528278) { FlyGroupUpdateListConfirmReceiveBody() }
        binder(67371011) { FlyGroupQuitReceiveBody() }
        binder(67371013) { FlyGroupAddReceiveBody() }
        binder(67371014) { FlyGroupUpdateMemberCountReceiveBody() }
        binder(67371028) { FlyGroupDeleteMemberReceiveBody() }
        binder(67371026) { FlyGroupUpdateReceiveBody() }
        binder(67371027) { FlyGroupSetUnreadCountResultReceiveBody() }
        binder(67371043) { FlyGroupMuteAllResultReceiveBody() }
        binder(67371045) { FlyGroupDeleteMemberResultReceiveBody() }
        binder(67371047) { FlyGroupDisbandResultReceiveBody() }
        binder(67371048) { FlyGroupChatSetContentResultReceiveBody() }
        binder(67371057) { FlyGroupChatBulkGetContentResultReceiveBody() }
        binder(67371058) { FlyGroupUserSetNicknameResultReceiveBody() }
        binder(67371073) { FlyGroupUserSetMuteResultReceiveBody() }
        binder(67371074) { FlyGroupUserSetContentVisibilityResultReceiveBody() }
        binder(67502288) { FlyGroupUserSetPinResultReceiveBody() }
        binder(67371078) { FlyGroupDetailsReceivedBody() }
        binder(67371079) { FlyGroupUpdateNameAndMemberCountReceiveBody() }
        binder(67371080) { FlyGroupCountUpdateReceiveBody() }
        binder(67371081) { FlyGroupMuteAllReceivedBody() }
        binder(67371082) { FlyGroupChatGetContentResultReceiveBody() }
        binder(67371092) { FlyGroupUserSetNicknameReceiveBody() }
        binder(67371093) { FlyGroupUserSetMuteReceiveBody() }
        binder(67371105) { FlyGroupUserSetContentVisibilityReceiveBody() }
        binder(67371920) { FlyGroupUserSetPinReceiveBody() }
        binder(67371154) { FlyGroupCreateReceiveBody() }
        binder(67371156) { FlyGroupUpdateListReceiveBody() }
        binder(67371159) { FlyGroupInviteeCreateReceiveBody() }
        binder(67371160) { FlyGroupInviteeQuitReceiveBody() }
        binder(67371049) { FlyGroupInviterDeleteMemberReceiveBody() }
        binder(67371050) { FlyGroupDisbandReceiveBody() }
        binder(67371051) { FlyGroupInviteeMuteAllReceiveBody() }
        binder(67371083) { FlyGroupInviterDisbandReceiveBody() }
        binder(67371162) { FlyGroupChatContentNotifyReceiveBody() }
        binder(67371120) { FlyGroupMembersGetResultReceiveBody() }
        binder(67371122) { PersonalInfo_Query_ReceivedMessage() }
        // From here on, most body classes carry their own type id in the class name, for example
        // 67371163 with Protocol67371163ReceiveBody. If the id in one of these entries is changed,
        // rename the class to match. Otherwise the name will point to a different id than the one
        // it is registered under.
        binder(67371163) { Protocol67371163ReceiveBody() }
        binder(67371136) { Protocol67371136ReceiveBody() }
        binder(67371968) { Protocol67371968ReceiveBody() }
        binder(67502289) { Protocol67502289ReceiveBody() }
        binder(67503105) { Protocol67503105ReceiveBody() }
        binder(67503121) { Protocol67503121ReceiveBody() }
        binder(67503136) { Protocol67503136ReceiveBody() }
        binder(67503152) { Protocol67503152ReceiveBody() }
        binder(67503138) { Protocol67503138ReceiveBody() }
        binder(67503153) { Protocol67503153ReceiveBody() }
        binder(67503137) { Protocol67503137ReceiveBody() }
        binder(67503184) { Protocol67503184ReceiveBody() }
        binder(67503185) { Protocol67503185ReceiveBody() }
        binder(67503200) { Protocol67503200ReceiveBody() }
        // 17 is registered in the middle of the 675xxxxx block. It is a separate, small id, not
        // part of the surrounding range.
        binder(17) { Protocol17ReceiveBody() }
        binder(67503216) { Protocol67503216ReceiveBody() }
        binder(67503217) { Protocol67503217ReceiveBody() }
        binder(67503218) { Protocol67503218ReceiveBody() }
        binder(67502208) { Protocol67502208ReceiveBody() }
        binder(67502209) { Protocol67502209ReceiveBody() }
        binder(67502210) { Protocol67502210ReceiveBody() }
        binder(67502224) { Protocol67502224ReceiveBody() }
        binder(67502226) { Protocol67502226ReceiveBody() }
        binder(67502992) { Protocol67502992ReceiveBody() }
        binder(67502993) { Protocol67502993ReceiveBody() }
        binder(67502229) { Protocol67502229ReceiveBody() }
        binder(67502240) { Protocol67502240ReceiveBody() }
        binder(67502241) { Protocol67502241ReceiveBody() }
        binder(67502242) { Protocol67502242ReceiveBody() }
        binder(67502244) { Protocol67502244ReceiveBody() }
        binder(67502256) { Protocol67502256ReceiveBody() }
        binder(67502257) { Protocol67502257ReceiveBody() }
        binder(67502258) { Protocol67502258ReceiveBody() }
        binder(67502259) { Protocol67502259ReceiveBody() }
        binder(67502274) { Protocol67502274ReceiveBody() }
        binder(67502272) { Protocol67502272ReceiveBody() }
        binder(67502290) { Protocol67502290ReceiveBody() }
        binder(67502291) { Protocol67502291ReceiveBody() }
        binder(67502292) { Protocol67502292ReceiveBody() }
        binder(67502293) { Protocol67502293ReceiveBody() }
        binder(67502294) { Protocol67502294ReceiveBody() }
        binder(67502245) { Protocol67502245ReceiveBody() }
        binder(67503186) { Protocol67503186ReceiveBody() }
        binder(67503187) { Protocol67503187ReceiveBody() }
        binder(67502369) { Protocol67502369ReceiveBody() }
        binder(67502370) { Protocol67502370ReceiveBody() }
        binder(67502371) { Protocol67502371ReceiveBody() }
        binder(67502372) { Protocol67502372ReceiveBody() }
        binder(67503392) { Protocol67503392ReceiveBody() }
        binder(67502360) { Protocol67502360ReceiveBody() }
        binder(67502277) { Protocol67502277ReceiveBody() }
        binder(67502278) { Protocol67502278ReceiveBody() }
        binder(67436576) { Protocol67436576ReceiveBody() }
        binder(67436578) { Protocol67436578ReceiveBody() }
        binder(67436579) { Protocol67436579ReceiveBody() }
        binder(67436580) { Protocol67436580ReceiveBody() }
        binder(67437808) { Protocol67437808ReceiveBody() }
        binder(67439664) { Protocol67439664ReceiveBody() }
        binder(67439665) { Protocol67439665ReceiveBody() }
        binder(67439666) { Protocol67439666ReceiveBody() }
        binder(67439667) { Protocol67439667ReceiveBody() }
        binder(67439669) { Protocol67439669ReceiveBody() }
        binder(67439670) { Protocol67439670ReceiveBody() }
        binder(67439671) { Protocol67439671ReceiveBody() }
        binder(67437632) { Protocol67437632ReceiveBody() }
        binder(67437633) { Protocol67437633ReceiveBody() }
        binder(67437634) { Protocol67437634ReceiveBody() }
        binder(67437635) { Protocol67437635ReceiveBody() }
        binder(67437637) { Protocol67437637ReceiveBody() }
        binder(67437638) { Protocol67437638ReceiveBody() }
        binder(67437639) { Protocol67437639ReceiveBody() }
        binder(67437728) { Protocol67437728ReceiveBody() }
        binder(67437729) { Protocol67437729ReceiveBody() }
        binder(67437731) { Protocol67437731ReceiveBody() }
        binder(67437732) { Protocol67437732ReceiveBody() }
        binder(67436581) { Protocol67436581ReceiveBody() }
    }

}
