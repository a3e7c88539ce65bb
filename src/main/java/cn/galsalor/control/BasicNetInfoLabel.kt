/*
 * Supplies the fixed log label for an outgoing basic net info request.
 */
package cn.galsalor.control

object BasicNetInfoLabel : () -> String {
  override fun invoke(): String {
    return "-> Basic网关信息"
  }
}
