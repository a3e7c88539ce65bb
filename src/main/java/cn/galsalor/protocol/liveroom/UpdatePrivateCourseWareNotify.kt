/*
 * Decodes a course-ware list update: four longs, an int count, then that many entries, each parsed
 * in turn by ClassPresetPrivateCourseWareInfo.parse.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.school.ClassPresetPrivateCourseWareInfo
import java.nio.ByteBuffer

//更新移动课件列表
class UpdatePrivateCourseWareNotify:ReceivedMessage() {
    var courseId=0L
    var sid=0L
    var cid=0L
    var timeTag=0L
    lateinit var infos:List<ClassPresetPrivateCourseWareInfo>
    override fun decode(buffer: ByteBuffer) {
        courseId=buffer.long
        sid=buffer.long
        cid=buffer.long
        timeTag=buffer.long
        val size=buffer.int
        // Capacity is clamped to the remaining byte count, so an oversized count reserves no large
        // list. A negative count makes repeat run zero times.
        val list=ArrayList<ClassPresetPrivateCourseWareInfo>(size.coerceIn(0,buffer.remaining()))
        repeat(size){
            list.add(ClassPresetPrivateCourseWareInfo.parse(buffer))
        }
        infos=list
    }
}
