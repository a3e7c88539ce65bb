package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 题目
 */
@Parcelize
data class IMTestQuestionsElem(
    @SerializedName("share_id") var shareId: String?,
    @SerializedName("share_uid") var shareUid: Long,
    @SerializedName("file_name") var fileName: String?,// 文件名
    @SerializedName("resource_id") var resourceId: Int,
    @SerializedName("resource_type") var resourceType: Int,// 资源类型
    @SerializedName("push_content") var pushContent: String?,// 推送内容
    ) : MessageElem(ImElemType.TEST_QUESTIONS.name)
