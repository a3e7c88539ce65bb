/*
 * Supplies the fixed log label for an outgoing access service name request.
 */
package cn.galsalor.control

object BasicServerNameLabel : () -> String {

  override fun invoke(): String {
    return "-> 接入服务名称"
  }

}
