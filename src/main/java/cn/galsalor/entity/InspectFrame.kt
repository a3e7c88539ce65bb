/*
 * Mutable send and receive flags plus a delay, all defaulting to false or zero.
 */
package cn.galsalor.entity

data class InspectFrame(var send: Boolean = false, var received: Boolean = false,var delay:Int = 0) {
    override fun toString(): String {
        return "InspectFrame(send=$send, received=$received, delay=$delay)"
    }
}
