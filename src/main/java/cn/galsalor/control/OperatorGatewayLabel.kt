/*
 * Supplies the fixed log label for the speed-test quality calculation against the operator
 * gateway.
 */
package cn.galsalor.control

object OperatorGatewayLabel : (() -> String) {
    override fun invoke(): String {
        return "[测速] 质量计算 -> 运营商网关"
    }
}
