/*
 * Builds an order-status log line from uid and orderId, with "null" for an unset orderId.
 */
package cn.galsalor.http.repository

class GetOrderStatusLog3 protected constructor(): () -> String {
    var uid: Long = 0
    var orderId: String? = null

    override fun invoke(): String {
        return "获取订单状态 -> uid:" + uid + " orderId:" + orderId
    }
}
