package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 上报共享模板
 */
@Parcelize
data class SaveSharedTemplate (
        @SerializedName("user_template_id")
        var userTemplateId : Long,
        /**
         * 上报保存的作业标题
         */
        @SerializedName("homework_title")
        var homeworkTitle : String?
) : Parcelable
