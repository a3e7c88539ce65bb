/*
 * Plain enum constants posted directly as EventBus events; they carry no data beyond which
 * constant was posted.
 */
package cn.galsalor.liveroom.event;

/**
 * Classroom events posted on the EventBus. VideoPlayerView posts the snapshot-monitor ones: the
 * assistant's mobile monitoring may open while no teacher is on stage and closes once one is.
 */
public enum ClassRoomEvent {
    SNAPSHOT_MONITOR_OPEN,
    SNAPSHOT_MONITOR_CLOSE
}
