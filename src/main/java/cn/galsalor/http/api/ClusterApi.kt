package cn.galsalor.http.api

import cn.galsalor.entity.UpdateClusterNickNameResult
import cn.galsalor.entity.UserAvatar

import cn.galsalor.http.ApiResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

//群组接口管理类
interface ClusterApi {

    /**
     * 更新群组头像
     */
    @Multipart
    @POST("api/cluster.api.php?action=updateClusterAvatar")
    fun updateClusterAvatar(
        @Part("UID") uid: Long,
        @Part("clusterId") clusterId: Long,
        @Part("clusterType") clusterType: Short,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<ApiResponse<UserAvatar>>

    /**
     * 更新群成员昵称
     */
    @FormUrlEncoded
    @POST("api/cluster.api.php?action=updateClusterMemberNickname")
    fun updateClusterMemberNickname(
        @Field("UID") uid: Long,
        @Field("clusterId") clusterId: Long,
        @Field("clusterType") clusterType: Short,
        @Field("members") members: String
    ): Call<ApiResponse<List<UpdateClusterNickNameResult>>>
}
