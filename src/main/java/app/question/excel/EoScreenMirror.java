/*
 * Holds a single byte flag for screen mirroring, printed by toString.
 */
package app.question.excel;

public class EoScreenMirror {
    public byte isStartScreenMirror;

    @Override
    public String toString() {
        return "EoScreenMirror{" + "isStartScreenMirror=" + isStartScreenMirror + '}';
    }
}
