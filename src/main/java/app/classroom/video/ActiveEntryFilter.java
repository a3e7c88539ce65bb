/*
 * Predicate singleton that accepts a map entry when its value, cast to LiveVideoView, has onStage
 * set; any other value type throws ClassCastException.
 */
package app.classroom.video;

import app.live.view.LiveVideoView;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 用于筛选在 map 集合中 onStage 属性为 true 的 entry
 */
public final class ActiveEntryFilter implements Predicate {
    public static final ActiveEntryFilter INSTANCE = new ActiveEntryFilter();

    @Override
    public final boolean test(Object entry) {
        return ((LiveVideoView)((Map.Entry)entry).getValue()).onStage;
    }
}
