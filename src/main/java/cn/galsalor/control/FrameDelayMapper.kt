/*
 * Maps an inspect frame to its delay, the same as the delay value mapper.
 */
package cn.galsalor.control

import cn.galsalor.entity.InspectFrame

object FrameDelayMapper : (InspectFrame) -> Int {
    override fun invoke(frame: InspectFrame): Int {
        return frame.delay
    }
}
