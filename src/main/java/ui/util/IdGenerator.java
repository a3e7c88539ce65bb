/*
 * Hands out int ids from 90000000 to 99999999, built from the clock. An id equal to the last one
 * is bumped by one and wraps to 90000000 after 99999999.
 */
package ui.util;

public class IdGenerator {
    public static IdGenerator instance = new IdGenerator();
    public volatile long lastId = 0;

    public int nextId() {
        synchronized (this) {
            // Example: a time ending in 1234567 gives 91234567, and a second call in the same
            // millisecond gives 91234568.
            int result = (int) (System.currentTimeMillis() % 10000000);

            result += 90000000;

            if (result == lastId) {
                result++;
                if (result >= 100000000) {
                    result = 90000000;
                }
            }

            lastId = result;
            return result;
        }
    }
}
