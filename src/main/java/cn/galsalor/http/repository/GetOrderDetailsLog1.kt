/*
 * Builds an order-details log line; an unset orderId prints as "null".
 */
package cn.galsalor.http.repository

class GetOrderDetailsLog1 protected constructor(): () -> String {
    var sid: Long = 0
    var orderId: String? = null

    override fun invoke(): String {
        return "获取订单详情 -> sid:" + sid + " orderId:" + orderId
    }
}
