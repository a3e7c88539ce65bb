package cn.galsalor.http.api

import cn.galsalor.entity.CompanyAddressBookInfo

import cn.galsalor.http.ApiResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//通讯录接口管理类
interface AddressBookApi {

    /**
     * 获取机构通讯录
     */
    @FormUrlEncoded
    @POST("api/addressbook.api.php?action=getCompanyAddressBook")
    fun getCompanyAddressBook(
        @Field("SID") sid: Long
    ): Call<ApiResponse<CompanyAddressBookInfo>>
}
