/*
 * Only the index is passed, so the listener looks up the item in its own data.
 */
package cn.galsalor.liveroom.widget.loopview;

/**
 * Told the index of the item a LoopView settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
