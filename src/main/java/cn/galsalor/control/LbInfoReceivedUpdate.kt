package cn.galsalor.control

/**
 * 收到 LB 信息后执行的协程体
 */
suspend inline fun BasicController.lbInfoReceivedUpdate() {
  // Same access-info refresh as the reconnect and receiver paths.
  updateAccessInfo()
}
