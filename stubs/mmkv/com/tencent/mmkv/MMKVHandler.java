/*
 * Stand-in for Tencent MMKV's MMKVHandler (see MMKV.java in this folder): the callbacks MMKV makes
 * to the app for recovery decisions and log redirection.
 */
package com.tencent.mmkv;

public interface MMKVHandler {
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
