/*
 * Holds one stored snapshot of a cluster's latest message state as an ObjectBox entity that can
 * also be passed in an Android Parcel. Fields stay at -1 or an empty string until filled in. The
 * members array is not stored by ObjectBox (Transient), and Parcelize does not write it because it
 * only parcels constructor properties.
 */
package cn.galsalor.storage.database.entity.snapshot

import android.os.Parcelable

import cn.galsalor.protocol.cluster.MsgType

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient

import kotlinx.android.parcel.Parcelize

/**
 * 会话表快照----快照表用于存储一些最近消息的信息
 */
@Entity
@Parcelize
data class ClusterLastMsgSnapshotEntity(
    @Id
    var id:Long,
    var clusterId:Long,
    var clusterType: Short,
    var lastMsgID:Long = -1L,  //最近一条消息的msgid
    var displayableMsgNum:Int = -1, //可显示消息的数量
     /**
      * 艾特信息
      */
    var atMsgId:Long = -1L, //+@消息
    var lastDisplayableMsgID:Long = -1L,
    var lastDisplayableMsgSourceUID:Long = -1L, //发送者
    var lastMsgType: MsgType = MsgType.UNKNOWN,
    var lastDisplayableMsg:String = "",
    var lastDisplayableMsgTimestamp:Long = -1L
):Parcelable{
    /**
     * 成员 uid 列表
     */
    @Transient
    var members:LongArray? = null

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return  0 }
}
