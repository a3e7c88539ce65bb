/*
 * Callback for dragging a chat message, given the touch event and the message's string data.
 */
package cn.galsalor.liveroom.interfaces

import android.view.MotionEvent

interface OnMessageDragListener {
    fun onDrag(event: MotionEvent,data: String)
}
