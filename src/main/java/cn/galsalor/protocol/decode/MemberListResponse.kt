package cn.galsalor.protocol.decode

/**
 * Outcome of a cluster member snapshot sync; lastSyncTime 0 means no messages need syncing.
 */
class MemberListResponse(val lastSyncTime: Long)
