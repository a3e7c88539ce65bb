/*
 * Holds an avatar's base path and three image names; each URI getter appends one name to the path.
 */
package cn.galsalor.utils

// 头像信息
data class AvatarData(val path: String?, val lPic: String?, val mPic: String?, val sPic: String?) {
    val lPicUri: String
        get() = "$path$lPic"

    val mPicUri: String
        get() = "$path$mPic"

    val sPicUri: String
        get() = "$path$sPic"
}
