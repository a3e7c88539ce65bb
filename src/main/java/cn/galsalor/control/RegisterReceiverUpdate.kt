/*
 * Delegates to updateAccessInfo; because it is inline, its body is placed at each call site.
 */
package cn.galsalor.control

/**
 * [BasicController.registerReceiver] 注册的监听中执行的协程体
 */
suspend inline fun BasicController.registerReceiverUpdate() {
  updateAccessInfo()
}
