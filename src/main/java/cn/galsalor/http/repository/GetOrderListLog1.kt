/*
 * Builds an order-list log line that embeds searchJson as given, or "null".
 */
package cn.galsalor.http.repository

class GetOrderListLog1 protected constructor(): () -> String {
    var sid: Long = 0
    var searchJson: String? = null

    override fun invoke(): String {
        return "获取机构订单列表 -> sid:" + sid + " searchJson:" + searchJson
    }
}
