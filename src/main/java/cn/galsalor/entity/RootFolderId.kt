/*
 * Gson-parsed pair of folder ids whose computed folderId picks one of them.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 顶级文件夹Id
 */
@Parcelize
data class RootFolderId (
        @SerializedName("topFolderId")
        var cloudRootFolderId : Long,
        @SerializedName("folderId")
        var topicRootFolderId : Long
) : Parcelable {
        /**
         * Has no backing field, so only the two constructor ids are parcelled.
         */
        val folderId : Long
                get() {
                        // A zero or negative cloud id falls back to the topic id: cloud 0, topic
                        // 42 gives 42.
                        return if (cloudRootFolderId <= 0) {
                                topicRootFolderId
                        } else {
                                cloudRootFolderId
                        }
                }
}
