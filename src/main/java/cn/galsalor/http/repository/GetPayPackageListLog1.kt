/*
 * Builds a package-list log line that shows only the uid.
 */
package cn.galsalor.http.repository

class GetPayPackageListLog1 protected constructor(): () -> String {
    var uid: Long = 0

    override fun invoke(): String {
        return "获取套餐包列表 -> uid:" + uid
    }
}
