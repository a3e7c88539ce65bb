/*
 * Holds one camera's screen rectangle from (x1,y1) to (x2,y2) with its stacking order, and
 * converts it to and from bytes. decode accepts the 21-byte base form with optional pitIndex and
 * autoArrange bytes, while encode always writes all 23 bytes. uid and tag are not in the payload
 * and only feed key and toString.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

/**
 *  摄像头设置字段
 */
class WebCamData {
    var uid=0L//uid
    var zIndex=0//图层关系
    private fun scale(ratio:Float, value:Int):Int{
        // Values of 0 or below become 0; for example, ratio 1.5 turns 101 into 151, because 151.5
        // is truncated.
        return if(value > 0) (value*ratio).toInt() else 0
    }
    fun convertSize(ratio:Float){
        x1=scale(ratio,x1)
        x2=scale(ratio,x2)
        y1=scale(ratio,y1)
        y2=scale(ratio,y2)
    }
    var x1=0
    var y1=0
    var x2=0
    var y2=0
    var tag=""
    var pitIndex=0.toByte()
    var autoArrange=0.toByte()
    //解码摄像头数据
    fun decode(data:ByteArray){
        // An empty array leaves every field unchanged.
        if(data.isNotEmpty()){
            val buffer=ByteBuffer.wrap(data)
            zIndex=buffer.int
            onTop=buffer.get()
            x1=buffer.int
            y1=buffer.int
            x2=buffer.int
            y2=buffer.int
            if(buffer.hasRemaining()){
                pitIndex=buffer.get()
            }
            if(buffer.hasRemaining()){
                autoArrange=buffer.get()
            }
        }
    }
    var onTop=1.toByte()
    //编码摄像头数据
    fun encode():ByteArray{
        // 4+1+4*4+1+1 = 23 bytes.
        val buffer=ByteBuffer.allocate(23)
        buffer.putInt(zIndex)
        buffer.put(onTop)
        buffer.putInt(x1)
        buffer.putInt(y1)
        buffer.putInt(x2)
        buffer.putInt(y2)
        buffer.put(pitIndex)
        buffer.put(autoArrange)
        return buffer.array()
    }
    override fun equals(other: Any?): Boolean{
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as WebCamData
        // Equality compares only position, zIndex and onTop, and ignores uid, tag, pitIndex and
        // autoArrange.
        return zIndex == other.zIndex &&
                onTop == other.onTop &&
                x1 == other.x1 &&
                x2 == other.x2 &&
                y1 == other.y1 &&
                y2 == other.y2
    }
    val height:Int
        get() = y2-y1
    val width:Int
        get() = x2-x1
    val key:String
        get() = "${tag}_$uid"
    override fun toString(): String {
        return "WebCamData(uid=$uid, zIndex=$zIndex, onTop=$onTop, x1=$x1, y1=$y1, x2=$x2, y2=$y2, tag='$tag', pitIndex=$pitIndex, autoArrange=$autoArrange)"
    }
}
