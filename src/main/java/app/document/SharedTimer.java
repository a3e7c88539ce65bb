/*
 * Lazily creates one process-wide Timer with double-checked locking; every task scheduled through
 * it shares that timer's thread.
 */
package app.document;

import java.util.Timer;

public class SharedTimer extends Timer {
    public static SharedTimer instance;

    public static SharedTimer getInstance() {
        if (instance == null) {
            synchronized (SharedTimer.class) {
                if (instance == null) {
                    instance = new SharedTimer();
                }
            }
        }
        return instance;
    }
}
