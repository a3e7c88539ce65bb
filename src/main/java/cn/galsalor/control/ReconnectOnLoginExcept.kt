/*
 * Runs updateAccessInfo on the controller; because it is inline, the call is copied into each
 * caller.
 */
package cn.galsalor.control

/**
 * 登录异常时重连执行的协程体
 */
suspend inline fun BasicController.reconnectOnLoginExcept() {
  updateAccessInfo()
}
