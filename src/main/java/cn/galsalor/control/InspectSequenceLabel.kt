/*
 * Supplies, on each call, the speed-test log label for one fixed sequence number.
 */
package cn.galsalor.control

/**
 * 测速日志中当前序号的文本
 */
internal class InspectSequenceLabel(private val seq:Int) : () -> String {
    override fun invoke(): String = "[测速] -> seq:${seq}"
}
