/*
 * Fixed ErrorInfo that pairs code 17 with a message reporting a screen recording service failure.
 */
package unnamed

import com.galsalor.screenrecoder.aidl.ErrorInfo

class ErrorCode17 : ErrorInfo(17, "录屏服务异常")
