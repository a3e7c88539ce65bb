/*
 * Mutable progress record: a done flag plus received and total counts.
 */
package app.question;

public class ScreenShareProgress {

    public boolean done;
    public int received;
    public int total;
}
