/*
 * Plain holder for a version, a mode and a user id, shown by toString.
 */
package app.question.excel;

public class EdbOwner {
    public int version;
    public int mode;
    public long uid;

    @Override
    public String toString() {
        return "EdbOwner{" + "version=" + version + ", mode=" + mode + ", Uid=" + uid + '}';
    }
}
