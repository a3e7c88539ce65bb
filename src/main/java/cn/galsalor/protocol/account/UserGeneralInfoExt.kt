/*
 * Pairs a uid with its UserGeneralInfo, as UserListResponse builds it, with equality and hashing
 * over both parts.
 */
package cn.galsalor.protocol.account

class UserGeneralInfoExt(
    val uid: Long,
    val generalInfo: UserGeneralInfo
) {
    override fun equals(other: Any?): Boolean = this === other || other is UserGeneralInfoExt
            && uid == other.uid && generalInfo == other.generalInfo

    /**
     * Combines the uid's hash and the info's hash with multiplier 31, consistent with equals.
     */
    override fun hashCode() = uid.hashCode() * 31 + generalInfo.hashCode()

    override fun toString() = "UserGeneralInfoExt(uid=$uid, generalInfo=$generalInfo)"
}
