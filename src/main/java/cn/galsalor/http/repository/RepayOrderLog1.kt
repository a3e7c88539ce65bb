/*
 * Builds a repay-order log line from uid and subChannelId, both defaulting to 0.
 */
package cn.galsalor.http.repository

class RepayOrderLog1 protected constructor(): () -> String {
    var uid: Long = 0
    var subChannelId: Int = 0

    override fun invoke(): String {
        return "重新支付订单 -> uid:" + uid + " subChannelId:" + subChannelId
    }
}
