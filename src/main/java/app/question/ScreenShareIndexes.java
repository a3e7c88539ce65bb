/*
 * Pairs a sequence number with an array of indexes, keeping the array reference as given.
 */
package app.question;

public class ScreenShareIndexes {

    public long sequence;

    public int[] indexes;

    public ScreenShareIndexes(long sequence, int[] indexes) {
        this.sequence = sequence;
        this.indexes = indexes;
    }
}
