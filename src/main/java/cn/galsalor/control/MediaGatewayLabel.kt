/*
 * Supplies the fixed log label for the speed-test quality calculation against the media gateway.
 */
package cn.galsalor.control

object MediaGatewayLabel : (() -> String) {
    override fun invoke(): String {
        return "[测速] 质量计算 -> 媒体网关"
    }
}
