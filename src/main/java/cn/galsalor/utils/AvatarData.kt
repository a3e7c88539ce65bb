package cn.galsalor.utils

// 头像信息
data class AvatarData(val path: String?, val lPic: String?, val mPic: String?, val sPic: String?) {
    fun getLPicUri(): String {
        return "$path$lPic"
    }

    fun getMPicUri(): String {
        return "$path$mPic"
    }

    fun getSPicUri(): String {
        return "$path$sPic"
    }
}
