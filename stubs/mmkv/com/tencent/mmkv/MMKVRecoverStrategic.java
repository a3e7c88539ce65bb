/*
 * Stand-in for Tencent MMKV's MMKVRecoverStrategic (see MMKV.java in this folder): what to do with a
 * store whose check fails.
 */
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
