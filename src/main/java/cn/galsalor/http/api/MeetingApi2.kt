package cn.galsalor.http.api

import cn.galsalor.entity.MeetingEnterMethod
import cn.galsalor.http.ApiResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//会议纪要接口管理类
interface MeetingApi2 {

    /**
     * 获取有会议纪要的课节
     */
    @FormUrlEncoded
    @POST("api/meeting.api.php?action=getMeetingMinutesClass")
    fun getMeetingMinutesClass(
        @Field("SID") sid: Long,
        @Field("operatorUid") operatorUid: String
    ): Call<ApiResponse<List<Long>>>

    /**
     * 获取会议入会方式
     */
    @FormUrlEncoded
    @POST("api/meeting.api.php?action=getMeetingEnterMethod")
    fun getMeetingEnterMethod(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<MeetingEnterMethod>>
}
