/*
 * Sends the net address request with no payload over a client connection, tagged with the current
 * login id.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.utils.AccountUtils

object NetAddressRequest : (Medusa.ClientConnection) -> Unit {
    /**
     * Unlike the room senders, this passes true and no payload.
     */
    override fun invoke(connection: Medusa.ClientConnection) {
        // 67436579: net address command
        connection.sendRequest(
            67436579,
            AccountUtils.getCurrentLoginId(), true
        )
    }

}
