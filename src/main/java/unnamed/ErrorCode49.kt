/*
 * Fixed ErrorInfo that pairs code 49 with a message reporting an encoder failure.
 */
package unnamed

import com.galsalor.screenrecoder.aidl.ErrorInfo

class ErrorCode49 : ErrorInfo(49, "编码器异常")
