/*
 * STAND-IN, not the real service: the basic services of RoomServer that
 * cn.galsalor.control.BasicController requests (maintenance info, upgrade check, device tokens,
 * custom messages, image upload), written from the client's code only. Each reply body is laid out
 * in the field order of the client's decode (MaintenanceInfoReceived, AppUpgradeReceived,
 * BindDeviceTokenReceived, SearchDeviceTokenReceived, CustomMessageReceived and
 * SystemCustomMessageNotify, UploadImageReceived).
 */
package standin

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ServicesStandIn(
    /** Sends a push to every logged-in link of a uid: (uid, command, body, source uid). */
    private val push: (Long, Int, ByteArray, Long) -> Unit
) {
    /** The release a client is offered: versions, the download address (JSON) and the notes. */
    class Upgrade(val version: String, val compatible: String, val address: String, val info: String)

    /** The maintenance notice (JSON) the load-balance server hands out; empty when none. */
    @Volatile
    var maintenance = ""
    @Volatile
    var upgrade: Upgrade? = null
    /** uid -> the device tokens bound, each in DeviceTokenInfo's wire form. */
    val deviceTokens = ConcurrentHashMap<Long, CopyOnWriteArrayList<ByteArray>>()
    /** uid -> the images uploaded. */
    val images = ConcurrentHashMap<Long, CopyOnWriteArrayList<ByteArray>>()

    /** Answers [cmd] from [uid] (0 before login); false when it is not a basic service. */
    fun handle(uid: Long, cmd: Int, b: ByteBuffer, reply: (ByteArray) -> Unit): Boolean {
        when (cmd) {
            android.R.style.Theme_Light_NoTitleBar -> { // maintenance: the client flag's bytes
                val flag = String(b.array(), Charsets.UTF_8).trimEnd('\u0000')
                reply(out { int(0); string(flag); string(maintenance) })
            }
            android.R.string.yes -> { // upgrade: AppUpgradeSend(client type, version)
                b.int
                val version = b.string()
                val offer = upgrade?.takeIf { it.version != version }
                reply(out {
                    int(if (offer == null) 1 else 0)
                    if (offer != null) { string(offer.version); string(offer.compatible); string(offer.address); string(offer.info); short(0) }
                })
            }
            50790433 -> { // bind a device token: uid, DeviceTokenInfo, push option
                val owner = b.long
                val token = b.array().copyOfRange(8, b.limit() - 1)
                val list = deviceTokens.getOrPut(owner) { CopyOnWriteArrayList() }
                // one entry per device: a token bound again (same platform and token text) replaces its entry
                fun device(info: ByteArray) = ByteBuffer.wrap(info).let { it.short to it.string() }
                list.removeIf { device(it) == device(token) }
                list += token
                reply(out { int(0); long(owner); bytes(token); byte(b.get(b.limit() - 1).toInt()); byte(list.size) })
            }
            50790435 -> { // search device tokens: uid, option, app scenario
                val owner = b.long
                val option = b.get().toInt()
                val scenario = b.get().toInt()
                val list = deviceTokens[owner].orEmpty()
                reply(out { int(0); long(owner); byte(option); byte(scenario); byte(list.size); list.forEach { bytes(it) } })
            }
            22 -> { // custom message: targets, flags, tag, appendix, message, option, expiry, param
                if (uid == 0L) return false
                val targets = LongArray(b.int) { b.long }
                val flags = b.int
                val tag = b.int
                val appendix = ByteArray(b.int).also { b.get(it) }
                val message = b.string()
                reply(out { int(0); int(targets.size); targets.forEach { long(it) }; int(flags); int(tag) })
                val notify = out { int(tag); int(appendix.size); bytes(appendix); string(message) }
                targets.forEach { push(it, 23, notify, uid) }
            }
            20 -> { // upload image: source uid, tag, appendix, photo
                if (uid == 0L) return false
                val source = b.long
                val tag = b.int
                val appendix = ByteArray(b.int).also { b.get(it) }
                val photo = ByteArray(b.int).also { b.get(it) }
                val ok = photo.isNotEmpty() && source == uid
                if (ok) images.getOrPut(uid) { CopyOnWriteArrayList() } += photo
                reply(out { int(if (ok) 0 else 1); long(source); int(tag); int(appendix.size); bytes(appendix) })
            }
            else -> return false
        }
        return true
    }
}
