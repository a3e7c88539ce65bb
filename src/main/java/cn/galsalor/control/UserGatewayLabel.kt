/*
 * Supplies the fixed log label for the speed-test quality calculation against the user gateway.
 */
package cn.galsalor.control

object UserGatewayLabel : (() -> String) {
    override fun invoke(): String {
        return "[测速] 质量计算 -> 用户网关"
    }
}
