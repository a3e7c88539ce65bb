/*
 * Pairs a document's file id with the name shown in the switchover list; toString prints both
 * fields.
 */
package document.switchover;

public class SwitchoverItem {
    public String fileId;
    public String fileName;

    public SwitchoverItem(String fileId, String fileName) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "Switchover{" +
                "fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
