/*
 * Sends MMKV's own log messages to the app logger and tells MMKV what to do with damaged files;
 * AppPreference registers it when it initializes MMKV.
 */
package cn.galsalor.storage.preference

import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic

class MmkvLogHandler : MMKVHandler {
    private val logger: Logger = LoggerFactory.getLogger(MmkvLogHandler::class.java.simpleName)

    override fun mmkvLog(
        level: MMKVLogLevel,
        file: String,
        line: Int,
        function: String,
        message: String
    ) {
        // For example, "<a.cpp:12::load> text" keeps MMKV's source position in front of the
        // message.
        val msg = "<$file:$line::$function> $message"
        // Levels other than these four are dropped.
        when (level) {
            MMKVLogLevel.LevelDebug -> logger.debug(msg)
            MMKVLogLevel.LevelInfo -> logger.info(msg)
            MMKVLogLevel.LevelWarning -> logger.warn(msg)
            MMKVLogLevel.LevelError -> logger.error(msg)
            else -> {}
        }
    }

    override fun onMMKVCRCCheckFail(mmapId: String?): MMKVRecoverStrategic {
        // When a store fails its CRC check, its data is discarded and MMKV does not try to recover
        // it.
        return MMKVRecoverStrategic.OnErrorDiscard
    }

    override fun onMMKVFileLengthError(mmapId: String?): MMKVRecoverStrategic {
        return MMKVRecoverStrategic.OnErrorDiscard
    }

    override fun wantLogRedirecting(): Boolean {
        // Returning true makes MMKV pass its logs to mmkvLog instead of writing them itself.
        return true
    }
}
