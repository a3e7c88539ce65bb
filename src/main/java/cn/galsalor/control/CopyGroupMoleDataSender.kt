/*
 * Sends the copy-group-mole-data payload as a request over a client connection, tagged with the
 * current login id.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.CopyGroupMoleDataSend
import cn.galsalor.utils.AccountUtils

/**
 * The payload is captured at construction, so the sender runs as a plain function of a connection.
 */
class CopyGroupMoleDataSender(private val send: CopyGroupMoleDataSend) : (Medusa.ClientConnection) -> Unit {
    override fun invoke(connection: Medusa.ClientConnection) {
        // 67502360: copy group mole data command
        connection.sendRequest(67502360, AccountUtils.getCurrentLoginId(), false, send)
    }
}
