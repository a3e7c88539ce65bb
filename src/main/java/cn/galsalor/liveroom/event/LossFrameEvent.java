/*
 * Immutable EventBus message holding the ScreenShareIndexes that name the affected stream and
 * whether camera or shared-screen frames were lost, both fixed at construction.
 */
package cn.galsalor.liveroom.event;

import app.question.ScreenShareIndexes;

/**
 * Posted on the EventBus when a player finds video frames missing, so they can be asked for again.
 */
public class LossFrameEvent {

    public enum Event {
        /** frames of a member's camera video */
        LOSS_VIDEO_FRAME,
        /** frames of a shared screen */
        LOSS_SHARE_VIDEO_FRAME
    }

    public final ScreenShareIndexes indexes;
    public final Event event;

    public LossFrameEvent(ScreenShareIndexes indexes, Event event) {
        this.indexes = indexes;
        this.event = event;
    }
}
