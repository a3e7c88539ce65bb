/*
 * Sends a bind request that carries the device token info and type, keyed by the current login id.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.basic.BindDeviceTokenSend
import cn.galsalor.protocol.basic.DeviceTokenInfo
import cn.galsalor.utils.AccountUtils

class BindDeviceTokenRequester(
  private val info: DeviceTokenInfo,
  private val type: Byte
) : (Medusa.ClientConnection) -> Unit {

  override fun invoke(p1: Medusa.ClientConnection) {
    // The login id is read twice: once for the request and once inside the body.
    p1.sendRequest(50790433, AccountUtils.getCurrentLoginId(), body = BindDeviceTokenSend(AccountUtils.getCurrentLoginId(), info, type))
  }

}
