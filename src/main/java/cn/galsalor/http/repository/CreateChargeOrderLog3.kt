/*
 * Builds a charge-order log message from six fields the caller sets before invoking; any unset
 * field prints as 0.
 */
package cn.galsalor.http.repository

class CreateChargeOrderLog3 protected constructor(): () -> String {
    var uid: Long = 0
    var currency: Int = 0
    var packageId: Int = 0
    var channelId: Int = 0
    var subChannelId: Int = 0
    var purpose: Int = 0

    override fun invoke(): String {
        return "创建充值订单 -> uid:" + uid + " currency:" + currency + " packageId:" + packageId + " channelId:" + channelId + " subChannelId:" + subChannelId + " purpose:" + purpose
    }
}
