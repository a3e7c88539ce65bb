/*
 * Applies an avatar update result. When the result carries avatar data, the stored cluster's
 * avatar fields are rewritten and the conversation profile is resynced.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.UserAvatar

/**
 * 处理群头像更新结果
 */
internal class ClusterAvatarUpdateHandler : (CallbackResult<UserAvatar>) -> Unit {

    lateinit var controller: ClusterController

    var clusterId = 0L

    var clusterType: Short = 0

    /** 结果处理回调 */
    lateinit var callback: (CallbackResult<UserAvatar>) -> Unit

    override fun invoke(result: CallbackResult<UserAvatar>) {
        val data = result.data
        if (null != data) {
            // ClusterAvatarEntityWriter builds small, middle and large from the returned avatar.
            controller.clusterDao.updateCluster(clusterId, clusterType, ClusterAvatarEntityWriter(data))
            chatController {
                it.syncConversationProfile(clusterId, clusterType, "更新群头像")
            }
        }
        // Runs even when data is null, so the caller also sees failures.
        callback.invoke(result)
    }

}
