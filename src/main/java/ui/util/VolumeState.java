/*
 * Holds state for a volume level: seven fixed thresholds, a 32-entry sample array with its index,
 * and a level that starts at 3.
 */
package ui.util;

public final class VolumeState {
    public final int[] levelThresholds = {0, 200, 260, 330, 400, 460, 500};

    public final int[] samples = new int[32];
    public int sampleIndex = 0;
    public int level = 3;
}
