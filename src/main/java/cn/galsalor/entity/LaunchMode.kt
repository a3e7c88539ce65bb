/*
 * Two start modes; SnapshotController is only created under MODE_APP.
 */
package cn.galsalor.entity

/**
 * How the client was started: as the app itself, or as an SDK inside another app (the
 * MEDUSA_MODE meta-data names one of these).
 */
enum class LaunchMode {
    MODE_APP,
    MODE_SDK
}
