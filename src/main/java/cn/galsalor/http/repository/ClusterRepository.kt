/*
 * Sends group-management requests through ClusterApi. It uploads a new group avatar image as a
 * multipart map and sends member nicknames as one JSON string. Both methods suspend and return the
 * CallbackResult from awaitResult.
 */
package cn.galsalor.http.repository

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClusterMemberNickName
import cn.galsalor.entity.UpdateClusterNickNameResult
import cn.galsalor.entity.UserAvatar
import cn.galsalor.http.api.ClusterApi
import cn.galsalor.utils.PictureUtils
import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ClusterRepository(
    private val api: ClusterApi
) : BaseRepository() {

    suspend fun updateClusterAvatar(
        uid: Long,
        clusterId: Long,
        clusterType: Short,
        avatarPath: String
    ): CallbackResult<UserAvatar> {
        logger.debug { "更新群组头像 uid:$uid clusterId:$clusterId clusterType:$clusterType" }
        val file = File(avatarPath)
        val fileType = PictureUtils.getMimeType(avatarPath)
        // When getMimeType yields null, the image is labelled image/jpeg.
        val requestBody = file.asRequestBody((fileType ?: "image/jpeg").toMediaTypeOrNull())
        val map = HashMap<String, RequestBody>()
        map["Filedata\"; filename=\"${file.name}"] = requestBody
        return awaitResult(api.updateClusterAvatar(uid, clusterId, clusterType, map))
    }

    suspend fun updateClusterMemberNickname(
        uid: Long,
        clusterId: Long,
        clusterType: Short,
        members: List<ClusterMemberNickName>
    ): CallbackResult<List<UpdateClusterNickNameResult>> {
        // An empty list serializes to "[]" and is still sent.
        val memberList = Gson().toJson(members)
        logger.debug { "更新群成员昵称 -> uid:$uid clusterId:$clusterId clusterType:$clusterType members:$memberList" }
        return awaitResult(api.updateClusterMemberNickname(uid, clusterId, clusterType, memberList))
    }
}
