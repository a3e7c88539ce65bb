/*
 * Plain value triple of cluster id, type and member uid; not Parcelable.
 */
package cn.galsalor.entity

data class RequestMessageUser(val clusterId : Long, val clusterType : Short, val memberUid : Long)
