/*
 * Holds four public static int status codes: -1 for unknown, and 1, 2 and 3.
 */
package cn.galsalor.storage.database.entity.im;

import kotlin.jvm.JvmField;

public final class ImStatusCodes {
    @JvmField
    public static int unknownState;
    @JvmField
    public static int firstState;
    @JvmField
    public static int secondState;
    @JvmField
    public static int thirdState;

    private ImStatusCodes() {
    }

    static {
        // The fields are not final, so any code may reassign them; these are their values after
        // class initialisation.
        unknownState = -1;
        firstState = 1;
        secondState = 2;
        thirdState = 3;
        new ImStatusCodes();
        unknownState = -1;
        firstState = 1;
        secondState = 2;
        thirdState = 3;
    }
}
